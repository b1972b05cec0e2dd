/*
 * Read-only invitation payload with no setters, so the parser fills its fields reflectively; any
 * field the message leaves out reads as null. userPhoto and photo are separate fields, each with
 * its own getter.
 */
package com.selveno.bdrtc.entity;

/**
 * An invitation to a video meeting: the meeting, who invites (name and photo), and the
 * notification's title and text.
 */
public class MeetingNotifyMessage {
    private String videoMeetingId;
    private String realName;
    private String userPhoto;
    private String photo;
    private String title;
    private String content;

    public String getVideoMeetingId() {
        return videoMeetingId;
    }

    public String getRealName() {
        return realName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getPhoto() {
        return photo;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
