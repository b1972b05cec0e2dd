/*
 * Read-only counters for a profile. followNum is a count while follow is a flag. With no setters,
 * the values arrive only through reflective deserialization, and unset fields stay 0.
 */
package com.selveno.bdprofile.entity;

/**
 * 获赞、发布、粉丝、关注数，follow 为 1 表示已关注，followType 为关注来源
 */
public class CountItem {
    private int like;
    private int pub;
    private int fans;
    private int followNum;
    private int follow;
    private int followType;

    public int getLike() {
        return like;
    }

    public int getPub() {
        return pub;
    }

    public int getFans() {
        return fans;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getFollow() {
        return follow;
    }

    public int getFollowType() {
        return followType;
    }
}
