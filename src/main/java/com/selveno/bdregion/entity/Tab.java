/*
 * Plain mutable bean for one server-defined tab; all three fields have getters and setters, and
 * nothing limits type to the values listed above.
 */
package com.selveno.bdregion.entity;

/**
 * 领域页的服务端标签：type 0 圈子、3 店铺、4 直播。
 */
public class Tab {
    private String id;
    private String name;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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
