/*
 * Turns epoch timestamps into text with SimpleDateFormat, using the pattern constants below or any
 * pattern the caller passes; both methods return an empty string instead of throwing when
 * formatting fails.
 */
package com.landavo.vpn.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static String DATE_PATTERN = "yyyy-MM-dd";
    public static String CHINESE_DATE_TIME_PATTERN = "yyyy年MM月dd日 HH时mm分ss秒";
    public static String CHINESE_DATE_PATTERN = "yyyy年MM月dd日";
    public static String MINUTE_PATTERN = "yyyy-MM-dd HH:mm";

    public static String formatMillis(long millis, String pattern) {

        try {

            Date date = new Date(millis);
            // Each call builds its own formatter, so no formatter state is shared between threads;
            // the device's default time zone and locale decide the output.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.format(date);

        }
        catch (Exception e) {

            e.printStackTrace();
        }

        return "";
    }

    public static String formatSeconds(long seconds, String pattern) {

        try {

            // Seconds are scaled to milliseconds, so 90 becomes 90000, and are then formatted the
            // same way as in formatMillis.
            Date date = new Date(seconds * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.format(date);

        }
        catch (Exception e) {

            e.printStackTrace();
        }

        return "";
    }

}
