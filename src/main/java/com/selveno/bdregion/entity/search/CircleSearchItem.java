/*
 * Generic search hit: RegionSearchFragment parses objInfo as a Region, while SearchResultFragment
 * parses it as a UserSearchItem and fills id, name and photo from objId, objTitle and photo.
 */
package com.selveno.bdregion.entity.search;

/**
 * 一条搜索结果：对象 id、标题、图片，objInfo 为该对象其余字段的 JSON
 */
public class CircleSearchItem {
    private String objId;
    private String objTitle;
    private String objInfo;
    private String photo;
    private int type;

    public String getObjId() {
        return objId;
    }

    public String getObjTitle() {
        return objTitle;
    }

    public String getObjInfo() {
        return objInfo;
    }

    public String getPhoto() {
        return photo;
    }
}
