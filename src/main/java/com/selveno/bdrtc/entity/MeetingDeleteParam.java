/*
 * Immutable request body carrying only the id of the meeting to delete.
 */
package com.selveno.bdrtc.entity;

/**
 * The meeting to delete from the list.
 */
public class MeetingDeleteParam {
    private final String id;

    public MeetingDeleteParam(String id) {
        this.id = id;
    }
}
