/*
 * Formats a count of seconds as a zero-padded clock string, and today's date as year-month-day
 * text.
 */
package com.meltezo.adsdkgroup.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * Splits the seconds into parts and pads each part to two digits. The hour field appears only
     * when nonzero: 3725 gives minute 62, then hour 1 and minute 2, so "01:02:05", while 59 gives
     * "00:59".
     */
    public static String formatDuration(int duration) {
        int second = duration % 60;
        int minute = duration / 60;
        int hour = 0;
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }

        String secondStr = "";
        if (second < 10) {
            secondStr = "0" + second;
        } else {
            secondStr = "" + second;
        }

        String minuteStr = "";
        if (minute < 10) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = "" + minute;
        }

        String hourStr = "";
        if (hour < 10) {
            hourStr = "0" + hour;
        } else {
            hourStr = "" + hour;
        }
        if (hour != 0) {
            return hourStr + ':' + minuteStr + ':' + secondStr;
        } else {
            return minuteStr + ':' + secondStr;
        }
    }

    public static String getCurrentDate() {
        Date dt = new Date(System.currentTimeMillis());
        // Uses the device's default time zone and locale.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(dt);
    }
}
