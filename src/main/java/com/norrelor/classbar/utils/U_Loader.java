package com.norrelor.classbar.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norrelor.classbar.R;

public class U_Loader {
    /**
     * path goes to Glide as is. The launcher icon is shown if the load fails.
     */
    public static void loadImg(Context context, Object path, ImageView iv) {
        Glide.with(context).load(path)
        .error(context.getResources().getDrawable(R.mipmap.ic_launcher)).into(iv);
    }
}
