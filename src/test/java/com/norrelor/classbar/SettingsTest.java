/*
 * Tests the settings screen reached from the main activity. Contact copies a number to the
 * clipboard and offers a dial intent, and about shows its title. Log out finishes both screens and
 * resets the stored id to 0. Changing the password refuses a wrong old password and a short new
 * one, then forces a fresh login. setUp logs in and opens settings before each test, and open
 * clicks one settings item and returns the activity it started.
 */
package com.norrelor.classbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.norrelor.classbar.a.AboutUsActivity;
import com.norrelor.classbar.a.ChangePwActivity;
import com.norrelor.classbar.a.ContactUsActivity;
import com.norrelor.classbar.a.MainActivity;
import com.norrelor.classbar.a.ToLoginOrRegirstActivity;
import com.norrelor.classbar.utils.U_SP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    MainActivity main;
    Activity settings;

    @Before
    public void setUp() throws Exception {
        App.startServer();
        main = App.login();
        App.click(main, R.id.action_settings);
        settings = App.next(main);
    }

    Activity open(int id) throws Exception {
        App.click(settings, id);
        return App.next(settings);
    }

    @Test
    public void contactAndAboutScreens() throws Exception {
        Activity contact = open(R.id.contactus);
        assertTrue(contact instanceof ContactUsActivity);
        App.click(contact, R.id.ourqq);
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        // The copied text is read back from the system clipboard to check what landed there, not
        // just the toast.
        ClipboardManager clipboard = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("100000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        App.click(contact, R.id.tocallus);
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0000 00000", dial.getData().toString());

        Activity about = open(R.id.aboutus);
        assertTrue(about instanceof AboutUsActivity);
        assertEquals("关于我们", App.text(about.getWindow().getDecorView(), R.id.title));
    }

    @Test
    public void logOutReturnsToLogin() throws Exception {
        Activity login = open(R.id.logout);
        assertTrue(login instanceof ToLoginOrRegirstActivity);
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        assertEquals(0, U_SP.getUID());
    }

    @Test
    public void changePasswordChecksThenLogsOut() throws Exception {
        Activity change = open(R.id.changepw);
        assertTrue(change instanceof ChangePwActivity);
        // The first attempt uses a wrong old password and the second a three-character new one;
        // each is refused with its own toast before the valid change.
        App.type(change, R.id.pwold, "111111");
        App.type(change, R.id.pwnew, "abcdef");
        App.click(change, R.id.submit);
        assertEquals("旧密码错误~", ShadowToast.getTextOfLatestToast());
        App.type(change, R.id.pwold, App.PASSWORD);
        App.type(change, R.id.pwnew, "abc");
        App.click(change, R.id.submit);
        assertEquals("密码不能少于 6 位~", ShadowToast.getTextOfLatestToast());

        App.type(change, R.id.pwnew, "abcdef");
        App.click(change, R.id.submit);
        // Success finishes the change screen as well as the main activity and starts login.
        App.waitFor(change::isFinishing);
        assertEquals("修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        Activity login = App.next(change);
        // Only the password is typed, so the login screen must already hold account and
        // organisation code; the old password must now fail and the new one succeed.
        App.type(login, R.id.pw, App.PASSWORD);
        App.click(login, R.id.login);
        App.waitFor(() -> login.findViewById(R.id.login).isEnabled());
        assertEquals("账号、机构码或密码错误", ShadowToast.getTextOfLatestToast());
        App.type(login, R.id.pw, "abcdef");
        App.click(login, R.id.login);
        App.waitFor(login::isFinishing);
        assertTrue(App.next(login) instanceof MainActivity);
        // Lower-casing catches any spelling of pwd= in every query, so no password may travel in a
        // query string.
        for (String query : ApiServer.state.queries) {
            assertFalse(query, query.toLowerCase().contains("pwd="));
        }
    }
}
