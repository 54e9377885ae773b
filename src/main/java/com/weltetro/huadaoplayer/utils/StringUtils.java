package com.weltetro.huadaoplayer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    /**
     * Milliseconds as mm:ss, with the hours in front (hh:mm:ss) from one hour on.
     */
    public static String generateTime(long time) {
        // Integer division drops the leftover milliseconds: 59999 gives "00:59".
        long totalSeconds = time / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // Hours are not capped at 24: 3725000 ms gives "01:02:05".
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * 系统时间, as the video panel shows it.
     */
    public static String getSystemTime() {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe; it uses the
        // default time zone.
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }
}
