/*
 * Read-only summary of the sign-in week holding SignItem packs; with no setters, list stays null
 * unless reflection fills it, so callers must check it.
 */
package com.selveno.bdintegral.entity;

import java.util.List;

/**
 * The sign-in week: days signed in a row, whether today is signed, and one pack per day.
 */
public class SignMission {
    private int lastDay;
    private boolean todaySigned;
    private List<SignItem> list;

    public int getLastDay() {
        return lastDay;
    }

    public boolean getTodaySigned() {
        return todaySigned;
    }

    public List<SignItem> getList() {
        return list;
    }
}
