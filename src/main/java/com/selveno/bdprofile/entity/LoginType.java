/*
 * Read-only server config restored by LoginTypeData through Gson; fields missing from the JSON
 * stay 0 or null.
 */
package com.selveno.bdprofile.entity;

/**
 * 服务器配置：status 为 1 时生效，identifier 选择鉴权方式，domain 组成 baseUrl，loginType 选择登录页
 */
public class LoginType {
    private int status;
    private int identifier;
    private String domain;
    private int loginType;

    public int getStatus() {
        return status;
    }

    public int getIdentifier() {
        return identifier;
    }

    public String getDomain() {
        return domain;
    }

    public int getLoginType() {
        return loginType;
    }
}
