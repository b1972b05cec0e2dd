/*
 * Plain data for the pop-up ad: its id, image address and link, each with a getter.
 */
package com.selveno.bdadvertise.entity;

/**
 * The pop-up ad shown once over the main screen: its image and the link a tap opens.
 */
public class PopWindow {
    public String id;
    public String pic;
    public String link;

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getLink() {
        return link;
    }
}
