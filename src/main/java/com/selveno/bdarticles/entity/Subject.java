/*
 * Read-only subject data: name, intro, top picture url, and config, which holds the subject's tabs
 * as JSON array text.
 */
package com.selveno.bdarticles.entity;

/**
 * A subject (special topic): name, intro, top picture, and its tabs as a JSON array in config.
 */
public class Subject {
    private int id;
    private String name,intro,pic,config;

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getPic() {
        return pic;
    }

    public String getConfig() {
        return config;
    }
}
