/*
 * Holds integer identifiers for this module's mipmap image resources, which code refers to by
 * constant name.
 */
package com.selveno.bdprofile;

public final class R$mipmap {
    public static final int code_login_icon = 2131689541;
    public static final int jg_login_icon = 2131689637;
    public static final int login_icon_wechat = 2131689655;
    public static final int mima_icon = 2131689682;
    public static final int nav_icon_search_gray = 2131689701;
    public static final int not_logged_in_icon = 2131689709;
    public static final int porfile_icon_arrow_right = 2131689723;
    public static final int porfile_icon_collect = 2131689724;
    public static final int porfile_icon_download = 2131689726;
    public static final int porfile_icon_history = 2131689727;
    public static final int porfile_icon_homepage = 2131689728;
    public static final int porfile_icon_mall = 2131689729;
    public static final int porfile_icon_news = 2131689730;
    public static final int porfile_icon_setting = 2131689731;
    public static final int porfile_icon_subscribe = 2131689732;
    public static final int porfile_iconhomepage = 2131689733;
    public static final int shouji_icon = 2131689821;
    public static final int user_element_bg = 2131690010;
    public static final int wx_login_icon = 2131690035;
    public static final int yanzhengma_icon = 2131690036;

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private R$mipmap() {
    }
}
