/*
 * Checks the profile screen and the head image flow. The screen shows nickname and account. A
 * picked image is uploaded and its URL is stored under user_head_url, the server returns the same
 * bytes at that URL, and the drawer header is asked to load it. headerImage reads the image
 * request kept as the view's tag and takes its private model field by reflection.
 */
package com.norrelor.classbar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.norrelor.classbar.a.MainActivity;
import com.norrelor.classbar.utils.U_SP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {
    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    /** What Glide was last asked to load into the drawer header's image. */
    static Object headerImage(MainActivity main) throws Exception {
        // The tag must be the loading request; if the view was never given an image, getTag
        // returns null and the next line fails.
        Object request = main.findViewById(R.id.headimageView).getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void pickedHeadImageIsUploadedAndShown() throws Exception {
        MainActivity main = App.login();
        App.click(main, R.id.header);
        Activity person = App.next(main);
        assertEquals("昵称：小明", App.text(person.getWindow().getDecorView(), R.id.nickname));
        assertEquals("账号：student01", App.text(person.getWindow().getDecorView(), R.id.account));

        App.click(person, R.id.changehead);
        ShadowActivity.IntentForResult pick = shadowOf(person).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picker result is simulated by writing a real image into the cache directory and
        // returning its file URI.
        File picked = new File(person.getCacheDir(), "head.png");
        byte[] bytes = Files.readAllBytes(Paths.get("src/main/res/drawable-mdpi/teacher_girl.png"));
        Files.write(picked.toPath(), bytes);
        shadowOf(person).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Upload runs asynchronously, and a non-empty stored URL marks that it has finished.
        App.waitFor(() -> !"".equals(U_SP.get("user_head_url", "")));

        String url = (String) U_SP.get("user_head_url", "");
        // Fetching the stored URL must return exactly the bytes that were picked.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        // The drawer header must have been asked to load that same URL.
        assertEquals(url, headerImage(main));
    }
}
