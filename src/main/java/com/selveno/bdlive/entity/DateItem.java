/*
 * Immutable value of three strings set once in the constructor and never checked, so any of them
 * may be null.
 */
package com.selveno.bdlive.entity;

/**
 * One cell of the date table: a label (weekday or month), the day of month, and the "yyyy-MM-dd"
 * string that programme requests and the fragment caches are keyed by.
 */
public class DateItem {
    private String week;
    private String day;
    /**
     * Not validated here; whatever string is passed becomes the request and cache key.
     */
    private String requestString;

    public DateItem(String week, String day, String requestString) {
        this.week = week;
        this.day = day;
        this.requestString = requestString;
    }

    public String getWeek() {
        return week;
    }

    public String getDay() {
        return day;
    }

    public String getRequestString() {
        return requestString;
    }
}
