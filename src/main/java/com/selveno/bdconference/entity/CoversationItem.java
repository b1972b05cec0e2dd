/*
 * Holds one chat message as returned by the server, read-only except for its content.
 */
package com.selveno.bdconference.entity;

/**
 * One message of a conference's chat. type -1 is a reconnect prompt, 1 a member's message, 2 one of
 * the user's own, any other a system notice; contentType 1 means content is an image address.
 */
public class CoversationItem {
    private String id;
    private String activityId;
    private String userId;
    private String userName;
    private String userPhoto;
    private String content;
    private int contentType;
    private int type;
    private String createTime;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getContent() {
        return content;
    }

    /**
     * The only setter, so content is the one field a caller can rewrite after the message is
     * built.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public int getType() {
        return type;
    }
}
