/*
 * Reports soft keyboard changes by checking the decor view's visible frame on every global layout
 * of the activity, so changes are noticed only when a layout pass runs.
 */
package com.norrelor.classbar.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardUtil {
    /**
     * 监听软键盘的弹出与收起：可见区域比根布局矮出的部分即键盘高度
     */
    public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int previousKeyboardHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // Example: a 1920 px decor view whose visible frame ends at 1100 gives 820, which
                // is above 1920/4 = 480, so visible is true.
                int keyboardHeight = decorView.getHeight() - rect.bottom;
                // Only changes are reported; starting at -1 makes the first layout always report,
                // even with a height of 0.
                if (previousKeyboardHeight != keyboardHeight) {
                    previousKeyboardHeight = keyboardHeight;
                    listener.onSoftKeyBoardChange(keyboardHeight, keyboardHeight > decorView.getHeight() / 4);
                }
            }
        });
    }

    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
    }
}
