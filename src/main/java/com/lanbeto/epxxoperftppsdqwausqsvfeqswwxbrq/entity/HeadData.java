/*
 * Plain data holder for the home header settings. Its defaults are open 1, width 750 and height
 * 200, so the header stays hidden until appHomeHeaderOpen is set to 0.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.entity;

/**
 * The home page's header image from the server: shown when appHomeHeaderOpen is 0 and filePath is
 * set, at the width:height ratio given.
 */
public class HeadData {
    public int appHomeHeaderOpen = 1;
    public String filePath;
    public int appHomeHeaderWidth = 750;
    public int appHomeHeaderHeight = 200;

    public int getAppHomeHeaderOpen() {
        return appHomeHeaderOpen;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getAppHomeHeaderWidth() {
        return appHomeHeaderWidth;
    }

    public int getAppHomeHeaderHeight() {
        return appHomeHeaderHeight;
    }
}
