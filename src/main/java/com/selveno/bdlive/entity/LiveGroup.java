/*
 * Holds one channel group's id, name, programme flag and seek flag, all filled one field at a time
 * through setters. Of these, only the id and hasProgram have getters to read them back.
 */
package com.selveno.bdlive.entity;

/**
 * A channel group of the live square, as the page config lists it.
 */
public class LiveGroup {
    private String id;
    private String name;
    private boolean hasProgram;
    private boolean liveSeekEnable;

    public String getId() {
        return id;
    }

    public boolean isHasProgram() {
        return hasProgram;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHasProgram(boolean hasProgram) {
        this.hasProgram = hasProgram;
    }

    public void setLiveSeekEnable(boolean liveSeekEnable) {
        this.liveSeekEnable = liveSeekEnable;
    }
}
