/*
 * Option whose fields are set only through the constructor and read by BottomSelectDialogWithPic
 * when it builds a row.
 */
package com.selveno.bdviews.entity;

/**
 * One option of BottomSelectDialogWithPic: the id handed to the click listener, a title, a line
 * of description and an icon.
 */
public class OptionItem {
    /**
     * Passed to the click listener unchanged; ids do not need to match list positions.
     */
    private int id;
    private String title;
    private String describe;
    /**
     * A drawable resource id, passed to ImageView.setImageResource.
     */
    private int iconRes;

    public OptionItem(int id, String title, String describe, int iconRes) {
        this.id = id;
        this.title = title;
        this.describe = describe;
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public int getIconRes() {
        return iconRes;
    }
}
