/*
 * Layout code plus the images for it; type is a plain string, so an unknown value is not rejected
 * here and items may be null.
 */
package com.selveno.bdelements.entity;

import java.util.List;

/** 图片组合：type 为 "1-1" "1-2" "2-1" "2-2" 之一 */
public class PicGroup {

    private String type;
    private List<CommonItem> items;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<CommonItem> getItems() {
        return items;
    }

    public void setItems(List<CommonItem> items) {
        this.items = items;
    }
}
