/*
 * Parses a local date-time string in the default time zone into Unix seconds by dividing the
 * millisecond result by 1000.
 */
package com.norrelor.classbar.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimeUtils {
    /**
     * "yyyy-MM-dd HH:mm:ss" 转为时间戳（秒），格式不对时为 0
     */
    public static long dateToStamp(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
