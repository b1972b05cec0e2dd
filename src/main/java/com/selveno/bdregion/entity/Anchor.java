/*
 * Read-only record of a user's standing in a region, with getters only; callers should treat a
 * regionId of "-" as no region, not as an id.
 */
package com.selveno.bdregion.entity;

/**
 * 用户的领域（圈子）身份：anchor 为认证博主，type 1 为圈主，0/2 为管理员；regionId 为所在领域，"-" 为无。
 */
public class Anchor {
    private String id;
    private boolean anchor;
    private int type;
    private String regionId;

    public String getId() {
        return id;
    }

    public boolean getAnchor() {
        return anchor;
    }

    public int getType() {
        return type;
    }

    public String getRegionId() {
        return regionId;
    }
}
