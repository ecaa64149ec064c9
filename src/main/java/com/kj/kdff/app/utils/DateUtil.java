package com.kj.kdff.app.utils;

import com.kj.kdff.common.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers of the app screens. Server times are "yyyy-MM-dd HH:mm:ss"
 * (DateUtils.FORMAT_YYYY_MM_DD_HH_MM_SS).
 */
public class DateUtil {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private DateUtil() {
    }

    /**
     * 当前时间, e.g. "2019-05-01 09:30:00" (scan times).
     */
    public static String showDate() {
        return DateUtils.toString(new Date(), DateUtils.FORMAT_YYYY_MM_DD_HH_MM_SS);
    }

    /**
     * 当前日期, e.g. "2019-05-01" (printed on waybills).
     */
    public static String showMyDate() {
        return DateUtils.toString(new Date(), DateUtils.FORMAT_YYYY_MM_DD);
    }

    /**
     * The booked pick-up window: "05-01 09:00-11:00" when both ends are on the same day, otherwise
     * "05-01 09:00-05-02 11:00". Text that does not parse is shown as it is, joined by "-".
     */
    public static String getPlanDate(String startDate, String endDate) {
        Date start = parse(startDate);
        Date end = parse(endDate);
        if (start == null || end == null) {
            return (startDate == null ? "" : startDate) + "-" + (endDate == null ? "" : endDate);
        }
        String from = DateUtils.toString(start, "MM-dd HH:mm");
        String to = DateUtils.isSameDay(start, end)
                ? DateUtils.toString(end, "HH:mm")
                : DateUtils.toString(end, "MM-dd HH:mm");
        return from + "-" + to;
    }

    /**
     * True once the given time has passed. A time that does not parse never expires.
     */
    public static boolean isExpired(String time) {
        Date date = parse(time);
        return date != null && new Date().after(date);
    }

    /**
     * True when at least a full day has passed from startTime to endTime (both in milliseconds).
     */
    public static boolean compareDate(long startTime, long endTime) {
        return endTime - startTime >= DAY_MILLIS;
    }

    /**
     * The day of a "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" text; only the date part is read. Returns
     * null if it does not start with a date.
     */
    public static Date stringToDate(String time) {
        try {
            return new SimpleDateFormat(DateUtils.FORMAT_YYYY_MM_DD).parse(time);
        } catch (ParseException e) {
            CommUtils.log(e);
            return null;
        }
    }

    /**
     * Calendar days from startDate to endDate, ignoring the time of day: today to tomorrow 23:59 is
     * 1, and a past endDate gives a negative count.
     */
    public static int getGapCount(Date startDate, Date endDate) {
        long start = startOfDay(startDate);
        long end = startOfDay(endDate);
        return (int) Math.round((end - start) / (double) DAY_MILLIS);
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DateUtils.FORMAT_YYYY_MM_DD_HH_MM_SS).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
