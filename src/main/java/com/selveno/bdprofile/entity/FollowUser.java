/*
 * One row of the follow, fans and recommended lists. Only follow is writable, so an adapter can
 * flip it locally after a follow or unfollow without refetching the row.
 */
package com.selveno.bdprofile.entity;

/**
 * 关注、粉丝、推荐列表中的用户；follow 为 1 表示当前用户已关注他
 */
public class FollowUser {
    private String id;
    private String name;
    private String photo;
    private String autograph;
    private int follow;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getAutograph() {
        return autograph;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }
}
