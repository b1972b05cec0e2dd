/*
 * Request body filled through setters. Unset fields stay null or 0, so skipping setId sends a null
 * id, and users is a raw list of whatever the caller supplies.
 */
package com.selveno.bdrtc.entity;

import java.util.List;

/**
 * People to invite: into the meeting id, or, without an id, into a new meeting with this title.
 */
public class MeetingInviteParam {
    private String id;
    private String title;
    private List users;
    private int numJoin;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsers(List users) {
        this.users = users;
    }

    public void setNumJoin(int numJoin) {
        this.numJoin = numJoin;
    }
}
