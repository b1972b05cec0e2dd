/*
 * Read-only day of a channel's timeline, except addList, which grows the loaded articles and moves
 * on to the next page.
 */
package com.selveno.bdarticles.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of a channel's timeline: the date (yyyy-MM-dd), how many articles it has, and the ones
 * loaded so far. page is the next page of the day's articles to ask for, size articles a page.
 */
public class TimeLineResult {
    private String pubDate;
    private int artCount,page,size;
    private List<Article> list;

    public String getPubDate() {
        return pubDate;
    }

    public int getArtCount() {
        return artCount;
    }

    public int getPage() {
        return page;
    }

    public int getSize() {
        return size;
    }

    public List<Article> getList() {
        return list;
    }

    /**
     * Appends the next page of the day's articles; the page after it is asked for next.
     */
    public void addList(List more) {
        // A day that arrived without a list starts with an empty one, so appending works in both
        // cases.
        if (list == null) {
            list = new ArrayList<>();
        }
        list.addAll(more);
        // Advances once per call, even when the page was empty; for example, page 1 becomes 2
        // after one append.
        page++;
    }
}
