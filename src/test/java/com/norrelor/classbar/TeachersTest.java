/*
 * Robolectric tests of the "我的老师" list of tutors and their intro-audio button, driven through the
 * real activity against the local stub server. setUp starts the server and registers EMMA's URL
 * with ShadowMediaPlayer, so the shadow player can prepare it. Each test then calls openMyTeachers
 * first, which fills main and tutors. play, icon and playing all find a row by its tutor name.
 * playing reads the static player in AudioController, which all rows share.
 */
package com.norrelor.classbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.norrelor.classbar.a.MainActivity;
import com.norrelor.classbar.utils.AudioController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TeachersTest {
    /**
     * The shadow player can prepare only data sources registered through addMediaInfo. EMMA is
     * registered in setUp, while each test registers DAVID itself with the preparation delay that
     * test needs.
     */
    static final String EMMA = "http://api.example/files/audio/101.wav", DAVID = "http://api.example/files/audio/102.wav";
    MainActivity main;
    RecyclerView tutors;

    @Before
    public void setUp() throws Exception {
        App.startServer();
        // MediaInfo(3000, 200) gives a clip of 3000 ms that finishes preparing 200 ms after
        // prepare is called.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(EMMA), new ShadowMediaPlayer.MediaInfo(3000, 200));
    }

    void openMyTeachers() throws Exception {
        main = App.login();
        App.choosePackage(main, MyClassesTest.SPOKEN);
        tutors = HistoryTest.menu(main, "我的老师").findViewById(R.id.swipe_target);
        // The list fills asynchronously from the server. Three rows is the count expected for the
        // SPOKEN package, and the helpers below assume the rows are bound.
        App.waitFor(() -> tutors.getAdapter().getItemCount() == 3);
    }

    void play(String tutor) {
        App.click(App.item(tutors, tutor).findViewById(R.id.playvoice));
    }

    int icon(String tutor) {
        ImageView icon = App.item(tutors, tutor).findViewById(R.id.play_person_introduce);
        // getCreatedFromResId gives the drawable resource the icon was last set from, so the
        // voice1 and voice3 states can be compared as ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    static boolean playing(String url) {
        // Because the player is shared, matching its data source is what tells which tutor is
        // sounding. The null check covers the time before any player has been made.
        return AudioController.mMediaPlayer != null && AudioController.mMediaPlayer.isPlaying()
                && DataSource.toDataSource(url).equals(shadowOf(AudioController.mMediaPlayer).getDataSource());
    }

    @Test
    public void tutorsIntroAudioPlaysStopsAndSwitches() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(DAVID), new ShadowMediaPlayer.MediaInfo(3000, 200));
        openMyTeachers();
        assertEquals("评分：5.0", App.text(App.item(tutors, "Emma"), R.id.score));
        assertEquals("暂无数据", App.text(App.item(tutors, "David"), R.id.score));
        assertEquals("擅长科目：雅思口语、商务英语", App.text(App.item(tutors, "David"), R.id.Features));

        play("Emma");
        App.waitFor(() -> playing(EMMA));
        assertEquals(R.drawable.voice1, icon("Emma"));
        // Rebinding every row while Emma plays must leave playback running, so a refresh of the
        // list does not stop the audio.
        tutors.getAdapter().notifyDataSetChanged();
        App.idle();
        assertTrue(playing(EMMA));

        play("Emma");
        assertFalse(playing(EMMA));
        assertEquals(R.drawable.voice3, icon("Emma"));

        play("David");
        App.waitFor(() -> playing(DAVID));
        play("Emma");
        App.waitFor(() -> playing(EMMA));
        assertEquals(R.drawable.voice3, icon("David"));

        // This waits out the 3000 ms clip. It then lets 400 ms more of main-looper time pass, so
        // that any main-thread work posted at completion has run before Emma's icon is read.
        App.waitFor(() -> !AudioController.mMediaPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(R.drawable.voice3, icon("Emma"));

        play("Lily");
        assertEquals("该老师暂无介绍音频~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerAndBackKeyPauseTheAudio() throws Exception {
        openMyTeachers();
        play("Emma");
        App.waitFor(() -> playing(EMMA));
        main.drawer.openDrawer(android.view.Gravity.START, false);
        App.idle();
        assertFalse(AudioController.mMediaPlayer.isPlaying());
        main.drawer.closeDrawers();
        // The player is restarted by hand after the drawer closes, so the back-key check starts
        // from a playing state.
        AudioController.mMediaPlayer.start();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(AudioController.mMediaPlayer.isPlaying());
    }

    @Test
    public void audioThatFailsIsReportedOnceThenRefused() throws Exception {
        // A preparation delay of -1 means preparation never completes in ShadowMediaPlayer, so the
        // error is raised by hand through the error listener on the next line.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(DAVID), new ShadowMediaPlayer.MediaInfo(3000, -1));
        openMyTeachers();
        play("David");
        shadowOf(AudioController.mMediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertEquals("音频出错~", ShadowToast.getTextOfLatestToast());
        // After one error, a second tap gets the "no audio" toast rather than another error toast.
        play("David");
        assertEquals("该老师暂无介绍音频~", ShadowToast.getTextOfLatestToast());
    }
}
