/*
 * Holds the query values for one page of an article list: a channel id, an optional page id, and a
 * page number and page size.
 */
package com.selveno.bdarticles.entity;

public class ArtListParam {
    private Integer channelid;
    /**
     * A fresh instance carries page 1 with size 10 until the setters change them; both are
     * primitives, so they can never be null.
     */
    private int page=1,size=10;
    private Integer pageid;

    public Integer getChannelid() {
        return channelid;
    }

    public int getPage() {
        return page;
    }

    public Integer getPageid() {
        return pageid;
    }

    public int getSize() {
        return size;
    }

    public void setChannelid(Integer channelid) {
        this.channelid = channelid;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageid(Integer pageid) {
        this.pageid = pageid;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
