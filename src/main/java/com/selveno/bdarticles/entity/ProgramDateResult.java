/*
 * Read-only page of schedule days, with min and max, kept as yyyy-MM-dd text, bounding the range
 * that exists.
 */
package com.selveno.bdarticles.entity;

import java.util.List;

/**
 * The days of a schedule around a date, newest first, and the first and last day that exist
 * ("yyyy-MM-dd").
 */
public class ProgramDateResult {
    private String min, max;
    private List<ProgramDate> list;

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }

    public List<ProgramDate> getList() {
        return list;
    }
}
