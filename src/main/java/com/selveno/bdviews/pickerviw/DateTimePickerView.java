/*
 * Builds a horizontal row of three NumberPickers (day, hour, minute) whose values are indexes. The
 * day index counts days from startDate, and the minute index counts steps of minutesInterval.
 * setStartDate rebuilds the day labels and reselects. setSelectedDate turns a Calendar into
 * indexes and getSelectedDate turns them back. Every user change reports the rebuilt Calendar to
 * the listener.
 */
package com.selveno.bdviews.pickerviw;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.selveno.bdviews.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a day from the start date on (DAYS days), and with type dateHourMinute also an hour and a
 * minute, in steps of minutesInterval.
 */
public class DateTimePickerView extends LinearLayout {
    public static final int TYPE_YEAR_MONTH_DAY = 0;
    public static final int TYPE_DATE_HOUR_MINUTE = 1;
    public static final int DAYS = 365;

    public interface OnSelectedDateChangedListener {
        void onSelectedDateChanged(Calendar calendar);
    }

    public int type;
    public int minutesInterval;
    public Calendar startDate = Calendar.getInstance();
    public final NumberPicker dayPicker;
    public final NumberPicker hourPicker;
    public final NumberPicker minutePicker;
    public OnSelectedDateChangedListener listener;

    public DateTimePickerView(Context context) {
        this(context, null);
    }

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DateTimePickerView);
        type = a.getInt(R.styleable.DateTimePickerView_type, TYPE_DATE_HOUR_MINUTE);
        // At least 1, since the minute labels are built by dividing by it.
        minutesInterval = Math.max(1, a.getInt(R.styleable.DateTimePickerView_minutesInterval, 1));
        a.recycle();
        setOrientation(HORIZONTAL);
        dayPicker = addPicker(2);
        hourPicker = addPicker(1);
        minutePicker = addPicker(1);
        hourPicker.setMaxValue(23);
        // One label per step; an interval that does not divide 60 leaves a shorter last gap, e.g.
        // 7 gives 8 labels from 00 to 49.
        String[] minutes = new String[60 / minutesInterval];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = String.format(Locale.CHINA, "%02d分", i * minutesInterval);
        }
        // Range and labels both have minutes.length entries, so each index shows its own step.
        minutePicker.setMaxValue(minutes.length - 1);
        minutePicker.setDisplayedValues(minutes);
        hourPicker.setFormatter(value -> String.format(Locale.CHINA, "%02d时", value));
        if (type == TYPE_YEAR_MONTH_DAY) {
            hourPicker.setVisibility(GONE);
            minutePicker.setVisibility(GONE);
        }
        setStartDate(Calendar.getInstance());
    }

    public final NumberPicker addPicker(float weight) {
        NumberPicker picker = new NumberPicker(getContext());
        // Keeps the picker's text field from taking focus and opening the keyboard.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener((p, oldValue, newValue) -> {
            if (listener != null) {
                listener.onSelectedDateChanged(getSelectedDate());
            }
        });
        // Width 0 with weights 2, 1 and 1 gives the day column half the row.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return picker;
    }

    /**
     * The first selectable day; the selection moves to it.
     */
    public void setStartDate(Calendar start) {
        startDate = (Calendar) start.clone();
        // Day labels show the year only for the date-only type; the other type shows month, day
        // and weekday.
        SimpleDateFormat format = new SimpleDateFormat(type == TYPE_YEAR_MONTH_DAY ? "yyyy年M月d日" : "M月d日 E", Locale.CHINA);
        String[] days = new String[DAYS];
        Calendar day = (Calendar) startDate.clone();
        for (int i = 0; i < DAYS; i++) {
            days[i] = format.format(day.getTime());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The old labels are dropped before the range is set and the new ones given after, so the
        // label array and the range never disagree in between.
        dayPicker.setDisplayedValues(null);
        dayPicker.setMaxValue(DAYS - 1);
        dayPicker.setDisplayedValues(days);
        setSelectedDate(startDate);
    }

    /**
     * A date before the start day selects the start day; minutes round down to the interval.
     */
    public void setSelectedDate(Calendar date) {
        // Both dates are moved to noon before subtracting, so a day of 23 or 25 hours still rounds
        // to a whole count. E.g. a start at 10:00 and a date at 08:00 two days later give 48 h,
        // which is 2 days.
        long days = Math.round((dayStart(date) - dayStart(startDate)) / (24.0 * 3600 * 1000));
        dayPicker.setValue((int) Math.max(0, Math.min(days, DAYS - 1)));
        hourPicker.setValue(date.get(Calendar.HOUR_OF_DAY));
        // Minutes round down to the step; e.g. 37 with interval 15 selects index 2, shown as 30.
        minutePicker.setValue(date.get(Calendar.MINUTE) / minutesInterval);
    }

    public Calendar getSelectedDate() {
        // Starting from startDate turns the day picker's index into a day offset; hour and minute
        // are then overwritten, and the date-only type gets midnight.
        Calendar date = (Calendar) startDate.clone();
        date.add(Calendar.DAY_OF_MONTH, dayPicker.getValue());
        date.set(Calendar.HOUR_OF_DAY, type == TYPE_YEAR_MONTH_DAY ? 0 : hourPicker.getValue());
        date.set(Calendar.MINUTE, type == TYPE_YEAR_MONTH_DAY ? 0 : minutePicker.getValue() * minutesInterval);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        return date;
    }

    public static long dayStart(Calendar date) {
        Calendar day = (Calendar) date.clone();
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    public void setOnSelectedDateChangedListener(OnSelectedDateChangedListener listener) {
        this.listener = listener;
    }
}
