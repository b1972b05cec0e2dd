/*
 * Holds a page block's fields, with a getter and a setter for each. The exception is dark, which
 * has only a getter and stays false unless filled from outside.
 */
package com.selveno.bdbase.entity;

import java.util.List;

/**
 * One block of a server-defined page: elementid is its kind, config its JSON settings, data the
 * items it shows, dark for a dark background.
 */
public class Element {
    private String id;
    private int elementid;
    private String title;
    private String config;
    /**
     * A raw List: no element type is enforced, so the items' class depends on the block's kind and
     * reading them needs a cast.
     */
    private List data;
    private int fixPosition;
    private int topView;
    private boolean dark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getElementid() {
        return elementid;
    }

    public void setElementid(int elementid) {
        this.elementid = elementid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public List getData() {
        return data;
    }

    public void setData(List data) {
        this.data = data;
    }

    public int getFixPosition() {
        return fixPosition;
    }

    public void setFixPosition(int fixPosition) {
        this.fixPosition = fixPosition;
    }

    public int getTopView() {
        return topView;
    }

    public void setTopView(int topView) {
        this.topView = topView;
    }

    public boolean isDark() {
        return dark;
    }
}
