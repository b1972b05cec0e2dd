package com.selveno.bdarticles.entity;

/**
 * The floating ad of the digital home page: icon, link, picture type, and show (0 hides it).
 */
public class FloatDigital {
    private String icon,link;
    private int picType,show;

    public void setIcon(String icon) {
        this.icon = icon;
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
