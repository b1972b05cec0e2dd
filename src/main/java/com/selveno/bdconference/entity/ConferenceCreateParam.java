/*
 * A write-only request body for saving a conference, filled through setters and offering no
 * getters.
 */
package com.selveno.bdconference.entity;

import java.util.List;

/**
 * A conference to save: its name, members (users and whole departments), whether it is recorded,
 * and the id when it exists already.
 */
public class ConferenceCreateParam {
    private String id;
    private String name;
    private List<String> userIds;
    private List<String> meetingsIds;
    /**
     * backType is a plain int with no constants defined here; its default is 0 until setBackType
     * is called.
     */
    private int backType;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public void setMeetingsIds(List<String> meetingsIds) {
        this.meetingsIds = meetingsIds;
    }

    public void setBackType(int backType) {
        this.backType = backType;
    }
}
