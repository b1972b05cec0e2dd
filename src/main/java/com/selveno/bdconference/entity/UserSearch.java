/*
 * A write-only search query built on CommonPageParam.
 */
package com.selveno.bdconference.entity;

import com.selveno.bdconnector.entity.CommonPageParam;

/**
 * A page of the staff whose name contains realName.
 */
public class UserSearch extends CommonPageParam {
    private String realName;

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
