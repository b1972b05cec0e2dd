/*
 * Read-only holder for one album's id, name, intro, cover picture url and video count; it has only
 * getters, so code using it cannot change these values.
 */
package com.selveno.bdarticles.entity;

/**
 * An album (a series of videos): cover, intro and how many videos it holds.
 */
public class Album {
    private int id;
    private String name,intro,pic;
    private int videoCount;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getPic() {
        return pic;
    }

    public int getVideoCount() {
        return videoCount;
    }
}
