/*
 * Tests the booked-lessons list on the main screen. Choosing a package filters the lessons and is
 * remembered as coid, and each row's button depends on server time relative to the lesson start.
 * Cancelling removes a lesson and frees its slot on the server, and entering passes room number,
 * password, nickname and role to RoomClient. App.book and App.serverTime prepare the server before
 * login so the first load already sees them, and day is tomorrow so bookings lie ahead. row
 * scrolls first because RecyclerView only binds positions that are on screen.
 */
package com.norrelor.classbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.edusdk.message.RoomClient;
import com.norrelor.classbar.a.MainActivity;
import com.norrelor.classbar.a.PreClassesActivity;
import com.norrelor.classbar.utils.U_SP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyClassesTest {
    static final String SPOKEN = "英语口语一对一（30课时）", IELTS = "雅思口语冲刺（2课时）";
    final LocalDate day = LocalDate.now().plusDays(1);

    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    static RecyclerView lessons(MainActivity main) {
        return main.findViewById(R.id.swipe_target);
    }

    static View row(MainActivity main, int position) {
        lessons(main).scrollToPosition(position);
        App.idle();
        return lessons(main).findViewHolderForAdapterPosition(position).itemView;
    }

    static View button(MainActivity main, int position) {
        return row(main, position).findViewById(R.id.cancelClass);
    }

    @Test
    public void packagesAndTheirLessons() throws Exception {
        App.book(101, 11, 8, day.atTime(9, 0));
        MainActivity main = App.login();
        // Before a package is chosen the drawer shows a prompt, and booking is refused with a
        // toast.
        assertEquals("请选择套餐", App.text(main.drawer, R.id.txt_pck_name));
        App.click(main, R.id.tosuretobook);
        assertEquals("请先选择套餐再进行预约！", ShadowToast.getTextOfLatestToast());

        App.click(main, R.id.lin_pck_change);
        RecyclerView packages = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewpop);
        // The picker offers three packages, and it is dismissed so later dialog lookups don't find
        // it.
        assertEquals(3, packages.getAdapter().getItemCount());
        ShadowDialog.getLatestDialog().dismiss();

        App.choosePackage(main, SPOKEN);
        assertEquals(SPOKEN, App.text(main.drawer, R.id.txt_pck_name));
        assertEquals(1, lessons(main).getAdapter().getItemCount());
        assertEquals("上课老师：Emma", App.text(row(main, 0), R.id.teacher));
        // The chosen package id is kept in preferences under coid.
        assertEquals(11, U_SP.getInt("coid"));

        App.choosePackage(main, IELTS);
        // The second package has no lessons, so the empty view appears; booking now opens
        // PreClassesActivity because a package is set.
        App.waitFor(() -> main.findViewById(R.id.emptyView).isShown());
        assertEquals("赶紧预约课程吧~", ShadowToast.getTextOfLatestToast());
        App.click(main, R.id.tosuretobook);
        assertEquals(PreClassesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lessonButtonFollowsTimeToStart() throws Exception {
        App.book(101, 11, 8, day.atTime(9, 0));
        App.book(101, 11, 7, day.atTime(10, 0));
        App.book(101, 11, 8, day.plusDays(1).atTime(9, 0));
        // With server time 8:51, the first row (9:00) offers entry, the second (10:00) shows no
        // button, and the third (next day) offers cancelling.
        App.serverTime(day.atTime(8, 51));
        MainActivity main = App.login();
        App.choosePackage(main, SPOKEN);
        assertEquals(3, lessons(main).getAdapter().getItemCount());
        assertEquals("进入课堂", ((TextView) button(main, 0)).getText().toString());
        assertEquals(View.GONE, button(main, 1).getVisibility());
        assertEquals("取消预约", ((TextView) button(main, 2)).getText().toString());

        // At 8:49 the first row's button is hidden, so entry opens somewhere between nine and
        // eleven minutes before the start.
        App.serverTime(day.atTime(8, 49));
        App.pull(main.findViewById(R.id.swipeToLoadLayout));
        assertEquals(View.GONE, button(main, 0).getVisibility());

        // At 9:55 the 9:00 lesson is no longer listed, leaving two rows, and the 10:00 lesson now
        // in front still shows no button.
        App.serverTime(day.atTime(9, 55));
        App.pull(main.findViewById(R.id.swipeToLoadLayout));
        assertEquals(2, lessons(main).getAdapter().getItemCount());
        assertEquals("上课工具：ClassIn", App.text(row(main, 0), R.id.classTool));
        assertEquals(View.GONE, button(main, 0).getVisibility());
    }

    @Test
    public void cancellingFreesTheSlot() throws Exception {
        App.book(101, 11, 8, day.plusDays(1).atTime(9, 0));
        App.book(101, 11, 8, day.plusDays(1).atTime(10, 0));
        App.book(101, 11, 8, day.plusDays(2).atTime(9, 0));
        MainActivity main = App.login();
        App.choosePackage(main, SPOKEN);
        // Each pass cancels the first row through its confirm dialog and waits for the count to
        // fall to left; count is copied because the lambda needs an effectively final value.
        for (int left = 2; left > 0; left--) {
            App.click(button(main, 0));
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            App.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
            int count = left;
            App.waitFor(() -> lessons(main).getAdapter().getItemCount() == count);
            assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        }
        // Both lessons on the first day are gone, leaving the later one, and the server again
        // lists 09:00-09:30 as bookable for that tutor and package.
        assertTrue(App.text(row(main, 0), R.id.classtime).contains(day.plusDays(2) + " 09:00"));
        assertTrue(App.api("action=Step2_GetTutorAvilibelDuration&UID=1&TUID=101&COID=11&SelectTime=" + day.plusDays(1))
                .contains("09:00-09:30"));
    }

    @Test
    public void enteringTheClassroomHandsTheRoomToTheClient() throws Exception {
        App.book(101, 11, 8, day.atTime(9, 0));
        App.serverTime(day.atTime(8, 55));
        ApiServer.Lesson lesson = ApiServer.state.lessons.get(ApiServer.state.lessons.size() - 1);
        MainActivity main = App.login();
        App.choosePackage(main, SPOKEN);
        // The one RoomClient instance keeps its joinRequests, so the test reads the entry added
        // after the size it recorded.
        int joins = RoomClient.getInstance().joinRequests.size();
        App.click(button(main, 0));
        Map<String, Object> join = RoomClient.getInstance().joinRequests.get(joins);
        assertEquals("" + lesson.RoomID, join.get("serial"));
        assertEquals(lesson.RoomPwd, join.get("password"));
        assertEquals("小明", join.get("nickname"));
        assertEquals(2, join.get("userrole"));

        // Without a room password the refreshed row refuses entry with a toast and adds no join
        // request.
        lesson.RoomPwd = null;
        App.pull(main.findViewById(R.id.swipeToLoadLayout));
        App.click(button(main, 0));
        assertEquals("未获取到房间密码，进入课堂失败", ShadowToast.getTextOfLatestToast());
        assertEquals(joins + 1, RoomClient.getInstance().joinRequests.size());
    }
}
