/*
 * Read-only invite entry; its fields have no setters, so they come only from reflection and
 * default to 0 and null.
 */
package com.selveno.bdintegral.entity;

/**
 * One friend the user invited, and the points the invite gave.
 */
public class InviteRecord {
    private int integral;
    private String name, createTime;

    public int getIntegral() {
        return integral;
    }

    public String getName() {
        return name;
    }

    public String getCreateTime() {
        return createTime;
    }
}
