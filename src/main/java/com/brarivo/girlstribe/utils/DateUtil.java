/*
 * Formats a post's timestamp against the current time, trying the finest relative form first and
 * falling back to calendar dates.
 */
package com.brarivo.girlstribe.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Post time from a millisecond timestamp: "刚刚", "N分钟前", "N小时前", "昨天 HH:mm", "MM-dd HH:mm"
     * this year, else "yyyy-MM-dd".
     */
    public static String getPublishTime(long timestamp) {
        long diff = System.currentTimeMillis() - timestamp;
        // diff >= 0 keeps timestamps in the future out of the relative forms; they fall through to
        // the date formats.
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            // Whole minutes, rounded down: 150000 ms gives "2分钟前".
            return diff / (60 * 1000L) + "分钟前";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timestamp);
        Date date = new Date(timestamp);
        // Over an hour old but still on the day TimeUtils.isToday accepts: 3 h 20 min gives
        // "3小时前".
        if (TimeUtils.isToday(timestamp) && diff >= 0) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // Year and day-of-year must both match, so 31 December still counts as yesterday on 1
        // January.
        if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
