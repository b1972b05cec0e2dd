/*
 * Read-only page of invites plus two totals; nothing here sets the fields, so records is null
 * rather than empty unless reflection fills it.
 */
package com.selveno.bdintegral.entity;

import java.util.List;

/**
 * A page of the user's invites, with the number of friends invited and the points they gave.
 */
public class RecordResult {
    private int total, integral;
    private List<InviteRecord> records;

    public int getTotal() {
        return total;
    }

    public int getIntegral() {
        return integral;
    }

    public List<InviteRecord> getRecords() {
        return records;
    }
}
