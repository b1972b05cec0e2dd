/*
 * Immutable request body: both values are fixed at construction and there are no accessors.
 */
package com.selveno.bdprofile.entity;

/**
 * 一键登录参数：运营商给出的 loginToken 和加密的设备号
 */
public class JGLoginParam {
    private String loginToken;
    private String distinguish;

    public JGLoginParam(String loginToken, String distinguish) {
        this.loginToken = loginToken;
        this.distinguish = distinguish;
    }
}
