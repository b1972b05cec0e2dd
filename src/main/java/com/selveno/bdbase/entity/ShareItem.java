/*
 * State is fixed at construction except selected, which setSelected changes. iconSelected and
 * titleSelected have no setters, so with the shown constructor they stay -1 and null.
 */
package com.selveno.bdbase.entity;

/**
 * One button of the share panel: its icon, title and action type (1 WeChat, 2 Moments, 3 collect,
 * 4 refresh, 5 copy, 9 report ...). An item with a selected icon or title shows those while
 * selected; a tap toggles the selection.
 */
public class ShareItem {
    private int icon;
    private int iconSelected = -1;
    private String title;
    private String titleSelected;
    private int type;
    private boolean selected;

    public ShareItem(int icon, String title, int type) {
        this.icon = icon;
        this.title = title;
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * -1 when the item has no selected icon.
     */
    public int getIconSelected() {
        return iconSelected;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleSelected() {
        return titleSelected;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only stores the flag and notifies nothing, so a visible item changes its look only when it
     * is redrawn.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
