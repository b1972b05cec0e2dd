/*
 * Read-only holder of one notice's four strings; with no setters, each is filled only by
 * reflection and is null otherwise.
 */
package com.selveno.bdintegral.entity;

/**
 * One notice or banner ad. Without a url a notice opens in a popup with its content.
 */
public class IntegralNoticeCarousel {
    /**
     * Any of these may be null, since nothing in this class sets them.
     */
    private String title, content, photo, url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPhoto() {
        return photo;
    }

    public String getUrl() {
        return url;
    }
}
