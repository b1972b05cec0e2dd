/*
 * Write-only request for articles similar to one article, which is identified by id, divcol and
 * type. size sets how many to return and needpic whether they must have pictures; unset fields
 * keep Java defaults.
 */
package com.selveno.bdarticles.entity;

/**
 * Asks for articles similar to one article (id, divcol, type): size of them, with pictures or not.
 */
public class SimParam {
    private String id,divcol;
    private int type,size;
    private boolean needpic;

    public void setId(String id) {
        this.id = id;
    }

    public void setDivcol(String divcol) {
        this.divcol = divcol;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setNeedpic(boolean needpic) {
        this.needpic = needpic;
    }
}
