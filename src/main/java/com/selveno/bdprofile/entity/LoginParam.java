/*
 * Mutable request body filled through setters before LoginAuthView.login submits it. It has no
 * getters, so nothing in this code reads the fields back.
 */
package com.selveno.bdprofile.entity;

/**
 * 鉴权服务器登录参数：账号、密码（或短信验证码）和设备号经 RSA 加密
 */
public class LoginParam {
    private int loginType;
    private String username;
    private String password;
    private String distinguish;
    private String manufacturer;
    private String equipment;

    /**
     * The setters store values unchanged, so callers must pass values that are already encrypted.
     * Int fields such as loginType stay 0 unless set.
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDistinguish(String distinguish) {
        this.distinguish = distinguish;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }
}
