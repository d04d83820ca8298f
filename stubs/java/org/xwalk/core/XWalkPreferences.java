// Stand-in for the Crosswalk web view (org.xwalk.core), a renderer that is not rebuilt here: it
// hands on to android.webkit.WebView, with only the members the app calls.
// Values set here apply to every XWalkView made afterwards; ANIMATABLE_XWALK_VIEW has no WebView
// counterpart and is only kept.
package org.xwalk.core;

import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {
    public static final String ENABLE_JAVASCRIPT = "enable-javascript";
    public static final String ANIMATABLE_XWALK_VIEW = "animatable-xwalk-view";
    public static final String REMOTE_DEBUGGING = "remote-debugging";
    public static final String ALLOW_UNIVERSAL_ACCESS_FROM_FILE = "allow-universal-access-from-file";
    public static final String JAVASCRIPT_CAN_OPEN_WINDOW = "javascript-can-open-window";
    public static final String SUPPORT_MULTIPLE_WINDOWS = "support-multiple-windows";
    private static final Map<String, Boolean> values = new HashMap<>();

    public static void setValue(String key, boolean enabled) {
        values.put(key, enabled);
        if (REMOTE_DEBUGGING.equals(key)) {
            WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }

    static void applyTo(WebSettings settings) {
        settings.setJavaScriptEnabled(get(ENABLE_JAVASCRIPT));
        settings.setAllowUniversalAccessFromFileURLs(get(ALLOW_UNIVERSAL_ACCESS_FROM_FILE));
        settings.setJavaScriptCanOpenWindowsAutomatically(get(JAVASCRIPT_CAN_OPEN_WINDOW));
        settings.setSupportMultipleWindows(get(SUPPORT_MULTIPLE_WINDOWS));
    }

    private static boolean get(String key) {
        Boolean value = values.get(key);
        return value != null && value;
    }
}
