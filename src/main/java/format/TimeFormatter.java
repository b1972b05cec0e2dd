/*
 * Turns millisecond values into display text. format chooses between formatPublishTime and
 * formatMillis by EPOCH_THRESHOLD. The Long and TimeUnit overloads map null to "" and convert to
 * milliseconds first, and every duration ends in formatMillis.
 */
package format;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Publish times ("刚刚", "5分钟前", "03-12") and play durations ("01:05", "1:02:03").
 * <p>
 * format and formatTime take milliseconds and serve both: the player passes positions and
 * durations, the lists pass epoch publish times. A value from 1973 on (10^11 ms) is read as a
 * publish time, anything smaller as a duration.
 */
public class TimeFormatter {

    /**
     * A duration would need over 27,000 hours to reach this, so real play lengths never cross it.
     */
    public static final long EPOCH_THRESHOLD = 100000000000L;

    public static String format(long millis) {
        return millis >= EPOCH_THRESHOLD ? formatPublishTime(millis) : formatMillis(millis);
    }

    /**
     * A null time shows as an empty text.
     */
    public static String format(Long millis) {
        return millis == null ? "" : format(millis.longValue());
    }

    /**
     * Elapsed seconds, e.g. 90 gives "01:30".
     */
    public static String formatDuration(int seconds) {
        // Multiplying by 1000L widens to long before the product, so a large second count cannot
        // overflow int.
        return formatMillis(seconds * 1000L);
    }

    public static String formatDuration(Long millis) {
        return millis == null ? "" : formatMillis(millis);
    }

    public static String formatDuration(Long time, TimeUnit unit) {
        return time == null ? "" : formatMillis(unit.toMillis(time));
    }

    /**
     * mm:ss, or h:mm:ss from one hour on. Negative values count as 0.
     */
    public static String formatMillis(long millis) {
        // Example: 3,723,000 ms gives 3,723 s, that is hours 1, minutes 2 and seconds 3, shown as
        // "1:02:03"; 65,000 ms gives "01:05". Leftover milliseconds are dropped, not rounded.
        long total = Math.max(0, millis) / 1000;
        long hours = total / 3600;
        long minutes = total % 3600 / 60;
        long seconds = total % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    /**
     * 发布时间：1 分钟内“刚刚”，1 小时内“N分钟前”，1 天内“N小时前”，今年内“MM-dd”，更早“yyyy-MM-dd”
     */
    public static String formatPublishTime(long millis) {
        // A time in the future gives a negative diff and so shows "刚刚".
        long diff = System.currentTimeMillis() - millis;
        if (diff < TimeUnit.MINUTES.toMillis(1)) {
            return "刚刚";
        }
        if (diff < TimeUnit.HOURS.toMillis(1)) {
            // The count is truncated: 119 s ago is "1分钟前".
            return TimeUnit.MILLISECONDS.toMinutes(diff) + "分钟前";
        }
        if (diff < TimeUnit.DAYS.toMillis(1)) {
            return TimeUnit.MILLISECONDS.toHours(diff) + "小时前";
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        // Past one day the date shows, with the year only when it differs from the current year in
        // the default time zone.
        String pattern = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
