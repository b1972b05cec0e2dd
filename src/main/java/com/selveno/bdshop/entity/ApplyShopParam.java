/*
 * Carries the four form values from submit into the apply request unchanged. It has no getters.
 */
package com.selveno.bdshop.entity;

/**
 * 申请开店：店名、行业、联系电话、地址
 */
public class ApplyShopParam {
    private String name;
    private String typeId;
    private String phone;
    private String address;

    public ApplyShopParam(String name, String typeId, String phone, String address) {
        this.name = name;
        this.typeId = typeId;
        this.phone = phone;
        this.address = address;
    }
}
