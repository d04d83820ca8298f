/*
 * Small file helpers: a check that external storage is mounted, an existence test, file names
 * taken from URLs, folder and file creation, and Uris for passing files to other apps.
 */
package com.norrelor.classbar.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isFileExist(String dir, String fileName) {
        // dir and fileName are joined as given, so dir must end with a separator, as S.SD_PDF
        // does.
        return new File(dir + fileName).exists();
    }

    /**
     * url 最后一个 / 之后的部分
     */
    public static String getFileName(String url) {
        // With no slash, lastIndexOf returns -1 and the whole url comes back; a trailing slash
        // gives an empty name.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static File createDirFile(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File createNewFile(String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * 7.0 以上通过 FileProvider（见 AndroidManifest）给出 content:// 的 Uri
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider", and it must match the
            // provider declared for the app.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
