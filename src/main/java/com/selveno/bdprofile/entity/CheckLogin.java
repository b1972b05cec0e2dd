/*
 * Response about a user's login device. It has no setters or constructor, so its fields are only
 * filled reflectively, for example by a JSON parser.
 */
package com.selveno.bdprofile.entity;

/**
 * 登录设备：have 表示该用户有登录记录，device 为加密的设备号
 */
public class CheckLogin {
    private boolean have;
    private String userId;
    private String device;

    public boolean getHave() {
        return have;
    }

    public String getUserId() {
        return userId;
    }

    public String getDevice() {
        return device;
    }
}
