/*
 * Read-only tab of the digital video hub: type picks how the tab is built, and config holds its
 * settings as text.
 */
package com.selveno.bdarticles.entity;

/**
 * A tab of the digital video hub: its title, type (0 channel, 2 elements, others a page) and config.
 */
public class Tab {
    private String title;
    private int type;
    private String config;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getConfig() {
        return config;
    }
}
