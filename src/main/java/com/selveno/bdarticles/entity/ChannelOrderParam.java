/*
 * Wraps the list of ChannelOrderItem entries in one object, keeping the list's order.
 */
package com.selveno.bdarticles.entity;

import java.util.List;

/**
 * The channels a channel grid asks for, in the order it shows them.
 */
public class ChannelOrderParam {
    private List<ChannelOrderItem> channels;

    public List<ChannelOrderItem> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelOrderItem> channels) {
        this.channels = channels;
    }
}
