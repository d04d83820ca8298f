/*
 * Exercises the lesson history screen. It loads four seeded lessons with status and tool per row,
 * then opens either a teacher's comments or an empty notice. It runs the evaluation page through
 * its JavaScript bridge, and after a pull to refresh it shows a newly added recent lesson. The two
 * helpers, menu and webView, are also used by the other screen tests: menu picks a drawer item and
 * returns the view of the fragment now showing, and webView pulls the WebView out of a container.
 */
package com.norrelor.classbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.norrelor.classbar.a.MainActivity;
import com.norrelor.classbar.f.ClassHissFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.xwalk.core.XWalkView;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    /** Opens a screen from the drawer menu; the drawer's slide in and out end at once here. */
    static View menu(MainActivity main, String title) {
        // Opening without animation and then idling lets the menu list be laid out and found
        // before the click; closing the same way keeps the drawer off the new fragment.
        main.drawer.openDrawer(GravityCompat.START, false);
        App.idle();
        App.click(App.item(main.findViewById(R.id.menus), title));
        main.drawer.closeDrawer(GravityCompat.START, false);
        App.idle();
        // Returns the view of whatever fragment the click installed, so callers check
        // main.curFragment when the type matters.
        return main.curFragment.getView();
    }

    /** The web view that the XWalkView stand-in hands on to. */
    static WebView webView(FrameLayout container) {
        // Relies on the XWalkView being the container's last child and on the WebView being its
        // first child; any other order ends in a ClassCastException.
        XWalkView xwalk = (XWalkView) container.getChildAt(container.getChildCount() - 1);
        return (WebView) xwalk.getChildAt(0);
    }

    @Test
    public void pastLessonsWithCommentsAndEvaluation() throws Exception {
        MainActivity main = App.login();
        View history = menu(main, "上课历史");
        assertTrue(main.curFragment instanceof ClassHissFragment);
        RecyclerView records = history.findViewById(R.id.swipe_target);
        // The list fills from a network reply, so the wait must come before any row lookup; four
        // is the number of seeded lessons.
        App.waitFor(() -> records.getAdapter().getItemCount() == 4);
        // Lesson 5003 is marked absent, and an absent row hides its evaluate button.
        View absent = App.item(records, "课节编号:5003");
        assertEquals("缺席", App.text(absent, R.id.status));
        assertEquals(View.GONE, absent.findViewById(R.id.tocomment).getVisibility());
        View ended = App.item(records, "课节编号:5001");
        assertEquals("结束", App.text(ended, R.id.status));
        assertEquals("上课工具：达卡课堂", App.text(ended, R.id.classTool));

        App.click(ended.findViewById(R.id.tocommentforteacher));
        Activity comments = App.next(main);
        // Comments are fetched after the activity opens, so the test waits for non-empty text
        // before comparing.
        App.waitFor(() -> App.text(comments.getWindow().getDecorView(), R.id.comments).length() > 0);
        assertEquals("发音清晰，能主动表达，继续保持。", App.text(comments.getWindow().getDecorView(), R.id.comments));
        assertEquals("He go to school → He goes to school", App.text(comments.getWindow().getDecorView(), R.id.rightwrong));

        // Lesson 5002 has no teacher comments, so opening them only yields the empty-data toast.
        App.click(App.item(records, "课节编号:5002").findViewById(R.id.tocommentforteacher));
        App.next(main);
        App.waitFor(() -> "暂无数据~".equals(ShadowToast.getTextOfLatestToast()));

        App.click(App.item(records, "课节编号:5002").findViewById(R.id.tocomment));
        Activity evaluate = App.next(main);
        assertEquals("评价教师", App.text(evaluate.getWindow().getDecorView(), R.id.title));
        WebView web = webView(evaluate.findViewById(R.id.container));
        assertEquals("http://eval.example:3003/App/Evaluate.aspx?CLID=5002", shadowOf(web).getLastLoadedUrl());
        // The page's scripts reach the app through the interface registered as toAndroidBridge;
        // calling it directly plays the part of those scripts sending messages.
        XWalkView.Bridge bridge = (XWalkView.Bridge) shadowOf(web).getJavascriptInterface("toAndroidBridge");
        bridge.call("please_choose_star");
        // idle lets the dialog be shown, so that getLatestAlertDialog finds it.
        App.idle();
        assertEquals("请选择对老师评价星级项", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        bridge.call("confirm_finish");
        App.idle();
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提交成功", shadowOf(done).getMessage().toString());
        // Confirming the success dialog must close the evaluation activity.
        App.click(done.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(evaluate.isFinishing());

        // A lesson that started an hour ago is put straight into server state; Start uses the
        // yyyy-MM-dd HH:mm form, and the refresh must pick the lesson up and make five rows.
        ApiServer.Lesson late = new ApiServer.Lesson();
        late.CLID = 5005;
        late.UID = 1;
        late.TUID = 102;
        late.Start = LocalDateTime.now().minusHours(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        ApiServer.state.lessons.add(late);
        App.pull(history.findViewById(R.id.swipeToLoadLayout));
        App.waitFor(() -> records.getAdapter().getItemCount() == 5);
        // After the refresh each of these four lessons, including the new one only an hour past
        // its start, shows the evaluate button.
        for (String clid : new String[]{"5005", "5002", "5001", "5004"}) {
            assertEquals(clid, View.VISIBLE, App.item(records, "课节编号:" + clid).findViewById(R.id.tocomment).getVisibility());
        }
    }
}
