/*
 * Icon menu entry ordered by position alone: sorting a list of these gives ascending position, and
 * equal positions compare as 0.
 */
package com.selveno.bdelements.entity;

/** 图标菜单的一项，按 position 升序排列 */
public class IconItem implements Comparable<IconItem> {

    private String title;
    private String link;
    private String icon;
    private int position;

    @Override
    public int compareTo(IconItem other) {
        // Integer.compare rather than subtraction, so extreme values such as Integer.MIN_VALUE and
        // 1 still order correctly.
        return Integer.compare(position, other.position);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
