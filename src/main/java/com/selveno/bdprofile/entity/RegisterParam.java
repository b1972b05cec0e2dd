/*
 * Mutable request body for registration, built up field by field through setters. It carries the
 * phone, the SMS code and its token, the password, device details and a type string. It has no
 * getters and no validation, so any field not set stays null in the request.
 */
package com.selveno.bdprofile.entity;

/**
 * 注册参数（authorization/register 请求体）
 */
public class RegisterParam {
    private String phone;
    private String code;
    private String pass;
    private String smsToken;
    private String distinguish;
    private String manufacturer;
    private String equipment;
    private String type;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setSmsToken(String smsToken) {
        this.smsToken = smsToken;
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

    public void setType(String type) {
        this.type = type;
    }
}
