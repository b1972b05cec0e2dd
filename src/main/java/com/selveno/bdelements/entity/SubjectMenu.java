/*
 * Mutable bean for one topic menu entry with title, subtitle, link and tags; tags is a single
 * string rather than a list.
 */
package com.selveno.bdelements.entity;

/** 专题菜单的一项 */
public class SubjectMenu {

    private String title;
    private String tags;
    private String subtitle;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
