/*
 * Checks the packages list from the drawer. Once four packages have loaded, each row shows the
 * server's name, total, used and remaining counts, state, ended flag and validity date. row builds
 * each adapter view afresh and matches on the package id text, failing the test when none matches.
 */
package com.norrelor.classbar;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.norrelor.classbar.a.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class PackagesTest {
    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    static View row(ListView list, String coid) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (coid.equals(App.text(row, R.id.txt_pck_id))) {
                return row;
            }
        }
        throw new AssertionError("no package " + coid);
    }

    @Test
    public void myPackagesWithTheirLessonCounts() throws Exception {
        App.book(101, 11, 8, LocalDate.now().plusDays(1).atTime(9, 0));
        MainActivity main = App.login();
        ListView list = HistoryTest.menu(main, "我的套餐").findViewById(R.id.swipe_target);
        // Rows come from a network reply, so the test waits for all four before reading any.
        App.waitFor(() -> list.getAdapter().getCount() == 4);
        View spoken = row(list, "11");
        assertEquals("英语口语一对一（30课时）", App.text(spoken, R.id.txt_pck_name));
        assertEquals("30", App.text(spoken, R.id.txt_total_class_count));
        assertEquals("4", App.text(spoken, R.id.txt_pass_count));
        // Remaining is total minus used: 30 − 4 = 26.
        assertEquals("26", App.text(spoken, R.id.txt_last_class_count));
        assertEquals("正常", App.text(spoken, R.id.txt_state));
        assertEquals("否", App.text(spoken, R.id.txt_is_end));
        assertEquals("2030-12-31", App.text(spoken, R.id.txt_term_of_validity));
        assertEquals("是", App.text(row(list, "13"), R.id.txt_is_end));
    }
}
