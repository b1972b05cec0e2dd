/*
 * A write-only request body, filled by setters.
 */
package com.selveno.bdconference.entity;

/**
 * A chat message to send to a conference.
 */
public class SendMessageParam {
    private String activityId;
    private String content;

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
