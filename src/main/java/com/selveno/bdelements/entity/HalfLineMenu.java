/*
 * Flat bean for two side-by-side menu entries: fields ending in 1 describe the left one and those
 * ending in 2 the right one.
 */
package com.selveno.bdelements.entity;

/** 半行菜单：左右两项 */
public class HalfLineMenu {

    /**
     * The two sides are not separate objects, so each side must be set and read through its own
     * numbered accessors.
     */
    private String title1;
    private String describe1;
    private String icon1;
    private String link1;
    /**
     * Second entry; its four fields mirror the first side's and are independent of them, so either
     * side can be left null.
     */
    private String title2;
    private String describe2;
    private String icon2;
    private String link2;

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getDescribe1() {
        return describe1;
    }

    public void setDescribe1(String describe1) {
        this.describe1 = describe1;
    }

    public String getIcon1() {
        return icon1;
    }

    public void setIcon1(String icon1) {
        this.icon1 = icon1;
    }

    public String getLink1() {
        return link1;
    }

    public void setLink1(String link1) {
        this.link1 = link1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getDescribe2() {
        return describe2;
    }

    public void setDescribe2(String describe2) {
        this.describe2 = describe2;
    }

    public String getIcon2() {
        return icon2;
    }

    public void setIcon2(String icon2) {
        this.icon2 = icon2;
    }

    public String getLink2() {
        return link2;
    }

    public void setLink2(String link2) {
        this.link2 = link2;
    }
}
