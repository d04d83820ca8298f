/*
 * Static Android dialog helpers: a one-button alert, one progress dialog shared through a static
 * field, and non-cancelable two-button alerts built from arrays of strings or resource ids. The
 * progress dialog is built on first show and let go by dismissProgressDialog, so each show should
 * be matched by that dismiss.
 */
package com.norrelor.classbar.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import java.lang.ref.WeakReference;

public class DialogUtil {
    /**
     * Null while no progress dialog is held; set in showProgressDialog and cleared only by
     * dismissProgressDialog.
     */
    public static ProgressDialog dialog = null;

    static WeakReference<Context> weakReference;

    /**
     * The button label is fixed; confirm gets the dialog, and AlertDialog closes it once the
     * button's listener returns.
     */
    public static void showDialog(Context context, String title, String message, final DialogConfirm confirm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirm.confirm(dialog);
            }
        });
        builder.show();
    }

    /**
     * While dialog is null, show() throws and the catch builds the dialog. Later calls re-show that
     * same dialog until it is dismissed, even for another context, and justback is then not applied
     * again.
     */
    public static void showProgressDialog(Context context, boolean justback) {
        try {
            dialog.show();
        } catch (Exception e) {
            weakReference = new WeakReference<Context>(context);
            dialog = new ProgressDialog(weakReference.get());
            dialog.setMessage("努力加载中...");
            // A failed show here is dropped, yet dialog stays set and the next call retries it.
            try {
                dialog.show();
                if (justback) {
                    // Back and outside taps can no longer cancel it; the key listener below
                    // dismisses instead.
                    dialog.setCancelable(false);
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Any key event dismisses the dialog, but only back is consumed. The
                            // field stays set, so the next showProgressDialog shows the same
                            // dialog again.
                            dialog.dismiss();
                            return keyCode == KeyEvent.KEYCODE_BACK;
                        }
                    });
                }
            } catch (Exception e1) {
            }
        }


    }

    /**
     * Lets go of the dialog and its context. While no dialog is held, this only prints a stack trace.
     */
    public static void dismissProgressDialog() {
        try {
            dialog.dismiss();
            dialog = null;
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public interface DialogConfirm {
        void confirm(DialogInterface dialog);
    }

    /**
     * Needs four entries: title, message, positive label, negative label; a null or empty one
     * leaves that part out. listener[0] and listener[1] are read only when their label is set, so
     * {"T","Hi","OK",""} needs one listener. Exceptions are printed and no dialog shows.
     */
    public static void showAlertDirect(Context context, View v, String[] titleOrmsgOrbtn, DialogInterface.OnClickListener... listener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if(!TextUtils.isEmpty(titleOrmsgOrbtn[0]))builder.setTitle(titleOrmsgOrbtn[0]);
            if (v!=null) builder.setView(v);
            if(!TextUtils.isEmpty(titleOrmsgOrbtn[1])) builder.setMessage(titleOrmsgOrbtn[1]);
            builder.setCancelable(false);
            if(!TextUtils.isEmpty(titleOrmsgOrbtn[2]))builder.setPositiveButton(titleOrmsgOrbtn[2], listener[0]);
            if(!TextUtils.isEmpty(titleOrmsgOrbtn[3]))builder.setNegativeButton(titleOrmsgOrbtn[3], listener[1]);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All four ids are applied without checks and two listeners are required; only a failure
     * setting the message is logged and skipped, other failures are printed and no dialog appears.
     */
    public static void showAlertDirect(Context context, View v, int[] titleOrmsgOrbtn, DialogInterface.OnClickListener... listener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(titleOrmsgOrbtn[0]);
            if (v!=null) builder.setView(v);
            try {
                builder.setMessage(titleOrmsgOrbtn[1]);
            } catch (Exception e) {
                MyLogUtil.e(e);
            }
            builder.setCancelable(false);
            builder.setPositiveButton(titleOrmsgOrbtn[2], listener[0]);
            builder.setNegativeButton(titleOrmsgOrbtn[3], listener[1]);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
