/*
 * Checks that the app runs as MyApp and that the launcher activity is the login screen, with the
 * account and organization fields filled from the user saved through U_SP.
 */
package com.norrelor.classbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norrelor.classbar.a.ToLoginOrRegirstActivity;
import com.norrelor.classbar.model.UserInfo;
import com.norrelor.classbar.utils.U_SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherShowsLoginFilledFromSavedUser() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        // The saved user's account and organization number are the two values the assertions below
        // expect in the login fields.
        U_SP.saveUser(new UserInfo("", "示例外语学校", 1, 1001, "student01", "", "", ""));
        Activity login = App.launch();
        assertTrue(login instanceof ToLoginOrRegirstActivity);
        assertEquals("student01", App.text(login.getWindow().getDecorView(), R.id.numAccount));
        assertEquals("1001", App.text(login.getWindow().getDecorView(), R.id.numOrganization));
    }
}
