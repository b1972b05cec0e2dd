/*
 * Holds a circle's id, name, icon and cover as strings; only id, name and cover have getters.
 */
package com.selveno.bdcircle.entity;

/**
 * 圈子：名称、图标、封面
 */
public class CircleDetail {
    private String id;
    private String name;
    private String icon;
    private String cover;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }
}
