/*
 * One channel id and its cover, used as a request item. The cover has a setter but no getter, so
 * code here only fills it in.
 */
package com.selveno.bdarticles.entity;

/**
 * One channel of a channel grid, with the cover the page config gives it.
 */
public class ChannelOrderItem {
    private int channelId;
    private String cover;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
