/*
 * Write-only request body for one page of a channel's timeline; setters fill the paging, the
 * number of articles per day and the optional filters, and there are no getters.
 */
package com.selveno.bdarticles.entity;

/**
 * A page of a channel's timeline: size days of page, artSize articles each, filtered by a keyword
 * (name) and a year, month and day when they are set.
 */
public class TimeLimeParam {
    private int channel,page,size,artSize;
    private String name;
    /**
     * These are Integer so they stay null when unset, and only the ones that are set narrow the
     * results.
     */
    private Integer year,month,day;

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setArtSize(int artSize) {
        this.artSize = artSize;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public void setDay(Integer day) {
        this.day = day;
    }
}
