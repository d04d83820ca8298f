/*
 * Callback with a single back-click method.
 */
package com.norrelor.classbar.bean;

public interface ClickBack {
    void click_back();
}
