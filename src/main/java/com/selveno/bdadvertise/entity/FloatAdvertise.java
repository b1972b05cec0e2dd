/*
 * Plain data for the floating ad. showTabs is the only field with a setter, so a caller can
 * replace the tab list after the object is built.
 */
package com.selveno.bdadvertise.entity;

/**
 * The floating ad: its image, the link a tap opens, and the bottom tabs it shows on ("1,2,3";
 * empty means tabs 1 to 5).
 */
public class FloatAdvertise {
    public String id;
    public String pic;
    public String link;
    public String showTabs;

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getLink() {
        return link;
    }

    public String getShowTabs() {
        return showTabs;
    }

    public void setShowTabs(String showTabs) {
        this.showTabs = showTabs;
    }
}
