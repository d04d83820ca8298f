/*
 * Checks login. The seeded user reaches the main screen with its id, password and school footer
 * stored, and with no credentials in any query string. A wrong password shows the server's
 * message, and incomplete input is refused before anything is sent. The last test checks that
 * CallbackForasynchttp sorts a reply envelope into the right hook. Recorder subclasses that
 * callback and logs each hook by name, so the test can compare the exact order of calls.
 */
package com.norrelor.classbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.norrelor.classbar.a.MainActivity;
import com.norrelor.classbar.model.Pck;
import com.norrelor.classbar.utils.CallbackForasynchttp;
import com.norrelor.classbar.utils.U_SP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    @Test
    public void seededUserLogsInToMainScreen() throws Exception {
        MainActivity main = App.login();
        assertEquals(1, MyApp.uid);
        assertEquals(1, U_SP.getUID());
        assertEquals("123456", U_SP.getMM());
        assertEquals("小明", App.text(main.drawer, R.id.nickname));
        assertEquals("示例外语学校", U_SP.getAgencyFooter());
        // ApiServer.state.queries holds each request's query string; neither credential parameter
        // name may appear in any of them.
        for (String query : ApiServer.state.queries) {
            assertFalse(query, query.contains("UserName=") || query.contains("UserPwd="));
        }
    }

    @Test
    public void wrongPasswordShowsServersMessage() throws Exception {
        Activity login = App.launch();
        App.type(login, R.id.numAccount, App.ACCOUNT);
        App.type(login, R.id.numOrganization, App.ORG);
        App.type(login, R.id.pw, "wrong-password");
        App.click(login, R.id.login);
        // The login button is disabled while the request is in flight, so its being enabled again
        // marks the reply as handled.
        App.waitFor(() -> login.findViewById(R.id.login).isEnabled());
        assertEquals("账号、机构码或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void incompleteInputIsRefusedBeforeSending() throws Exception {
        Activity login = App.launch();
        // Each case spoils one field and names the toast expected: no account, no password, a
        // five-character password below the six minimum, and an empty organisation code.
        String[][] cases = {
                {"", App.ORG, App.PASSWORD, "请输入账号~"},
                {App.ACCOUNT, App.ORG, "", "请输入密码~"},
                {App.ACCOUNT, App.ORG, "12345", "密码不能少于 6 位~"},
                {App.ACCOUNT, "", App.PASSWORD, "机构码有误~"}};
        for (String[] c : cases) {
            App.type(login, R.id.numAccount, c[0]);
            App.type(login, R.id.numOrganization, c[1]);
            App.type(login, R.id.pw, c[2]);
            App.click(login, R.id.login);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            // A local refusal must leave the button enabled, and across all cases no activity may
            // be started.
            assertTrue(login.findViewById(R.id.login).isEnabled());
        }
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void envelopeReachesTheMatchingCallback() {
        // Pairs a raw body with the hook it must reach. A status other than 1 goes to onElse with
        // status and message, and status 1 without data goes to onNullData. Array data goes to
        // onSuccesss, an object to onSucceed, a string to onSucceedString, and unparseable text to
        // onFailur. A missing field, such as the second item's Name, comes out as null.
        String[][] replies = {
                {"{\"status\":-2,\"msg\":\"none\"}", "else -2 none"},
                {"{\"status\":1,\"msg\":\"ok\"}", "null"},
                {"{\"status\":1,\"data\":[{\"COID\":11,\"Name\":\"A\"},{\"COID\":12}]}", "list 11 A,12 null"},
                {"{\"status\":1,\"data\":{\"COID\":13,\"Name\":\"B\"}}", "object 13 B"},
                {"{\"status\":1,\"data\":\"done\"}", "string done"},
                {"<html>", "failure"}};
        for (String[] reply : replies) {
            Recorder recorder = new Recorder();
            recorder.onSuccess(200, null, reply[0].getBytes(StandardCharsets.UTF_8));
            // Each path must end with exactly one dismissProgress, after the outcome hook.
            assertEquals(reply[0], List.of(reply[1], "dismiss"), recorder.calls);
        }
        Recorder recorder = new Recorder();
        // A transport failure takes the same failure-then-dismiss path as a body that cannot be
        // parsed.
        recorder.onFailure(500, null, null, new Exception());
        assertEquals(List.of("failure", "dismiss"), recorder.calls);
    }

    /**
     * Records hook names in call order; onSuccesss reads only the first two items, matching the
     * two-element array case.
     */
    static class Recorder extends CallbackForasynchttp<Pck> {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onFailur() {
            calls.add("failure");
        }

        @Override
        protected void onNullData() {
            calls.add("null");
        }

        @Override
        protected void onSucceed(Pck data) {
            calls.add("object " + data.COID + " " + data.Name);
        }

        @Override
        protected void onSuccesss(ArrayList<Pck> datas) {
            calls.add("list " + datas.get(0).COID + " " + datas.get(0).Name + "," + datas.get(1).COID + " " + datas.get(1).Name);
        }

        @Override
        protected void onSucceedString(String data) {
            calls.add("string " + data);
        }

        @Override
        protected void onElse(int status, String msg) {
            calls.add("else " + status + " " + msg);
        }

        @Override
        protected void dismissProgress() {
            calls.add("dismiss");
        }
    }
}
