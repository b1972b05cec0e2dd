/*
 * Mutable pair of an image address and a link, both strings that stay null until set.
 */
package com.selveno.bdelements.entity;

/** 图文组合的一张图 */
public class CommonItem {

    private String pic;
    private String link;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
