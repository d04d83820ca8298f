/*
 * Log helpers that write only while MyApp.isDebug is true and do nothing otherwise. One-argument
 * methods log under the fixed tag "Lynch", two-argument ones take the tag first and the message
 * second.
 */
package com.norrelor.classbar.utils;

import android.util.Log;

import com.norrelor.classbar.MyApp;

public class MyLogUtil {
    public static void e(String message) {
        if (MyApp.isDebug) {
            Log.e("Lynch", message);
        }
    }

    public static void i(String message) {
        if (MyApp.isDebug) {
            Log.i("Lynch", message);
        }
    }

    public static void d(String message) {
        if (MyApp.isDebug) {
            Log.d("Lynch", message);
        }
    }

    public static void v(String message) {
        if (MyApp.isDebug) {
            Log.v("Lynch", message);
        }
    }

    public static void w(String message) {
        if (MyApp.isDebug) {
            Log.w("Lynch", message);
        }
    }

    /**
     * Prints the stack trace to standard error rather than through Log, and only in debug.
     */
    public static void e(Exception e) {
        if (MyApp.isDebug) {
            e.printStackTrace();
        }
    }

    /**
     * k is the log tag and v the message, e.g. e("SEEK", "1200") logs 1200 under tag SEEK.
     */
    public static void e(String k, String v) {
        if (MyApp.isDebug) {
            Log.e(k, v);
        }
    }

    public static void i(String k, String v) {
        if (MyApp.isDebug) {
            Log.i(k, v);
        }
    }

    public static void d(String k, String v) {
        if (MyApp.isDebug) {
            Log.d(k, v);
        }
    }

    public static void v(String k, String v) {
        if (MyApp.isDebug) {
            Log.v(k, v);
        }
    }

    public static void w(String k, String v) {
        if (MyApp.isDebug) {
            Log.w(k, v);
        }
    }

}
