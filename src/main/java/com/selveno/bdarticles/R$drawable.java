/*
 * Maps each drawable resource name to a fixed int identifier that callers pass wherever a drawable
 * resource id is requested. The fields are constants initialized from literals, so Java copies
 * their values into the classes that read them. A changed value therefore reaches those classes
 * only once they are rebuilt.
 */
package com.selveno.bdarticles;

public final class R$drawable {
    public static final int album_right_arrow = 2131230839;
    public static final int anchor_fire_selector = 2131230840;
    public static final int anchor_tab_bg = 2131230844;
    public static final int bg_gray = 2131230877;
    public static final int border_f4 = 2131230889;
    public static final int bottom_shadow_bg = 2131230893;
    public static final int btn_bg_blue = 2131230901;
    public static final int btn_bg_gray = 2131230903;
    public static final int btn_bg_theme = 2131230907;
    /**
     * The same name exists in R$mipmap with value 2131689528, while this one is 2131230928; both
     * are plain ints, so passing the other class's constant still compiles but resolves a
     * different resource.
     */
    public static final int channel_read_top_bg = 2131230928;
    public static final int channel_subscribe_btn_bg = 2131230930;
    public static final int channel_subscribe_btn_bg2 = 2131230931;
    public static final int channel_tab_bg = 2131230932;
    public static final int dianzan_selector = 2131230969;
    public static final int digital_banner_bg = 2131230970;
    public static final int digital_banner_point = 2131230971;
    /**
     * The disable and enable point backgrounds are separate entries, 2131230972 and 2131230973;
     * switching between them means picking one constant or the other, not deriving one from the
     * other.
     */
    public static final int digital_banner_point_bg_disable = 2131230972;
    public static final int digital_banner_point_bg_enable = 2131230973;
    public static final int digital_item_recommed_bg = 2131230975;
    public static final int digital_top_btn_bg = 2131230976;
    public static final int divider_line = 2131230977;
    public static final int ic_action_arrow_right_grey = 2131231111;
    public static final int ic_action_dot_red = 2131231114;
    public static final int ic_action_expand_arrow = 2131231115;
    public static final int ic_action_expand_arrow_up = 2131231116;
    public static final int ic_action_play_small = 2131231117;
    public static final int media_bg = 2131231204;
    public static final int program_date_bg = 2131231301;
    public static final int program_month_bg = 2131231302;
    public static final int remark_edit_bg = 2131231314;
    public static final int rounded_edittext_gray = 2131231316;
    public static final int rounded_edittext_remark = 2131231318;
    public static final int scribe_bg_selector = 2131231324;
    public static final int small_video_progressbar = 2131231343;
    public static final int time_long_bg = 2131231362;
    public static final int title_shadow_bg = 2131231364;
    public static final int trans_50_r2 = 2131231377;
    public static final int trans_bg_32 = 2131231379;
    public static final int trans_d8_20_r4 = 2131231384;
    public static final int video_bg_shadow = 2131231409;
    public static final int white_r6 = 2131231424;

    private R$drawable() {
    }
}
