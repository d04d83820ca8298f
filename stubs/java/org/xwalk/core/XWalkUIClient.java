// Stand-in for the Crosswalk web view (org.xwalk.core), a renderer that is not rebuilt here: it
// hands on to android.webkit.WebView, with only the members the app calls.
package org.xwalk.core;

public class XWalkUIClient {
    public XWalkUIClient(XWalkView view) {
    }

    // Called when the web view starts to load a page (WebViewClient.onPageStarted).
    public void onPageLoadStarted(XWalkView view, String url) {
    }
}
