/*
 * Read-only day entry of the sign-in week; day has no getter, so only integral, today and signed
 * can be read.
 */
package com.selveno.bdintegral.entity;

/**
 * One day's sign-in pack: its day of the week, its points, and whether it is today's or signed.
 */
public class SignItem {
    private int day, integral;
    private boolean today, signed;

    public int getIntegral() {
        return integral;
    }

    public boolean getToday() {
        return today;
    }

    public boolean getSigned() {
        return signed;
    }
}
