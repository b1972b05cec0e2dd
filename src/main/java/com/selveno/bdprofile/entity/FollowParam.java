/*
 * Request body naming the target user. followType stays 0 unless setFollowType is called before
 * sending.
 */
package com.selveno.bdprofile.entity;

/**
 * 关注（取消）参数：再次关注同一用户即取消
 */
public class FollowParam {
    private String followId;
    private int followType;

    public FollowParam(String followId) {
        this.followId = followId;
    }

    public void setFollowType(int followType) {
        this.followType = followType;
    }
}
