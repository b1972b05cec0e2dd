/*
 * Fills three NumberPickers whose values are indexes into label arrays, not dates. The year index
 * is an offset from firstYear, and for months and days index 0 is the "不限" entry, so index n means
 * month n (handed on as n - 1) or day n. setDate turns a date into these indexes and getDate turns
 * them back. The confirm button passes getDate's map to the listener before dismissing.
 */
package com.selveno.bdarticles.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Picks a day of the timeline: a year from ArticleSdkConfig's start date to this year, then a
 * month and a day, each of which may stay "不限" (any). The picked parts are handed on under
 * Calendar.YEAR, Calendar.MONTH (0-based) and Calendar.DAY_OF_MONTH; a part left at "不限" is left
 * out.
 */
public class DatePickerDialog extends Dialog {
    public final NumberPicker yearPicker;
    public final NumberPicker monthPicker;
    public final NumberPicker dayPicker;
    /**
     * Year shown at index 0 of yearPicker; a picker value v stands for the year firstYear + v.
     */
    public final int firstYear;
    public OnDateSelectedListener listener;

    public interface OnDateSelectedListener {
        void onDateSelected(Map date);
    }

    public DatePickerDialog(Context context) {
        super(context);
        setContentView(R.layout.tl_dialog_date_picker);
        getWindow().setGravity(Gravity.BOTTOM);
        yearPicker = findViewById(R.id.year_picker);
        monthPicker = findViewById(R.id.month_picker);
        dayPicker = findViewById(R.id.day_picker);

        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        int startYear;
        try {
            // The first four characters of the start date are read as the year; a null, too short
            // or non-numeric date throws a RuntimeException and falls back to this year, which
            // leaves a one-entry year list.
            startYear = Integer.parseInt(ArticleSdkConfig.getInstance().getStartDate().substring(0, 4));
        } catch (RuntimeException e) {
            startYear = thisYear;
        }
        // Math.min keeps the array length at least 1 when the configured start year lies in the
        // future; a start year five years back gives six entries, ending with this year.
        firstYear = Math.min(startYear, thisYear);
        String[] years = new String[thisYear - firstYear + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = (firstYear + i) + "年";
        }
        setValues(yearPicker, years);
        // Index 0 holds "不限" and index i holds month or day i, which is why the arrays have 13 and
        // 32 entries.
        String[] months = new String[13];
        months[0] = "不限";
        for (int i = 1; i <= 12; i++) {
            months[i] = i + "月";
        }
        setValues(monthPicker, months);
        String[] days = new String[32];
        days[0] = "不限";
        for (int i = 1; i <= 31; i++) {
            days[i] = i + "日";
        }
        setValues(dayPicker, days);

        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getDate reads the pickers at the moment of the tap; with no listener set,
                    // the choice is dropped and the dialog just closes.
                    listener.onDateSelected(getDate());
                }
                dismiss();
            }
        });
    }

    /**
     * The value range 0 to length - 1 matches the number of labels, so each position shows one
     * label; with wrapping off, the first and last entries stay at the two ends of the wheel.
     */
    private static void setValues(NumberPicker picker, String[] values) {
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setWrapSelectorWheel(false);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * -1 for a part that is not chosen; month is 0-based. An unset year shows this year.
     */
    public void setDate(int year, int month, int day) {
        // A year before firstYear, including -1, selects the last entry, which is this year; a
        // later year is capped at the last index; firstYear + 3 selects index 3.
        yearPicker.setValue(year < firstYear ? yearPicker.getMaxValue() : Math.min(year - firstYear, yearPicker.getMaxValue()));
        // Shifted by one because index 0 is "不限": month 0, the first month, selects index 1.
        monthPicker.setValue(month < 0 ? 0 : month + 1);
        dayPicker.setValue(day < 0 ? 0 : day);
    }

    public Map<Integer, Integer> getDate() {
        Map<Integer, Integer> date = new HashMap<>();
        // Always put, because the year list has no "不限" entry.
        date.put(Calendar.YEAR, firstYear + yearPicker.getValue());
        if (monthPicker.getValue() > 0) {
            date.put(Calendar.MONTH, monthPicker.getValue() - 1);
        }
        if (dayPicker.getValue() > 0) {
            date.put(Calendar.DAY_OF_MONTH, dayPicker.getValue());
        }
        return date;
    }
}
