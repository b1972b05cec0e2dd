/*
 * Settings holder for a notice ticker, with a getter and setter per field.
 */
package com.selveno.bdarticles.entity;

/**
 * What a notice ticker shows, read from its config: a channel (type 0) or a list of channels
 * (type 1), how many to load and show, and the icon and its width.
 */
public class ScrollNotice {
    /**
     * type 0 uses channel_id and type 1 uses the channels text; total_count is how many items to
     * load and show_count how many to show.
     */
    private int channel_id,total_count,show_count,type;
    private String pic,channels;
    /**
     * An Integer rather than an int, so it stays null when no icon width is set.
     */
    private Integer picWith;

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getShow_count() {
        return show_count;
    }

    public void setShow_count(int show_count) {
        this.show_count = show_count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getChannels() {
        return channels;
    }

    public void setChannels(String channels) {
        this.channels = channels;
    }

    public Integer getPicWith() {
        return picWith;
    }

    public void setPicWith(Integer picWith) {
        this.picWith = picWith;
    }
}
