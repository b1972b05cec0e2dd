/*
 * Holds the int ids of the mipmap image resources, one constant per image name. A field is the id
 * that Android's resource-loading calls take, not the image itself.
 */
package com.selveno.bdviews;

public final class R$mipmap {
    public static final int asdk_icon_xw_ptr_arrow = 2131689490;
    public static final int asdk_icon_xw_ptr_loading = 2131689491;
    public static final int busy_connection = 2131689521;
    public static final int close_black = 2131689539;
    public static final int close_white = 2131689540;
    public static final int nav_back_nor = 2131689689;
    public static final int nav_back_white = 2131689690;
    public static final int nav_btn_close_nor = 2131689695;
    public static final int nav_btn_share_nor = 2131689699;
    public static final int net_err = 2131689704;
    public static final int pic_loading = 2131689720;
    public static final int salient_icon_start = 2131689787;

    private R$mipmap() {
    }
}
