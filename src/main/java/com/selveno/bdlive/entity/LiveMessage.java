/*
 * Holds one chat or anchor message: its author's name, photo and sex, the text, images, type
 * codes, review status and creation time. The class has getters only, so its fields are filled by
 * whatever builds the object, not by code of its own.
 */
package com.selveno.bdlive.entity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A message of a live room or channel chat. msgType 1 is an anchor post, 2 a user's chat message;
 * status 1 marks a message that passed review. pics holds image addresses, comma separated.
 */
public class LiveMessage {
    private String id;
    private String activityId;
    private String userId;
    private String userName;
    private String userPhoto;
    private int sex;
    private String content;
    private String pics;
    private int type;
    private int msgType;
    private int status;
    private Long createTime;

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public int getSex() {
        return sex;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getStatus() {
        return status;
    }

    public Long getCreateTime() {
        return createTime;
    }

    /**
     * Reads createTime as milliseconds since the epoch and formats it as a two-digit month-day and
     * a 24-hour hour:minute, in the device's default locale and time zone. A null time gives an
     * empty string instead of an exception.
     */
    public String getCreateTimeString() {
        if (createTime == null) return "";
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(createTime));
    }
}
