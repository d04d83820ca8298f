/*
 * Loads images into ImageViews with Glide from a url string, a drawable resource id or a Uri, the
 * circle variants passing through GlideCircleTransform. An err_resource of 0 means no error image;
 * any other value is the resource shown when the load fails.
 */
package com.norrelor.classbar.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.norrelor.classbar.widget.GlideCircleTransform;

public class GlideUtils {
    public static void loadImageByUrl(Context context, String url, ImageView imageView, int err_resource) {
        if (err_resource == 0) {
            Glide.with(context)
                    .load(url)
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(url)
                    .error(err_resource)
                    .into(imageView);
        }
    }

    /**
     * The signature is the current time, so each call gets a new cache key and the url is fetched
     * again rather than served from Glide's cache; an image changed at the same url thus shows up.
     */
    public static void loadCircleImageByUrl(Context context, String url, ImageView imageView, int err_resource) {
        if (err_resource == 0) {
            Log.e("test", "url是：" + url);
            Glide.with(context)
                    .load(url)
                    .transform(new GlideCircleTransform(context))
                    .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(url)
                    .transform(new GlideCircleTransform(context))
                    .error(err_resource)
                    .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                    .into(imageView);
        }
    }

    /**
     * Here url is a resource id, not a web address.
     */
    public static void loadCircleImageByRes(Context context, int url, ImageView imageView, int err_resource) {
        if (err_resource == 0) {
            Glide.with(context)
                    .load(url)
                    .transform(new GlideCircleTransform(context))
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(url)
                    .transform(new GlideCircleTransform(context))
                    .error(err_resource)
                    .into(imageView);
        }
    }

    /**
     * Same as loadImageByUrl but for a Uri, such as a local content or file Uri.
     */
    public static void loadImageByUri(Context context, Uri uri, ImageView imageView, int err_resource) {
        if (err_resource == 0) {
            Glide.with(context)
                    .load(uri)
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(uri)
                    .error(err_resource)
                    .into(imageView);
        }
    }
}
