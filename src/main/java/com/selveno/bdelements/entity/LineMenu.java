/*
 * Mutable icon, title and link bean for one row entry; all three are strings and null until set.
 */
package com.selveno.bdelements.entity;

/** 单行菜单的一项 */
public class LineMenu {

    private String icon;
    private String title;
    private String link;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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
}
