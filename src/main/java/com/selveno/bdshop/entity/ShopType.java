/*
 * Read-only pair of an id and a display name for one shop industry entry.
 */
package com.selveno.bdshop.entity;

/**
 * 店铺行业
 */
public class ShopType {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
