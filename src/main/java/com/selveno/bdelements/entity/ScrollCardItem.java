/*
 * Mutable title, pic and link bean; Gson fills such fields from JSON keys with the same names, and
 * an absent key leaves its field null.
 */
package com.selveno.bdelements.entity;

/** 卡片滚动的一张卡片（由配置的 list 经 Gson 解析） */
public class ScrollCardItem {

    private String title;
    private String pic;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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
