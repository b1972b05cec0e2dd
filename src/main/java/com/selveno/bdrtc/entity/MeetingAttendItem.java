/*
 * Reply to joining a meeting. It has no setters, so whatever parses the reply fills its fields
 * reflectively. MeetingItem has a constructor that copies it, which lets a joined meeting be
 * handled like a listed one. Boxed fields such as startTime and the mute types are null when the
 * reply leaves them out.
 */
package com.selveno.bdrtc.entity;

/**
 * What joining a meeting answers: the meeting, its mute settings, and in msg the credentials
 * (RtcMessage2 as JSON) under which this user joins its RTC channel.
 */
public class MeetingAttendItem {
    private String id;
    private String title;
    private String num;
    private String userId;
    private Long startTime;
    private Integer status;
    /**
     * A primitive, so a missing value reads as 0.
     */
    private int numJoin;
    private String msg;
    private Integer muteType;
    private Integer allMuteType;
    private Integer adminMuteType;
    private String nowLookUserId;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getNum() {
        return num;
    }

    public String getUserId() {
        return userId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Integer getStatus() {
        return status;
    }

    public int getNumJoin() {
        return numJoin;
    }

    public String getMsg() {
        return msg;
    }

    public Integer getMuteType() {
        return muteType;
    }

    public Integer getAllMuteType() {
        return allMuteType;
    }

    public Integer getAdminMuteType() {
        return adminMuteType;
    }

    public String getNowLookUserId() {
        return nowLookUserId;
    }
}
