/*
 * Mutable holder for one banner page, with plain-string getters and setters for the picture and
 * the link.
 */
package com.selveno.bdintegral.entity;

/**
 * One page of the banner: its picture and the link a tap opens.
 */
public class Banner {
    private String pic, link;

    public String getPic() {
        return pic;
    }

    public String getLink() {
        return link;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
