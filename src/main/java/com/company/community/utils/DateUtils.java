package com.company.community.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * A "yyyy-MM-dd HH:mm:ss" time as relative text; text in another form is returned as it is.
     */
    public static String convert_before(String time) {
        try {
            return convert_before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime());
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * A time in millis as relative text: 刚刚, N分钟前, N小时前, N天前, then the date.
     */
    public static String convert_before(long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * A "yyyy-MM-dd" day as 今天, 昨天 or the day itself.
     */
    public static String convert_before2(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        if (format.format(calendar.getTime()).equals(date)) {
            return "今天";
        }
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        if (format.format(calendar.getTime()).equals(date)) {
            return "昨天";
        }
        return date;
    }

    /**
     * A timestamp in seconds, as text, to millis.
     */
    public static long parseTime(String seconds) {
        return Long.parseLong(seconds) * 1000;
    }
}
