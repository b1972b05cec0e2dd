/*
 * Holds one tab's id and name, read-only; nothing here checks the id.
 */
package com.selveno.bdcircle.entity;

/**
 * 圈子主页的标签（页面配置的 "tag"）：id 2、3、4 各对应一种圈子页
 */
public class CircleTab {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
