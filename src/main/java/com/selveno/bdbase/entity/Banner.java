/*
 * Getters only: the class sets no field itself, so each stays null unless filled from outside.
 */
package com.selveno.bdbase.entity;

/**
 * A banner: its picture, its title and the link a tap opens.
 */
public class Banner {
    private String pic;
    private String link;
    private String title;

    public String getPic() {
        return pic;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }
}
