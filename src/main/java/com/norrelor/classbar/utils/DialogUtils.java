/*
 * Shows a non-cancelable custom dialog inflated from normal_dialog, with a transparent window
 * background and a width of 75% of the screen, and sends its two button clicks to a NormalDialog.
 * Neither button dismisses the dialog; the callback gets it and must do so.
 */
package com.norrelor.classbar.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norrelor.classbar.R;

public class DialogUtils {

    /**
     * 谈论框工具类
     *
     * @param activity     活动
     * @param message      消息
     * @param normalDialog 普通对话框
     */
    public static void showDialog(final Activity activity, final int type, String title, String message, final NormalDialog normalDialog) {
        View view = LayoutInflater.from(activity).inflate(R.layout.normal_dialog, null);

        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
        setDialogWindow(activity, dialog, view);
        TextView textView = view.findViewById(R.id.tv_normal_dialog);
        textView.setText(message);
        // Only type 0 gets a title, and only for type 0 does the OK button do anything.
        if (type == 0) {
            dialog.setTitle(title);
        }

        view.findViewById(R.id.bt_normal_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    normalDialog.success(dialog, "");
                }
            }
        });

        view.findViewById(R.id.bt_normal_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel calls fail for every type.
                normalDialog.fail(dialog);
            }
        });
    }

    private static void setDialogWindow(Activity activity, Dialog dialog, View view) {
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // For example, a 1080-pixel-wide display gives 810.
        lp.width = (int) (display.getWidth() * 0.75); // 宽度设置为屏幕的0.75
        dialog.getWindow().setAttributes(lp);
        // The inflated view replaces the window's content, so the layout's views become the dialog
        // body.
        dialog.getWindow().setContentView(view);
    }

    /**
     * 普通对话框，确认，选择
     */
    public interface NormalDialog {
        /**
         * Called from OK only for type 0, always with an empty string as bean.
         */
        void success(Dialog dialog, Object bean);

        void fail(Dialog dialog);
    }
}
