/*
 * Meeting record passed between screens. It is Serializable so MeetingDetailActivity can carry it
 * in an intent extra. It can be built empty or copied from a MeetingAttendItem after a join.
 * Title, allMuteType, nowLookUserId and layoutType have setters, so a record can change in place;
 * the other fields stay as received.
 */
package com.selveno.bdrtc.entity;

import java.io.Serializable;

/**
 * A video meeting: title, number, host (userId), times in milliseconds, status 1 while it runs,
 * member count, mute settings, and for the member who joins, the RTC credentials in msg. numJoin 1
 * lets people join by the meeting's number. layoutType marks the meeting list's heading rows.
 */
public class MeetingItem implements Serializable {
    private String id;
    private String title;
    private String num;
    private String userId;
    private Long startTime;
    private Long endTime;
    private Integer status;
    private Integer userNum;
    private int numJoin;
    private String msg;
    private Integer muteType;
    private Integer allMuteType;
    private Integer adminMuteType;
    private String nowLookUserId;
    private int layoutType;

    public MeetingItem() {
    }

    /**
     * Copies every field the join reply has. endTime and userNum stay null and layoutType stays 0,
     * because the reply carries none of them.
     */
    public MeetingItem(MeetingAttendItem item) {
        id = item.getId();
        title = item.getTitle();
        num = item.getNum();
        userId = item.getUserId();
        startTime = item.getStartTime();
        status = item.getStatus();
        numJoin = item.getNumJoin();
        msg = item.getMsg();
        muteType = item.getMuteType();
        allMuteType = item.getAllMuteType();
        adminMuteType = item.getAdminMuteType();
        nowLookUserId = item.getNowLookUserId();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public Long getEndTime() {
        return endTime;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Boxed, so it is null when unknown; MeetingDetailActivity shows null as 0.
     */
    public Integer getUserNum() {
        return userNum;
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

    public void setAllMuteType(Integer allMuteType) {
        this.allMuteType = allMuteType;
    }

    public Integer getAdminMuteType() {
        return adminMuteType;
    }

    public String getNowLookUserId() {
        return nowLookUserId;
    }

    public void setNowLookUserId(String nowLookUserId) {
        this.nowLookUserId = nowLookUserId;
    }

    /**
     * A plain int, so an item from the server or a join reply has layoutType 0 until setLayoutType
     * changes it.
     */
    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }
}
