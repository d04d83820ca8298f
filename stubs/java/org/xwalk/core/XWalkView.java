// Stand-in for the Crosswalk web view (org.xwalk.core), a renderer that is not rebuilt here: it
// hands on to android.webkit.WebView, with only the members the app calls.
// A page reaches an object given to addJavascriptInterface under its name; its methods marked
// with org.xwalk.core.JavascriptInterface run on the UI thread.
package org.xwalk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class XWalkView extends FrameLayout {
    private final WebView webView;
    private final XWalkSettings settings;
    private final Map<String, Object> interfaces = new LinkedHashMap<>();
    private XWalkUIClient uiClient;

    public XWalkView(Context context) {
        super(context);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        XWalkPreferences.applyTo(webView.getSettings());
        settings = new XWalkSettings(webView.getSettings());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (uiClient != null) {
                    uiClient.onPageLoadStarted(XWalkView.this, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                for (Map.Entry<String, Object> entry : interfaces.entrySet()) {
                    // window.<name> is defined only once a page has finished loading, so scripts
                    // that run while the page loads cannot reach it, unlike Crosswalk.
                    view.evaluateJavascript(script(entry.getKey(), entry.getValue()), null);
                }
            }
        });
    }

    public XWalkSettings getSettings() {
        return settings;
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public void onDestroy() {
        webView.destroy();
    }

    public void addJavascriptInterface(Object object, String name) {
        interfaces.put(name, object);
        webView.addJavascriptInterface(new Bridge(object), name + "Bridge");
    }

    // Defines window.<name> with one function per marked method, each calling the bridge.
    private static String script(String name, Object object) {
        StringBuilder js = new StringBuilder("window." + name + "={");
        for (Method method : object.getClass().getMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                js.append(method.getName()).append(":function(){").append(name)
                        .append("Bridge.call('").append(method.getName()).append("');},");
            }
        }
        return js.append("};").toString();
    }

    public class Bridge {
        private final Object target;

        Bridge(Object target) {
            this.target = target;
        }

        @android.webkit.JavascriptInterface
        public void call(final String methodName) {
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only public methods without parameters are found, and nothing is
                        // returned to the page, unlike Crosswalk, which passes arguments and
                        // results through.
                        Method method = target.getClass().getMethod(methodName);
                        if (method.isAnnotationPresent(JavascriptInterface.class)) {
                            method.invoke(target);
                        }
                    } catch (Exception e) {
                        Log.w("XWalkView", "javascript call " + methodName + " failed", e);
                    }
                }
            });
        }
    }
}
