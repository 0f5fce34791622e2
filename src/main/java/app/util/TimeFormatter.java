/*
 * Formats a millisecond duration as seconds, minutes, or hours plus minutes, truncating the
 * leftover smaller units.
 */
package app.util;

public class TimeFormatter {

    public static String formatDuration(long millis) {
        long seconds = millis / 1000L;
        if(seconds < 60L) {
            return String.format("%ss", seconds);
        }else if(seconds < 3600L) {
            return String.format("%smin", seconds / 60L);
        }else {
           // For example, 3725000 ms is 3725 s, which is 1 h with 125 s left, printed as 1h2min.
           long hours = seconds / 3600L;
            long rest = seconds % 3600L;
            return String.format("%sh%smin", hours, rest / 60L);
        }
    }
}
