/*
 * Streams audio from a URL through one static MediaPlayer and reports to a Progress callback. play
 * resumes the current url or resets and prepares a new one asynchronously; onPrepared then starts
 * playback and publishes the duration, while completion and errors come back through the same
 * callback. release nulls the player, and a later play builds a fresh one.
 */
package com.norrelor.classbar.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.norrelor.classbar.f.MyTeachersFragment;

import java.util.HashMap;
import java.util.Map;

public class AudioController implements MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener {

    /**
     * Static and shared: constructing another controller releases the current player, and its
     * replacement calls back only into the newest controller.
     */
    public static MediaPlayer mMediaPlayer;
    Progress progress;
    /**
     * Last seek target in milliseconds; reset to 0 when a prepare starts playback and on
     * completion.
     */
    public int position;
    public String lastUrll;
    public int duration;

    /**
     * Keyed by MyTeachersFragment.last_url; only true is stored and nothing is removed, so a url
     * is reported at most once per controller.
     */
    public Map<String, Boolean> mErrorReported = new HashMap<>();

    public void pause() {
        Log.e("test", "**********pause");
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public AudioController(Progress progress) {
        this.progress = progress;
        instantPlayer();
    }

    public MediaPlayer instantPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        // Cleared so the next play resets and prepares rather than calling start on a player
        // without data.
        MyTeachersFragment.LAST_URL = "";
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnCompletionListener(this);//设置你播放结束时触发的回调
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnErrorListener(this);
        return mMediaPlayer;
    }

    public void seekTo(int position) {
        if (mMediaPlayer != null) {
            this.position = position;
            mMediaPlayer.seekTo(this.position);
            mMediaPlayer.start();
            MyLogUtil.e("positionBySeek", mMediaPlayer.getDuration() + ":" + this.position + ":" + mMediaPlayer.getCurrentPosition());
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Log.e("test", "**********onSeekComplete");
        // seekTo has already called start, so this restarts only if playback stopped meanwhile.
        if (!mp.isPlaying()) {
            mp.start();
        }
        MyLogUtil.e("SEEK", String.valueOf(mMediaPlayer.getCurrentPosition()) + "duration:" + mp.getDuration());

    }

    public void play(String url) {
        Log.e("test", "播放url是：" + url);
        MyLogUtil.e("audioUrl", url);
        if (mMediaPlayer == null) {
            instantPlayer();
        }
        // Same url as before: resume without preparing again.
        if (TextUtils.equals(MyTeachersFragment.LAST_URL, url)) {
            mMediaPlayer.start();
        } else {
            try {
                // setDataSource needs the idle state that reset returns to.
                mMediaPlayer.reset();
                // Set before setDataSource, so if that throws the url is still recorded and the
                // next play of it calls start.
                MyTeachersFragment.LAST_URL = MyTeachersFragment.last_url = url;
                mMediaPlayer.setDataSource(url);
                mMediaPlayer.prepareAsync();
            } catch (Exception e) {
                progress.publishPlayWrong();
            }
        }
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.e("test", "**********onPrepared");

        duration = mp.getDuration();
        // MediaPlayer gives -1 when no duration is known; 0 or below counts as a failed load.
        if (duration > 0) {
            if (!mp.isPlaying()) {
                mp.start();
                progress.publishDuration(duration);
                position = 0;
            }
            MyLogUtil.e("durationStartPlay", "" + duration);
        } else {
            progress.publishPlayWrong();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.e("test", "**********onBufferingUpdate");
        MyLogUtil.e("progress", String.valueOf(percent));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        position = 0;
        MyLogUtil.e("durationPlaycompleted", "" + mp.getDuration());
        Log.e("test", "**********播放完成");
        progress.playComplete();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("test", "**********onError");
        // Report the error only once per url
        if (mErrorReported.get(MyTeachersFragment.last_url) == null || !mErrorReported.get(MyTeachersFragment.last_url)) {
            progress.publishPlayWrong();
            mErrorReported.put(MyTeachersFragment.last_url, true);
        }
        // Returning true marks the error handled, so MediaPlayer does not then call onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.e("test", "**********onInfo");
        return false;
    }

    public void release() {
        Log.e("test", "**********release");
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * publishPlayWrong fires for a bad url, a non-positive duration or a url's first error;
     * publishDuration fires when prepared playback starts.
     */
    public interface Progress {
        void publishPlayWrong();

        void publishDuration(int duration);

        void playComplete();
    }


}
