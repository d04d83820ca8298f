/*
 * Covers teaching materials. When the web view starts loading a file link, the app saves the file
 * under S.SD_PDF and opens it with a view intent whose type follows the extension. Both the
 * drawer's materials page and the separate materials activity reached from the classes screen work
 * this way. The second test also shows that an existing file is reused, that a missing one gives
 * an empty-data toast, and that back returns to the classes fragment. setUp mounts external
 * storage and grants write permission so the download has a writable target.
 */
package com.norrelor.classbar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.norrelor.classbar.a.MainActivity;
import com.norrelor.classbar.a.WebViewActivityy;
import com.norrelor.classbar.f.MyClassesFragment;
import com.norrelor.classbar.f.My_teach_tools_fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class MaterialsTest {
    static final String FILES = "http://materials.example:3003/files/materials/";

    @Before
    public void setUp() throws Exception {
        App.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The web view starting to load a page, as when the user taps a link on it. */
    static void pageStart(WebView web, String url) {
        // Calling the client's onPageStarted directly imitates navigation, since the shadow web
        // view loads nothing itself.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
    }

    static Intent opened(Activity activity) {
        // Download and open happen off the main thread, so the helper waits until an intent is
        // queued; peeking first keeps the wait from using up the intent it then returns.
        App.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void materialsPageInTheDrawerOpensAPicture() throws Exception {
        MainActivity main = App.login();
        HistoryTest.menu(main, "我的教材");
        assertTrue(main.curFragment instanceof My_teach_tools_fragment);
        WebView web = HistoryTest.webView(main.curFragment.getView().findViewById(R.id.my_teach_tools_container));
        assertEquals("http://progress.example:3003/App/IOSUserProgress.aspx?UID=1", shadowOf(web).getLastLoadedUrl());
        pageStart(web, FILES + "words.jpg");
        Intent view = opened(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A .jpg link opens with an image type, and the saved copy must match the server's file
        // byte for byte.
        assertEquals("image/*", view.getType());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/materials/words.jpg")),
                Files.readAllBytes(new File(S.SD_PDF + "words.jpg").toPath()));
    }

    @Test
    public void materialFromMyClassesIsDownloadedOnceAndOpened() throws Exception {
        // Deleting any earlier copy makes the first open a real download.
        new File(S.SD_PDF + "unit1.pdf").delete();
        MainActivity main = App.login();
        App.click(main, R.id.toMaterail);
        Activity materials = App.next(main);
        assertTrue(materials instanceof WebViewActivityy);
        assertEquals("我的教材", App.text(materials.getWindow().getDecorView(), R.id.title));
        WebView web = HistoryTest.webView(materials.findViewById(R.id.container));
        assertEquals("http://materials.example:3003/App/IOSUserProgress.aspx?UID=1", shadowOf(web).getLastLoadedUrl());

        pageStart(web, FILES + "unit1.pdf");
        Intent view = opened(materials);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is handed out through a content URI rather than a file URI.
        assertEquals("content", view.getData().getScheme());
        assertEquals("application/pdf", view.getType());
        File saved = new File(S.SD_PDF + "unit1.pdf");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/materials/unit1.pdf")), Files.readAllBytes(saved.toPath()));

        // The saved copy is overwritten with one byte and is still one byte after the second open,
        // so the existing file was opened without a new download; its intent is already queued, so
        // no wait is needed.
        Files.write(saved.toPath(), new byte[]{1});
        pageStart(web, FILES + "unit1.pdf");
        assertNotNull(shadowOf(materials).getNextStartedActivity());
        assertEquals(1, saved.length());

        // A link to a file the server lacks ends in the empty-data toast instead of an open.
        pageStart(web, FILES + "missing.pdf");
        App.waitFor(() -> "暂无数据~".equals(ShadowToast.getTextOfLatestToast()));

        App.click(materials, R.id.back);
        // Back explicitly starts MainActivity and finishes itself; the test delivers that intent
        // to the existing main activity to check it lands on the classes fragment.
        Intent back = shadowOf(materials).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(materials.isFinishing());
        App.newIntent(main, back);
        assertTrue(main.curFragment instanceof MyClassesFragment);
    }
}
