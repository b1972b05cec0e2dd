/*
 * Read-only record of one points entry; with no setters, its fields come only from reflection and
 * otherwise stay 0 and null.
 */
package com.selveno.bdintegral.entity;

/**
 * One line of the points records: what earned or spent the points, how many, and when.
 */
public class IntegralLog {
    private int integral;
    private String title, createTime;

    public int getIntegral() {
        return integral;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }
}
