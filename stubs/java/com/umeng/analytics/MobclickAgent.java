/*
 * Stand-in for UMeng analytics (com.umeng.umsdk:common), which the registry does not serve. Nothing
 * is sent anywhere: it keeps the page collection mode the app chose.
 */
package com.umeng.analytics;

public class MobclickAgent {
    public static PageMode pageMode = PageMode.AUTO;

    public enum PageMode {
        AUTO,
        MANUAL,
        LEGACY_AUTO,
        LEGACY_MANUAL
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
