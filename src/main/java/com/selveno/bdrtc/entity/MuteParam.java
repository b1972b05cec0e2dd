/*
 * Request body for the host's mute call, built with setters. Only userId and muteType can be read
 * back; meetingId and status are write-only. An unset status stays 0, which targets the single
 * member.
 */
package com.selveno.bdrtc.entity;

/**
 * The host's mute: status 1 mutes the whole meeting, 0 the member userId; muteType 0 mutes and 1
 * lifts it.
 */
public class MuteParam {
    private String meetingId;
    private String userId;
    private int muteType;
    private int status;

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getMuteType() {
        return muteType;
    }

    public void setMuteType(int muteType) {
        this.muteType = muteType;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
