/*
 * Sends GET and POST requests through one shared AsyncHttpClient, so all requests use its
 * settings. Replies go to the given handler, such as a CallbackForasynchttp.
 */
package com.norrelor.classbar.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class HttpUtil {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, ResponseHandlerInterface handler) {
        client.get(url, handler);
    }

    public static void post(String url, ResponseHandlerInterface handler) {
        client.post(url, handler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(url, params, handler);
    }
}
