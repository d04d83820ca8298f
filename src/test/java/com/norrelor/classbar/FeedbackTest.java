/*
 * Drives the feedback screen end to end against the local API server. An empty submit must be
 * refused with a toast, and a filled one must reach the server's stored feedback list. The success
 * screen that submit opens for a result must then hand control back, so the main activity shows
 * its classes fragment. setUp starts the server before each test so that login and submit both
 * have something to answer them.
 */
package com.norrelor.classbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.norrelor.classbar.a.FeedbackSucceedActivity;
import com.norrelor.classbar.a.MainActivity;
import com.norrelor.classbar.f.MyClassesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    @Test
    public void feedbackIsSentAndLeadsBackToMyClasses() throws Exception {
        MainActivity main = App.login();
        View feedback = HistoryTest.menu(main, "意见反馈");
        App.click(feedback.findViewById(R.id.submit));
        assertEquals("内容不能为空~", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.adveceInputted)).setText("希望能增加晚上的时间段");
        App.click(feedback.findViewById(R.id.submit));
        // Submitting is asynchronous, so the test waits until the input field is cleared, taken as
        // the sign that the reply arrived, before it checks the toast and the server state.
        App.waitFor(() -> App.text(feedback, R.id.adveceInputted).isEmpty());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("希望能增加晚上的时间段", ApiServer.state.feedback.get(0).get("complain"));

        // The success screen was started for a result, so the test launches it itself from the
        // recorded intent and later feeds its result code and data back by hand.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity succeed = App.start(request.intent);
        assertTrue(succeed instanceof FeedbackSucceedActivity);
        App.click(succeed, R.id.submit);
        assertTrue(succeed.isFinishing());
        // Robolectric does not pass results between activities on its own; receiveResult delivers
        // them, and idle lets the main looper run the code that switches fragments.
        shadowOf(main).receiveResult(request.intent, shadowOf(succeed).getResultCode(), shadowOf(succeed).getResultIntent());
        App.idle();
        assertTrue(main.curFragment instanceof MyClassesFragment);
    }
}
