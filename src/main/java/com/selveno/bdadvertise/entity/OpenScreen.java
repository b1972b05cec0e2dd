/*
 * Plain data for the open-screen ad, read through getters only. The fields are public, so they can
 * also be set directly.
 */
package com.selveno.bdadvertise.entity;

/**
 * The open-screen ad: type 1 image, 2 GIF, 3 video, each in a full-screen (tablet) and a phone
 * version, shown for showTime seconds; a tap opens link.
 */
public class OpenScreen {
    public String id;
    /**
     * type defaults to 0, which is none of 1, 2 or 3.
     */
    public int type;
    public String picForFull;
    public String picForUnfull;
    public String videoForFull;
    public String videoForUnfull;
    /**
     * showTime is a whole number of seconds and is 0 when never set.
     */
    public int showTime;
    public String link;

    public int getType() {
        return type;
    }

    public String getPicForFull() {
        return picForFull;
    }

    public String getPicForUnfull() {
        return picForUnfull;
    }

    public String getVideoForFull() {
        return videoForFull;
    }

    public String getVideoForUnfull() {
        return videoForUnfull;
    }

    public int getShowTime() {
        return showTime;
    }

    public String getLink() {
        return link;
    }
}
