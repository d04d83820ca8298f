/*
 * Holds one shared path constant, built from the external storage root when the class loads.
 */
package com.norrelor.classbar;

import android.os.Environment;

public class S {
    //下载的教材（pdf、jpg）存放目录
    public static final String SD_PDF = Environment.getExternalStorageDirectory().getAbsolutePath() + "/classbar/pdf/";
}
