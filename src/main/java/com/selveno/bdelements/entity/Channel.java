/*
 * Mutable id, name and type bean; type is a bare int code, and no constants for its values are
 * defined here.
 */
package com.selveno.bdelements.entity;

/** 数字主播的频道，type 4 为特殊频道 */
public class Channel {

    private int id;
    private String name;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
