/*
 * Region data shown by RegionListAdapter; RegionSearchFragment builds it with Gson from a search
 * hit's objInfo JSON. Only fans and follow have setters, and updateFollow changes those two in
 * place to show a follow without reloading.
 */
package com.selveno.bdregion.entity;

/**
 * 领域（圈子）：名称、图标、简介、粉丝数，以及当前用户是否已关注
 */
public class Region {
    private String id;
    private String name;
    private String icon;
    private String intro;
    private int fans;
    private boolean follow;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getIntro() {
        return intro;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
