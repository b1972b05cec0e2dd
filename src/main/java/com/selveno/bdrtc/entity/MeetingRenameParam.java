/*
 * Immutable request body pairing a meeting id with its new title.
 */
package com.selveno.bdrtc.entity;

/**
 * A meeting's new title.
 */
public class MeetingRenameParam {
    private final String id;
    private final String title;

    public MeetingRenameParam(String id, String title) {
        this.id = id;
        this.title = title;
    }
}
