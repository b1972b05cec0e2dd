/*
 * Read-only tab list with a default index; init starts at 0, the first tab, unless the object is
 * filled with another value.
 */
package com.selveno.bdelements.entity;

import java.util.List;

/**
 * 一个底部标签下的顶部栏目列表，init 为默认选中的栏目下标。
 */
public class PageWithInit {

    private Integer init = 0;
    private List<Page> tabs;

    public Integer getInit() {
        return init;
    }

    public List<Page> getTabs() {
        return tabs;
    }
}
