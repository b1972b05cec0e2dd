/*
 * Wraps one mutable Calendar. The constructors or setDate fix the instant, addDays and addMonths
 * shift it, and format and the getters render it with Locale.CHINA. A null input or unparseable
 * text keeps the instant already held, which for a fresh object is the time of creation.
 * toCalendar and toDateTime hand out independent copies, so only setDate and the add methods move
 * the date.
 */
package t6;

import org.joda.time.DateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A movable date (now, a millisecond time, a Date or a text in a pattern) with the texts the date
 * strips and calendars show. addDays and addMonths move it in place.
 */
public class DateFormatter {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

    public static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Starts at the current time and is shared by every method, so a format call after addDays
     * shows the moved date.
     */
    public final Calendar calendar = Calendar.getInstance();

    public DateFormatter() {
    }

    /**
     * A null time keeps the current time.
     */
    public DateFormatter(Long millis) {
        if (millis != null) {
            calendar.setTimeInMillis(millis);
        }
    }

    public DateFormatter(Date date) {
        if (date != null) {
            calendar.setTime(date);
        }
    }

    public DateFormatter(String text, String pattern) {
        setDate(text, pattern);
    }

    /**
     * A text that does not match the pattern leaves the date unchanged.
     */
    public void setDate(String text, String pattern) {
        if (text == null) {
            return;
        }
        try {
            // A new SimpleDateFormat per call means no formatter object is shared between calls or
            // threads.
            calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(text));
        } catch (ParseException ignored) {
        }
    }

    public String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }

    public String format() {
        return format(DEFAULT_PATTERN);
    }

    /**
     * 星期，如“周一”
     */
    public String getWeekday() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
        // table; Monday is 2, which gives index 1, "周一".
        return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public String getMonthDay() {
        return format("MM-dd");
    }

    public String getDay() {
        return format("dd");
    }

    public String getMonth() {
        return format("MM月");
    }

    public long getTimeMillis() {
        return calendar.getTimeInMillis();
    }

    public void addDays(int days) {
        // Calendar.add carries into the month and year: January 31 plus one day is February 1.
        calendar.add(Calendar.DAY_OF_MONTH, days);
    }

    public void addMonths(int months) {
        // A day past the end of the target month is clamped: January 31 plus one month is the last
        // day of February.
        calendar.add(Calendar.MONTH, months);
    }

    public Calendar toCalendar() {
        // Returns a clone, so callers cannot move this object's date.
        return (Calendar) calendar.clone();
    }

    public DateTime toDateTime() {
        return new DateTime(calendar.getTimeInMillis());
    }
}
