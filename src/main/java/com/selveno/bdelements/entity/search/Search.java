/*
 * History entry: the two-argument constructor builds a complete one, while the empty constructor
 * leaves id 0 and value null.
 */
package com.selveno.bdelements.entity.search;

/** 一条搜索历史 */
public class Search {

    private long id;
    private String value;

    public Search() {
    }

    public Search(long id, String value) {
        this.id = id;
        this.value = value;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }
}
