/*
 * Hot-search term; only name is read by SearchWordsFragment2, and it has no setter in this class.
 */
package com.selveno.bdelements.entity.search;

/** 热搜词 */
public class HotSearch {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }
}
