package com.norrelor.classbar.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static final int EXTRA_STORGE_REQUEST_CODE = 1;

    /**
     * Only permissions[0] is checked, but the whole array is requested, with REQUEST_CODE. Below
     * API 23 nothing is done. Once a rationale would be shown, no request is made.
     */
    public static void request_permission(Activity mActivity, String[] permissions, int REQUEST_CODE) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检测是否有权限
            int permissionCheck = ContextCompat.checkSelfPermission(mActivity, permissions[0]);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {//没有响应权限
                //检查有没被拒绝过的权限
                boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[0]);
                if (!shouldShowRequestPermissionRationale) {//如果没被拒绝过
                    ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_CODE);
                }
            }
        }
    }
}
