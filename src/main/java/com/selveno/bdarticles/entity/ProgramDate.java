/*
 * Holds a schedule day's id and date. The number getters cut the date at the fixed positions 0-4,
 * 5-7 and 8-10, so a month of "03" gives 3, and a shorter date throws.
 */
package com.selveno.bdarticles.entity;

/**
 * One day of a programme schedule: its id (for the day's video and articles) and its date
 * ("yyyy-MM-dd").
 */
public class ProgramDate {
    private int id;
    private String date;

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public int getYearNum() {
        return Integer.parseInt(date.substring(0, 4));
    }

    public int getMonthNum() {
        return Integer.parseInt(date.substring(5, 7));
    }

    public int getDayNum() {
        return Integer.parseInt(date.substring(8, 10));
    }
}
