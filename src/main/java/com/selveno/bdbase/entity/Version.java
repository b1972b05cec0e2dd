/*
 * Getters only; every field stays null or 0 unless filled from outside, and an unset mforce of 0
 * counts as not forced.
 */
package com.selveno.bdbase.entity;

/**
 * A released app version: name, what changed, the download address, and mforce 1 when the update
 * is forced.
 */
public class Version {
    private String externalEdit;
    private String content;
    private String uri;
    private int mforce;

    public String getExternalEdit() {
        return externalEdit;
    }

    public String getContent() {
        return content;
    }

    public String getUri() {
        return uri;
    }

    public int getMforce() {
        return mforce;
    }
}
