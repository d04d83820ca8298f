package com.norrelor.classbar.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norrelor.classbar.R;

public class U_Loader {
    /**
     * path goes to Glide as is. The launcher icon is pushed to the target right after the load
     * starts.
     */
    public static void loadImg(Context context, Object path, ImageView iv) {
        Glide.with(context).load(path).into(iv)
        .onLoadFailed(null, context.getResources().getDrawable(R.mipmap.ic_launcher));
    }
}
