/*
 * Read-only result for one schedule day: the programme video's url and the day's article list.
 */
package com.selveno.bdarticles.entity;

import java.util.List;

/**
 * One day of a schedule: the programme video's url and the day's articles.
 */
public class ProgramDateData {
    private String url;
    private List<Article> articles;

    public String getUrl() {
        return url;
    }

    public List<Article> getArticles() {
        return articles;
    }
}
