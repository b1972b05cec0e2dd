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

    public void setInit(Integer init) {
        this.init = init;
    }

    public List<Page> getTabs() {
        return tabs;
    }

    public void setTabs(List<Page> tabs) {
        this.tabs = tabs;
    }
}
