/*
 * Write-only request body for a page of an article's comments. Setters fill the article keys, the
 * paging, the sort column and the direction, and there are no getters. Fields left unset keep Java
 * defaults: null strings, page and size 0, and asc false.
 */
package com.selveno.bdarticles.entity;

/**
 * A page of an article's comments: the article (arid, divcol), the page and size, and the order.
 */
public class CommListParam {
    private String arid,divcol,orderCol;
    private int page,size;
    private boolean asc;

    public void setArid(String arid) {
        this.arid = arid;
    }

    public void setDivcol(String divcol) {
        this.divcol = divcol;
    }

    public void setOrderCol(String orderCol) {
        this.orderCol = orderCol;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setAsc(boolean asc) {
        this.asc = asc;
    }
}
