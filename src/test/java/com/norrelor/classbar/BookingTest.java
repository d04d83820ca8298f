/*
 * Robolectric tests that book lessons through the app's booking screen against ApiServer, which is
 * reset before each test. The helpers open the booking screen for a package, find calendar day
 * cells, confirm the booking dialog and check refusal toasts. One test books a free slot with
 * another tutor and checks the lesson the server stored. The other test walks through each missing
 * choice, a day with no free hours, a repeat booking, and a slot taken by another client just
 * before confirming.
 */
package com.norrelor.classbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norrelor.classbar.a.MainActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.DayOfWeek;
import java.time.LocalDate;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    @Before
    public void setUp() throws Exception {
        // startServer also resets the server, so each test begins from the same seeded state.
        App.startServer();
    }

    /**
     * Picks the package, opens the booking screen from my classes, and waits until the tools list
     * reaches the expected count, which shows the screen's data has arrived.
     */
    static Activity openBooking(MainActivity main, String pck, int tools) throws Exception {
        App.choosePackage(main, pck);
        App.click(main, R.id.tosuretobook);
        Activity pre = App.next(main);
        App.waitFor(() -> count(pre, R.id.tools) == tools);
        return pre;
    }

    static int count(Activity activity, int id) {
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount();
    }

    /** The calendar's cell for that date, in the month it shows. */
    static View dayCell(Activity pre, LocalDate date) throws Exception {
        MaterialCalendarView calendar = pre.findViewById(R.id.calendarView);
        // CalendarDay months start at 0, which is why one is subtracted.
        CalendarDay day = CalendarDay.from(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // Moving the calendar to that month puts the day's cell among the visible views.
        calendar.setCurrentDate(day);
        App.idle();
        return cell(calendar, day);
    }

    /**
     * Walks the view tree for a visible DayView whose private date field, read by reflection,
     * equals day.
     */
    static View cell(View view, CalendarDay day) throws Exception {
        if (view.getClass().getSimpleName().equals("DayView") && view.getVisibility() == View.VISIBLE) {
            Field date = view.getClass().getDeclaredField("date");
            date.setAccessible(true);
            return day.equals(date.get(view)) ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = cell(((ViewGroup) view).getChildAt(i), day);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the confirm button, then the positive button of the latest dialog, which is the one
     * that tap opened.
     */
    static void confirm(Activity pre) {
        App.click(pre, R.id.suretobook);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        App.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The screen shows one such toast in three seconds (Base_A.showLongToast). */
    static void checkRefused(Activity pre, String toast) throws InterruptedException {
        // Sleeping 3.1 s lets the earlier toast's interval pass, so the toast checked is the one
        // raised by this tap.
        Thread.sleep(3100);
        App.click(pre, R.id.suretobook);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookingAnotherTutorsFreeTime() throws Exception {
        MainActivity main = App.login();
        // Three tutors are offered for this package; picking David reloads the tools, which drop
        // to two.
        Activity pre = openBooking(main, MyClassesTest.SPOKEN, 3);
        RecyclerView picker = pre.findViewById(R.id.picker);
        assertEquals(3, picker.getAdapter().getItemCount());
        App.click(App.item(picker, "David"));
        App.waitFor(() -> count(pre, R.id.tools) == 2);

        // The first Tuesday after today must be closed for this tutor, and the day after it open.
        LocalDate tuesday = LocalDate.now().plusDays(1);
        while (tuesday.getDayOfWeek() != DayOfWeek.TUESDAY) {
            tuesday = tuesday.plusDays(1);
        }
        assertFalse(dayCell(pre, tuesday).isEnabled());
        LocalDate date = tuesday.plusDays(1);
        View wednesday = dayCell(pre, date);
        assertTrue(wednesday.isEnabled());
        App.click(wednesday);
        App.waitFor(() -> count(pre, R.id.times) == 3);
        App.click(App.item(pre.findViewById(R.id.times), "19:00-19:30"));
        App.click(App.item(pre.findViewById(R.id.tools), "Skype"));
        confirm(pre);
        App.waitFor(pre::isFinishing);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        // The last stored lesson is the new one: a 19:00 start, tutor id 102, and tool 2, the id
        // ApiServer uses for the tool picked above.
        ApiServer.Lesson booked = ApiServer.state.lessons.get(ApiServer.state.lessons.size() - 1);
        assertEquals(date + " 19:00", booked.Start);
        assertEquals(102, booked.TUID);
        assertEquals(2, booked.Tool);

        // Back on the main screen, the list reloads and shows the one booked lesson.
        App.resume(main);
        App.waitFor(() -> count(main, R.id.swipe_target) == 1);
    }

    @Test
    public void eachMissingChoiceIsRefused() throws Exception {
        MainActivity main = App.login();
        // A package with no tutors gives empty picker and tools lists, and confirming is refused.
        Activity none = openBooking(main, "口语测评（4课时）", 0);
        assertEquals(0, count(none, R.id.picker));
        checkRefused(none, "暂无可预约的老师~");

        Activity pre = openBooking(main, MyClassesTest.SPOKEN, 3);
        checkRefused(pre, "请选择日期~");
        LocalDate date = LocalDate.now().plusDays(1), full = date.plusDays(1);
        // Four lessons for tutor 101 are written straight into the server state, leaving no free
        // times on the second day.
        for (String hour : new String[]{"09:00", "10:00", "19:00", "20:00"}) {
            ApiServer.Lesson taken = new ApiServer.Lesson();
            taken.TUID = 101;
            taken.Start = full + " " + hour;
            ApiServer.state.lessons.add(taken);
        }
        App.click(dayCell(pre, date));
        App.waitFor(() -> count(pre, R.id.times) > 0);
        App.click(dayCell(pre, full));
        App.waitFor(() -> count(pre, R.id.times) == 0);
        // The second round of switching between the open and the full day is asserted right after
        // each click, with no waitFor.
        App.click(dayCell(pre, date));
        assertTrue(count(pre, R.id.times) > 0);
        App.click(dayCell(pre, full));
        assertEquals(0, count(pre, R.id.times));
        App.click(dayCell(pre, date));
        // A date alone is refused for lack of a time, and a date with a time is refused for lack
        // of a tool.
        checkRefused(pre, "请选择时间~");
        App.click(App.item(pre.findViewById(R.id.times), "09:00-09:30"));
        checkRefused(pre, "请选择上课工具~");
        App.click(App.item(pre.findViewById(R.id.tools), "达卡课堂"));
        confirm(pre);
        App.waitFor(pre::isFinishing);
        // Once the booking is made, another confirm on the same screen gets the already-booked
        // refusal.
        checkRefused(pre, "该课程您已成功预订过~");

        Activity again = openBooking(main, MyClassesTest.SPOKEN, 3);
        App.click(dayCell(again, date));
        App.waitFor(() -> count(again, R.id.times) > 0);
        App.click(App.item(again.findViewById(R.id.times), "10:00-10:30"));
        App.click(App.item(again.findViewById(R.id.tools), "达卡课堂"));
        // Another client books the same 10:00 slot with tutor 101 after the screen listed it as
        // free, so the confirm must be refused and the screen must stay open.
        App.book(101, 11, 8, date.atTime(10, 0));
        confirm(again);
        App.waitFor(() -> "该时间点已被预订".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }
}
