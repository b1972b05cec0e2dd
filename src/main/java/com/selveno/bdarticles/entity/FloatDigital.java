/*
 * Settings of the float ad, with getters and setters for the icon, the link and show, where a show
 * of 0 hides the ad; picType can only be set.
 */
package com.selveno.bdarticles.entity;

/**
 * The digital home page's float ad: its icon, its link, the picture type and whether it shows
 * (0 hides it).
 */
public class FloatDigital {
    private String icon, link;
    private int picType, show;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }
}
