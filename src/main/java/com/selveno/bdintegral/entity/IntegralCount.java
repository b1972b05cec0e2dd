/*
 * Read-only value holder: with no constructor or setters, its fields can only be set by reflection
 * and otherwise stay 0 and null.
 */
package com.selveno.bdintegral.entity;

/**
 * The points of the user: all ever earned, usable now, earned today, and the points shop link.
 */
public class IntegralCount {
    private int all, usable, today;
    private String shopUrl;

    public int getAll() {
        return all;
    }

    public int getUsable() {
        return usable;
    }

    public int getToday() {
        return today;
    }

    public String getShopUrl() {
        return shopUrl;
    }
}
