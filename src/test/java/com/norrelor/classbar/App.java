package com.norrelor.classbar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrelor.classbar.a.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;

/** Drives the app the way its users do: from the launcher, over HTTP to the API stand-in. */
public class App {
    public static final String ACCOUNT = "student01", ORG = "1001", PASSWORD = "123456";

    public static void startServer() throws Exception {
        ApiServer.start();
        ApiServer.reset();
    }

    /** The activity the manifest names as launcher, started as a device's launcher would. */
    public static Activity launch() throws Exception {
        return start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** An intent reaching this running (single-task) activity. */
    public static void newIntent(Activity activity, Intent intent) {
        controllers.get(activity).newIntent(intent);
        idle();
    }

    /** Back to this activity from one it started. */
    public static void resume(Activity activity) {
        controllers.get(activity).pause().resume();
        idle();
    }

    /** The activity that {@code from} started last, brought up. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return start(intent);
    }

    public static MainActivity login() throws Exception {
        Activity login = launch();
        type(login, R.id.numAccount, ACCOUNT);
        type(login, R.id.numOrganization, ORG);
        type(login, R.id.pw, PASSWORD);
        click(login, R.id.login);
        waitFor(login::isFinishing);
        MainActivity main = (MainActivity) next(login);
        waitFor(() -> !text(main.drawer, R.id.txt_pck_name).isEmpty());
        return main;
    }

    /** Picks a package in my classes' pop-up and waits for its lessons. */
    public static void choosePackage(MainActivity main, String name) {
        click(main, R.id.lin_pck_change);
        Dialog popup = ShadowDialog.getLatestDialog();
        click(item(popup.findViewById(R.id.recyclerViewpop), name));
        click(popup.findViewById(R.id.ok));
        waitFor(() -> !popup.isShowing() && name.equals(text(main.getWindow().getDecorView(), R.id.pckName)));
    }

    /**
     * Pulling the list down: the support library starts the spinner and, when its animation ends,
     * calls the listener it holds; views are not drawn here, so that last step is taken directly.
     */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        waitFor(() -> !layout.isRefreshing());
    }

    /** The list's item that shows this text, scrolled into view if it is not in view. */
    public static View item(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (find(item, text) != null) {
                return item;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** The shown TextView under root whose text is exactly this. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A GET to the API stand-in, as another client of the server would send it. */
    public static String api(String query) throws Exception {
        String[] pairs = query.split("&");
        StringBuilder encoded = new StringBuilder("AppKey=YOUR_APP_KEY");
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            encoded.append('&').append(pair, 0, eq + 1).append(URLEncoder.encode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        try (InputStream in = new URL("http://api.example/ECI/ASHX_API/Course_Base.ashx?" + encoded).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void book(int tuid, int coid, int tool, LocalDateTime start) throws Exception {
        String reply = api("action=Step4_BookClass&UID=1&TUID=" + tuid + "&COID=" + coid + "&ClassTools=" + tool
                + "&SelectTime=" + start.toLocalDate() + " " + start.toLocalTime());
        if (!reply.contains("success")) {
            throw new AssertionError(reply);
        }
    }

    public static void serverTime(LocalDateTime time) {
        ApiServer.clock = Clock.fixed(time.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs what is due on the main looper, layout and drawing frames included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets replies from the stand-in arrive on the main looper until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }
}
