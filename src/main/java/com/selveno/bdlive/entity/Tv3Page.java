/*
 * Holds the channel strip and the article list of the page's lower half, read through getters.
 * Either list is null when nothing has filled it.
 */
package com.selveno.bdlive.entity;

import java.util.List;

/**
 * The live page's lower half: the channels shown as a strip and the news under them.
 */
public class Tv3Page {
    private List<Channel> channels;
    private List<Article> articles;

    public List<Channel> getChannels() {
        return channels;
    }

    public List<Article> getArticles() {
        return articles;
    }
}
