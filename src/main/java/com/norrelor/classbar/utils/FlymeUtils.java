/*
 * Reports Flyme by reflection: true when android.os.Build has a public hasSmartBar method, false
 * when the lookup throws.
 */
package com.norrelor.classbar.utils;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * 类描述：Flyme系统工具类
 */
public class FlymeUtils {

    /**
     * 判断是否是Flyme系统
     *
     * @return true:是Flyme系统，false:不是
     */
    public static boolean isFlyme() {
        try {
            final Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (final Exception e) {
            return false;
        }
    }

}
