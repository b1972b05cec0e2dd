/*
 * Mipmap image resource identifiers, used with image APIs such as setImageResource. Some names
 * match drawable or view ids with different numbers, and those are separate resources. Entries are
 * listed in text order with ascending values.
 */
package com.selveno.bdelements;

public final class R$mipmap {
    public static final int delete = 2131689559;
    public static final int downsave = 2131689589;
    /**
     * R$drawable.element_anchor_bg is 2131230979. This mipmap field, 2131689590, refers to a
     * different resource of the same name.
     */
    public static final int element_anchor_bg = 2131689590;
    public static final int element_anchor_bg_cover = 2131689591;
    public static final int element_anchor_dialog_bg = 2131689592;
    public static final int element_anchor_person = 2131689593;
    public static final int element_anchor_text1 = 2131689594;
    public static final int element_anchor_text2 = 2131689595;
    public static final int element_anchor_text3 = 2131689596;
    public static final int element_anchor_text_bg = 2131689597;
    public static final int fa_home = 2131689600;
    public static final int fiction_search_background = 2131689602;
    public static final int fiction_video_cover = 2131689603;
    public static final int home_back = 2131689616;
    /**
     * Ranks are ordered as text, so hot_10 (2131689618) comes right after hot_1 (2131689617), and
     * hot_2 is 2131689619. Code that maps a rank N to hot_1 plus N minus 1 gets hot_10 for rank 2
     * and misses rank 10, so a rank should be mapped to these fields through an explicit table.
     */
    public static final int hot_1 = 2131689617;
    public static final int hot_10 = 2131689618;
    public static final int hot_2 = 2131689619;
    public static final int hot_3 = 2131689620;
    public static final int hot_4 = 2131689621;
    public static final int hot_5 = 2131689622;
    public static final int hot_6 = 2131689623;
    public static final int hot_7 = 2131689624;
    public static final int hot_8 = 2131689625;
    public static final int hot_9 = 2131689626;
    public static final int hot_title = 2131689627;
    public static final int hot_voice_bg = 2131689628;
    public static final int hot_voice_read_back = 2131689629;
    public static final int hot_voice_read_bg = 2131689630;
    public static final int hot_voice_tb = 2131689631;
    public static final int nav_back_white = 2131689690;
    public static final int nav_btn_edit_close = 2131689698;
    public static final int nav_btn_share_white = 2131689700;
    public static final int nav_icon_search_gray = 2131689701;
    public static final int nav_search_icon = 2131689703;
    public static final int not_logged_in_icon = 2131689709;
    public static final int player_btn_digital = 2131689722;
    public static final int re_play = 2131689768;
    public static final int re_voice = 2131689769;
    public static final int search_element_icon = 2131689793;
    public static final int search_his_clear = 2131689795;
    public static final int search_voice_log = 2131689797;
    public static final int synthesis_bg = 2131689833;
    public static final int text_list_spot = 2131689856;
    public static final int top_pic = 2131689861;
    public static final int vioce_dialog_personnel = 2131690022;
    public static final int voice = 2131690023;
    public static final int voice_play = 2131690024;

    private R$mipmap() {}
}
