/*
 * Getters only: each switch is an int that stays 0 unless filled from outside, and any value other
 * than 1 does not mean on, so callers compare it with 1 rather than reading it as a boolean.
 */
package com.selveno.bdbase.entity;

/**
 * Server display switches, 1 for on: reads and publish time of articles; reads, publish time,
 * duration and likes of videos.
 */
public class ReadSettingItem {
    private int myreads;
    private int myPubTime;
    private int videoRead;
    private int videoPubTime;
    private int videoTime;
    private int videoApprove;

    public int getMyreads() {
        return myreads;
    }

    public int getMyPubTime() {
        return myPubTime;
    }

    public int getVideoRead() {
        return videoRead;
    }

    public int getVideoPubTime() {
        return videoPubTime;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public int getVideoApprove() {
        return videoApprove;
    }
}
