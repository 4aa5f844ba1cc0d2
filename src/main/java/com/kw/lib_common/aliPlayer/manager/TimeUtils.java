/*
 * Formats a millisecond duration as text, zero-padding minutes and seconds to two digits and
 * adding an hour field only when hours are above zero.
 */
package com.kw.lib_common.aliPlayer.manager;

/**
 * 时间工具类
 * 负责视频时间格式转换
 */
public class TimeUtils {

    /**
     * 格式化视频时长为[HH:]MM:SS格式，不足一小时时省略小时部分
     * @param duration 时长（毫秒）
     * @return 格式化后的时间字符串
     */
    public static String formatDuration(long duration) {
        // Integer division drops partial seconds, so 1999 ms counts as 1 s. For example, 3,725,000
        // ms gives 3725 s, so h = 1, m = 2 and s = 5, producing "01:02:05". 59,000 ms gives
        // "00:59".
        int totalSeconds = (int) (duration / 1000);
        int h = totalSeconds / 3600;
        int m = totalSeconds / 60 % 60;
        int s = totalSeconds % 60;
        StringBuilder stringBuilder = new StringBuilder("");
        
        // 小时部分
        if (h > 9) {
            // Hours above 9 print in full with no upper limit, so 100 hours gives "100:".
            stringBuilder.append(h);
            stringBuilder.append(":");
        } else if (h > 0) {
            stringBuilder.append("0");
            stringBuilder.append(h);
            stringBuilder.append(":");
        }
        
        // 分钟部分
        if (m > 9) {
            stringBuilder.append(m);
            stringBuilder.append(":");
        } else if (m > 0) {
            stringBuilder.append("0");
            stringBuilder.append(m);
            stringBuilder.append(":");
        } else {
            stringBuilder.append("00");
            stringBuilder.append(":");
        }
        
        // 秒部分
        if (s > 9) {
            stringBuilder.append(s);
        } else if (s > 0) {
            stringBuilder.append("0");
            stringBuilder.append(s);
        } else {
            stringBuilder.append("00");
        }
        
        // A negative duration makes h, m and s all zero or negative, so it always ends up as
        // "00:00".
        return stringBuilder.toString();
    }
}
