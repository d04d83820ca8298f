// Stand-in for the Crosswalk web view (org.xwalk.core), a renderer that is not rebuilt here: it
// hands on to android.webkit.WebView, with only the members the app calls.
package org.xwalk.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// Marks the methods that a page may call through XWalkView.addJavascriptInterface.
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {
}
