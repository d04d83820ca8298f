/*
 * Checks how the main activity picks its fragment. The classes shortcut and the back key both
 * return from another screen to the classes fragment. On that fragment a first back only shows an
 * exit hint and a second one starts the home screen. A new intent whose extra type is 1 switches
 * to history.
 */
package com.norrelor.classbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norrelor.classbar.a.MainActivity;
import com.norrelor.classbar.f.ClassHissFragment;
import com.norrelor.classbar.f.MyClassesFragment;
import com.norrelor.classbar.f.MyPcFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void myClassesItemBackKeyAndIntentsChooseTheScreen() throws Exception {
        App.startServer();
        MainActivity main = App.login();
        HistoryTest.menu(main, "我的套餐");
        assertTrue(main.curFragment instanceof MyPcFragment);
        App.click(main, R.id.nav_myclasses);
        assertTrue(main.curFragment instanceof MyClassesFragment);

        HistoryTest.menu(main, "我的套餐");
        // From any other fragment, back returns to the classes fragment rather than leaving.
        main.onBackPressed();
        assertTrue(main.curFragment instanceof MyClassesFragment);
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // The first back on the classes fragment only warns; nothing is started until the second
        // press.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onBackPressed();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // The reused activity reads type 1 from the new intent and shows the history fragment.
        App.newIntent(main, new Intent(main, MainActivity.class).putExtra("type", 1));
        assertTrue(main.curFragment instanceof ClassHissFragment);
    }
}
