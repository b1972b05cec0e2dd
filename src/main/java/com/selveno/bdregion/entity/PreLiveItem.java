/*
 * Read-only record of one scheduled live show, with getters only, keyed by id.
 */
package com.selveno.bdregion.entity;

/**
 * 直播预告：标题和开始时间（毫秒）
 */
public class PreLiveItem {
    private String id;
    private String title;
    private long startTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }
}
