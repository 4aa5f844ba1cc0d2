// Stand-in for the unpublished in-house utility library com.example.codeutils (see README),
// written from its callers.
package com.example.codeutils.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Local-time helpers. Parsing returns epoch milliseconds, or -1 when the text is null, empty or
 * does not match the pattern.
 */
public final class DateUtils {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";
    private static final String MINUTE = "yyyy-MM-dd HH:mm";

    private DateUtils() {
    }

    // ---- current time as epoch milliseconds (callers use several names for it)

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long nowMillis() {
        return now();
    }

    public static long currentTime() {
        return now();
    }

    public static long currentTimeMillis() {
        return now();
    }

    public static long getNowMills() {
        return now();
    }

    public static long getNowTime() {
        return now();
    }

    public static long getLongNowTime() {
        return now();
    }

    // ---- current time as text

    /** Current date and time as "yyyy-MM-dd HH:mm:ss", shown as a transaction time. */
    public static String getCurrentTime() {
        return formatMillis(now(), DATE_TIME);
    }

    /** Today as "yyyy-MM-dd", compared with the first ten characters of server timestamps. */
    public static String today() {
        return formatMillis(now(), DATE);
    }

    public static String getToday() {
        return today();
    }

    public static String nowDate() {
        return today();
    }

    // ---- parsing

    public static long parseTime(String time, String pattern) {
        if (time == null || time.isEmpty()) {
            return -1;
        }
        try {
            Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(time);
            return date == null ? -1 : date.getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    public static long parse(String time, String pattern) {
        return parseTime(time, pattern);
    }

    public static long parseMillis(String time, String pattern) {
        return parseTime(time, pattern);
    }

    public static long parseToMillis(String time, String pattern) {
        return parseTime(time, pattern);
    }

    public static long string2Millis(String time, String pattern) {
        return parseTime(time, pattern);
    }

    // ---- formatting

    public static String formatMillis(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Chat and review times, whose sources carry minutes: "yyyy-MM-dd HH:mm". */
    public static String formatTime(long millis) {
        return formatMillis(millis, MINUTE);
    }

    /** A count of seconds as "HH:mm:ss"; hours are not wrapped at 24, so 90 gives "00:01:30". */
    public static String formatDuration(long seconds) {
        long s = Math.max(seconds, 0);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /**
     * The distance between two instants in Chinese units, largest first, keeping at most
     * {@code precision} non-zero units: 93,784,000 ms with precision 3 gives "1天2小时3分钟".
     */
    public static String formatTimeSpan(long millis1, long millis2, int precision) {
        long span = Math.abs(millis1 - millis2) / 1000;
        long[] sizes = {86400, 3600, 60, 1};
        String[] units = {"天", "小时", "分钟", "秒"};
        StringBuilder sb = new StringBuilder();
        int kept = 0;
        for (int i = 0; i < sizes.length && kept < precision; i++) {
            long n = span / sizes[i];
            span %= sizes[i];
            if (n > 0) {
                sb.append(n).append(units[i]);
                kept++;
            }
        }
        return sb.length() == 0 ? "0秒" : sb.toString();
    }
}
