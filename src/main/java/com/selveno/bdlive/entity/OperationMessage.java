/*
 * Holds a room's two message lists. Nothing here creates them, so either may be null.
 */
package com.selveno.bdlive.entity;

import java.util.List;

/**
 * The messages of a live room: zb holds the anchor's posts, lt the audience's chat.
 */
public class OperationMessage {
    private List<LiveMessage> zb;
    private List<LiveMessage> lt;

    public List<LiveMessage> getZb() {
        return zb;
    }

    public List<LiveMessage> getLt() {
        return lt;
    }
}
