/*
 * Drawable resource identifiers, passed to APIs such as setImageResource, setBackgroundResource or
 * ContextCompat.getDrawable. Several names also appear in R$mipmap, R$color or R$layout with
 * different numbers. Each class is its own namespace, so the class must match the API that
 * receives the id. Every field is a compile-time constant, so javac copies its number into each
 * class that reads it, and readers compiled earlier keep the old number until rebuilt.
 */
package com.selveno.bdelements;

public final class R$drawable {
    public static final int banner_grident_bg = 2131230862;
    public static final int bg_gray = 2131230877;
    public static final int btn_bg_theme = 2131230907;
    public static final int btn_theme_border = 2131230918;
    /**
     * Despite its name, this is declared as a drawable id, so it belongs with drawable lookups and
     * not with getColor.
     */
    public static final int button_text_color = 2131230920;
    public static final int card_banner_bottom_shadow_bg = 2131230926;
    public static final int channel_tag_bg_white = 2131230933;
    public static final int circle_tab_r50 = 2131230938;
    public static final int digital_item_h_bg = 2131230974;
    public static final int double_button_border = 2131230978;
    /**
     * R$mipmap.element_anchor_bg is 2131689590, not this 2131230979. Passing the mipmap field
     * where this drawable is meant selects a different resource.
     */
    public static final int element_anchor_bg = 2131230979;
    public static final int element_anchor_bg_cover = 2131230980;
    public static final int element_anchor_dialog_bg = 2131230981;
    public static final int element_right_arrow = 2131230982;
    public static final int fiction_hot_voice_bg = 2131231065;
    public static final int fiction_search_bg = 2131231066;
    public static final int fiction_search_gongneng_bg = 2131231067;
    public static final int fiction_search_text_background = 2131231068;
    public static final int fiction_search_text_bg = 2131231069;
    /**
     * R$color.fun_service_btn shares this name but holds 2131099774, a color id. Using it here
     * would ask a drawable API for a color resource.
     */
    public static final int fun_service_btn = 2131231079;
    public static final int fun_service_tab1_btn = 2131231080;
    public static final int fun_service_tab_btn = 2131231081;
    public static final int fun_service_tab_selector = 2131231082;
    public static final int gray_f6_r4 = 2131231099;
    public static final int hot_voice_read_bg = 2131231109;
    public static final int hot_voice_read_text_bg = 2131231110;
    public static final int ic_action_close_dark = 2131231112;
    public static final int ic_action_close_gray = 2131231113;
    public static final int ic_baseline_delete_24 = 2131231120;
    public static final int ic_baseline_get_app_24 = 2131231121;
    public static final int ic_baseline_mic_none_24 = 2131231122;
    public static final int ic_md_cancel = 2131231142;
    public static final int ic_md_keyboard_arrow_right = 2131231145;
    public static final int more_item_shadow_bg = 2131231224;
    public static final int my_channel_item_bg = 2131231263;
    /**
     * The disable and enable pair sits next to each other: 2131231299 and 2131231300. The
     * shape_banner_point pair below is laid out the same way.
     */
    public static final int point_bg_disable = 2131231299;
    public static final int point_bg_enable = 2131231300;
    public static final int rounded_video_background = 2131231319;
    public static final int search_element_bg = 2131231326;
    public static final int search_his_bg = 2131231327;
    public static final int search_top_background = 2131231328;
    public static final int selector_banner_point = 2131231331;
    public static final int selector_point = 2131231332;
    public static final int shape_banner_point_bg_disable = 2131231335;
    public static final int shape_banner_point_bg_enable = 2131231336;
    public static final int talking_others_bg = 2131231354;
    public static final int talking_self_bg = 2131231355;
    public static final int video_bg_shadow = 2131231409;
    public static final int vioce_dialog = 2131231412;

    /**
     * The private constructor blocks instances. Together with the final class, this leaves the
     * type as a holder of constants only.
     */
    private R$drawable() {}
}
