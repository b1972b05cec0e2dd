/*
 * Read-only cell of the month view: the day's date text and its lead article; getArticles returns
 * one Article, not a list.
 */
package com.selveno.bdarticles.entity;

/**
 * One day of a schedule's month view: the date ("yyyy-MM-dd") and the day's lead article.
 */
public class ProgramMonthData {
    private String date;
    private Article articles;

    public String getDate() {
        return date;
    }

    public Article getArticles() {
        return articles;
    }
}
