/*
 * Plain settings holder for a recommended-articles element, with a getter and setter for each
 * field, so it can be filled from the element's config and read back when the list is built.
 */
package com.selveno.bdarticles.entity;

/**
 * What a recommended-articles element shows, read from its config: the channel (or subject), how
 * many articles, the style, and whether the title, the "more" link and a random pick are on.
 */
public class ContentItem {
    /**
     * channelId names the channel or subject to load, count is the number of articles and style
     * picks the layout; each is 0 until set.
     */
    private int channelId,count,style;
    private String title;
    /**
     * All three switches are false until the config sets them.
     */
    private boolean showTitle,showMore,randomGrab;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public boolean isRandomGrab() {
        return randomGrab;
    }

    public void setRandomGrab(boolean randomGrab) {
        this.randomGrab = randomGrab;
    }
}
