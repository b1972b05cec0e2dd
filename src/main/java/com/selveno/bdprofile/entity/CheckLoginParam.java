/*
 * Request body carrying just the user id; it exposes no getters.
 */
package com.selveno.bdprofile.entity;

/**
 * 登录设备查询参数
 */
public class CheckLoginParam {
    private String userId;

    public CheckLoginParam(String userId) {
        this.userId = userId;
    }
}
