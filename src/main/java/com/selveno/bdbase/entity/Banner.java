package com.selveno.bdbase.entity;

/**
 * A banner: its picture and the link a tap opens.
 */
public class Banner {
    private String pic;
    private String link;

    public String getPic() {
        return pic;
    }

    public String getLink() {
        return link;
    }
}
