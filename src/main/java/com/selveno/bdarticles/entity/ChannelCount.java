/*
 * Read-only holder for a channel's three totals, kept as long so that large read and like counts
 * fit.
 */
package com.selveno.bdarticles.entity;

/**
 * The totals of a channel: published articles, reads and likes.
 */
public class ChannelCount {
    private long pubNum,reads,likes;

    public long getPubNum() {
        return pubNum;
    }

    public long getReads() {
        return reads;
    }

    public long getLikes() {
        return likes;
    }
}
