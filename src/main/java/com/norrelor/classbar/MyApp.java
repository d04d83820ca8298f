/*
 * Holds session state in static fields that any code in the process can read, such as the current
 * user and package ids. On creation it hands the private "classbar" SharedPreferences to U_SP,
 * which reads and writes settings through it.
 */
package com.norrelor.classbar;

import android.app.Application;
import android.content.Context;

import com.norrelor.classbar.utils.U_SP;

public class MyApp extends Application {
    public static boolean isDebug = false;
    //当前用户id与当前套餐id
    public static int uid, coid;
    //是否刚预约成功，回到我的课程时刷新
    public static boolean preSucceed;
    public static String RegistrationID;
    //服务器时间与本地时间之差（秒）
    public static long TIMEfromServer;

    @Override
    public void onCreate() {
        super.onCreate();
        U_SP.initSP(getSharedPreferences("classbar", Context.MODE_PRIVATE));
    }
}
