/*
 * User row for UserSearchAdapter. Gson fills it from objInfo, then SearchResultFragment sets id,
 * name and photo from the outer CircleSearchItem, overwriting anything objInfo held for those
 * fields. Fans and follow have setters so updateFollow can mark a follow in place; autograph has
 * only a getter.
 */
package com.selveno.bdregion.entity.search;

/**
 * 用户搜索结果：签名、粉丝数、是否已关注来自 objInfo
 */
public class UserSearchItem {
    private String id;
    private String name;
    private String photo;
    private String autograph;
    private int fans;
    private boolean follow;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAutograph() {
        return autograph;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
