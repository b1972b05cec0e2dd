/*
 * Read-only conference data, exposed only through getters, so instances are filled by whatever
 * builds them and cannot be changed here.
 */
package com.selveno.bdconference.entity;

/**
 * One conference: its name and cover, when it starts and how many have watched it.
 */
public class ConferenceItem {
    private String id;
    private String name;
    private String logo;
    /**
     * The conference page shows this count next to 人观看.
     */
    private int lookNum;
    private String startTime;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public int getLookNum() {
        return lookNum;
    }

    public String getStartTime() {
        return startTime;
    }
}
