/*
 * Write-only paging values for a list request; both ints stay 0 until their setters run.
 */
package com.selveno.bdconnector.entity;

/**
 * Paging part of a list request: page number from 1, and the page size.
 */
public class CommonPageParam {
    private int pageNum;
    private int pageSize;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
