/*
 * The code is set once in the constructor and has no getter or setter.
 */
package com.selveno.bdbase.entity;

/**
 * Body of the WeChat login: the code that WeChat's authorization returned, which the server
 * exchanges for the user's WeChat account.
 */
public class WXUser {
    private String code;

    public WXUser(String code) {
        this.code = code;
    }
}
