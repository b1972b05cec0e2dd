/*
 * Read-only generic page holder; getRecords can return null and getTotal 0 until the object is
 * filled, and total need not equal records' size.
 */
package com.selveno.bdconnector.entity;

import java.util.List;

/**
 * One page of a paged list: the records of the page and the total count.
 */
public class PageItem<T> {
    private List<T> records;
    private int total;

    public List<T> getRecords() {
        return records;
    }

    public int getTotal() {
        return total;
    }
}
