/*
 * Holds integer identifiers for the module's drawable resources, grouped as constants in one class
 * so that code can refer to each drawable by name instead of by number.
 */
package com.selveno.bdprofile;

public final class R$drawable {
    public static final int btn_bg_gray = 2131230903;
    public static final int btn_bg_light_with_shadow = 2131230904;
    public static final int btn_bg_theme = 2131230907;
    public static final int ff_user_tab_indicator = 2131231064;
    public static final int follow_btn_bg = 2131231070;
    public static final int go_r3_bg = 2131231090;
    public static final int gray9_close = 2131231096;
    public static final int grayc_r3_bg = 2131231102;
    public static final int grayf8_r4_bg = 2131231108;
    public static final int ic_antoutline_user_add = 2131231118;
    public static final int js_login_btn = 2131231167;
    public static final int rounded_edittext_gray_login = 2131231317;
    public static final int square_ge1_r3 = 2131231347;
    public static final int square_gf2_r3 = 2131231348;
    public static final int square_theme_r3 = 2131231349;
    public static final int user_edit_sub_bg = 2131231404;
    public static final int user_edit_sub_in = 2131231405;
    public static final int user_edit_sub_sel = 2131231406;
    public static final int view_button_bg = 2131231411;

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private R$drawable() {
    }
}
