/*
 * Plain bean for a titled group of icons with row and column counts, holding its IconItem list and
 * display settings, with no logic beyond getters and setters.
 */
package com.selveno.bdelements.entity;

import java.util.List;

/**
 * 图标服务
 */
public class Icon {

    private String title;//图标分组名称
    private Integer columnCount;//列数
    private Integer lineCount;//行数
    /**
     * titleHeight is a primitive int and starts at 0, while the boxed Integer fields start null
     * until set.
     */
    private int titleHeight;//标题高度
    private List<IconItem> items;//列表
    private String bgmpic;
    private Integer showTitle;

    public String getBgmpic() {
        return bgmpic;
    }

    public Integer getColumnCount() {
        return columnCount;
    }

    public List<IconItem> getItems() {
        return items;
    }

    public Integer getLineCount() {
        return lineCount;
    }

    public Integer getShowTitle() {
        return showTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleHeight() {
        return titleHeight;
    }

    public void setBgmpic(String bgmpic) {
        this.bgmpic = bgmpic;
    }

    public void setColumnCount(Integer columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through getItems.
     */
    public void setItems(List<IconItem> items) {
        this.items = items;
    }

    public void setLineCount(Integer lineCount) {
        this.lineCount = lineCount;
    }

    public void setShowTitle(Integer showTitle) {
        this.showTitle = showTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
    }
}
