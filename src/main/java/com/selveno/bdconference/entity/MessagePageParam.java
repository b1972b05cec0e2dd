/*
 * A query for message pages that adds a conference id, a sort order and an optional time cut-off
 * to the common paging fields.
 */
package com.selveno.bdconference.entity;

import com.selveno.bdconnector.entity.CommonPageParam;

/**
 * A page of a conference's messages, in the given order, optionally only those before a time.
 */
public class MessagePageParam extends CommonPageParam {
    private String activityId;
    /**
     * A plain string with no set values defined here; it is sent as given.
     */
    private String orders;
    private String endTimeString;

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public void setEndTimeString(String endTimeString) {
        this.endTimeString = endTimeString;
    }
}
