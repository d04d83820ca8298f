/*
 * The frame loop runs on the given Handler. voicePlay resets the counter and posts nextFrame,
 * which posts itself again every 300 ms until stopPlay removes it.
 */
package com.norrelor.classbar.widget;

import android.os.Handler;
import android.widget.ImageView;

import com.norrelor.classbar.R;

/**
 * 播放语音时喇叭图标的逐帧动画，停止时回到 voice3
 */
public class VoicePlayingBgUtil {
    private static final int[] FRAMES = {R.drawable.voice1, R.drawable.voice2, R.drawable.voice3};
    private final Handler handler;
    private ImageView imageView;
    private int modelType;
    private int frame;
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // frame modulo 3 picks voice1, voice2 and voice3 in turn, then starts again at voice1.
            imageView.setImageResource(FRAMES[frame++ % FRAMES.length]);
            handler.postDelayed(this, 300);
        }
    };

    public VoicePlayingBgUtil(Handler handler) {
        this.handler = handler;
    }

    //1：列表中的喇叭（目前唯一的样式），其他值不播放动画
    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void voicePlay() {
        // Nothing starts unless the model type is 1 and an image view is set, so setModelType and
        // setImageView must be called first.
        if (modelType == 1 && imageView != null) {
            frame = 0;
            handler.post(nextFrame);
        }
    }

    public void stopPlay() {
        // Removing the pending callback ends the loop before the icon is reset.
        handler.removeCallbacks(nextFrame);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.voice3);
        }
    }
}
