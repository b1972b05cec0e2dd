/*
 * Carries one chat message to send: the room id and name, allowMsg, the text and its type codes.
 * The class has only setters and no logic, so a caller fills it field by field and only the code
 * that turns it into a request reads it.
 */
package com.selveno.bdlive.entity;

/**
 * A chat message to send to a live room (the request body of MessageSender).
 */
public class LiveMessageParam {
    private String activityId;
    private String activityName;
    private int allowMsg;
    private String content;
    private int type;
    private int msgType;

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setAllowMsg(int allowMsg) {
        this.allowMsg = allowMsg;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
