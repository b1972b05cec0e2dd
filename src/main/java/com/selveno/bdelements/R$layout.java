/*
 * Layout resource identifiers, passed to setContentView or LayoutInflater.inflate to build a view
 * tree. Views inside those layouts are then reached through R$id values. Several names repeat
 * view, drawable or image names from other classes with different numbers, so the class chosen
 * must match the API. Each field is a compile-time constant that javac inlines at every use.
 */
package com.selveno.bdelements;

/**
 * Final with a private constructor, so the class cannot be extended or instantiated and exists
 * only for its constants.
 */
public final class R$layout {
    public static final int activity_channel_edit = 2131558445;
    public static final int activity_fiction_anchor = 2131558462;
    public static final int activity_fiction_play = 2131558463;
    public static final int activity_fiction_search = 2131558465;
    public static final int activity_font_setting = 2131558468;
    public static final int activity_fun_service_detail = 2131558470;
    public static final int activity_hot_voice_read = 2131558471;
    public static final int activity_image_view = 2131558473;
    public static final int activity_link = 2131558481;
    public static final int activity_link_full = 2131558482;
    public static final int activity_my_face_changing_task = 2131558499;
    public static final int activity_new_link_full = 2131558501;
    public static final int activity_page = 2131558505;
    public static final int activity_search = 2131558513;
    public static final int activity_synthesis_service = 2131558519;
    public static final int activity_video_view = 2131558529;
    /**
     * R$id.banner_view_pager is 2131361981 and tags a view. This 2131558554 is a whole layout to
     * inflate, so passing the view id to an inflater would not load this layout.
     */
    public static final int banner_view_pager = 2131558554;
    public static final int caption_item = 2131558573;
    public static final int divider_line_no_margin = 2131558626;
    public static final int double_button_item = 2131558627;
    public static final int element_banner = 2131558633;
    public static final int element_card_scroll_item = 2131558634;
    public static final int element_half_line_menu = 2131558641;
    public static final int element_icon_menu = 2131558644;
    public static final int element_icon_menu_item = 2131558645;
    public static final int element_icon_menu_pager = 2131558646;
    public static final int element_icon_scroll_item = 2131558647;
    public static final int element_line_menu = 2131558648;
    public static final int element_line_pic = 2131558649;
    public static final int element_search = 2131558656;
    public static final int element_subject_menu = 2131558661;
    public static final int element_weather = 2131558666;
    /**
     * R$id.fa_tab (2131362371) names a view. This layout id is the one to inflate.
     */
    public static final int fa_tab = 2131558678;
    public static final int fiction_play_control = 2131558681;
    public static final int fiction_search_text_item = 2131558682;
    public static final int fragment_fiction_search = 2131558708;
    public static final int fragment_fun_photo = 2131558711;
    public static final int fragment_fun_service = 2131558712;
    public static final int fragment_fun_video = 2131558713;
    public static final int fragment_hot_voice = 2131558714;
    public static final int fragment_link = 2131558715;
    public static final int fragment_seaarch_list = 2131558742;
    /**
     * fragment_search_words and fragment_search_words2 are 2131558745 and 2131558746, two separate
     * layouts one apart.
     */
    public static final int fragment_search_words = 2131558745;
    public static final int fragment_search_words2 = 2131558746;
    public static final int fun_photo_item = 2131558757;
    public static final int fun_service_tab = 2131558758;
    public static final int fun_video_item = 2131558759;
    public static final int hot_item = 2131558768;
    public static final int hot_voice_item = 2131558769;
    public static final int item_card_banner = 2131558776;
    public static final int item_city = 2131558778;
    public static final int item_digital_horizontal = 2131558785;
    public static final int item_digital_top_hlist = 2131558787;
    public static final int item_gallery_text = 2131558792;
    public static final int more_channel_item = 2131558854;
    public static final int my_channel_item = 2131558887;
    /**
     * pic_group_1_1, 1_2, 2_1 and 2_2 are 2131558913 to 2131558916 in that order. For example,
     * pic_group_2_1 is pic_group_1_1 plus 2, an offset that holds only for the current numbering,
     * so select them by name.
     */
    public static final int pic_group_1_1 = 2131558913;
    public static final int pic_group_1_2 = 2131558914;
    public static final int pic_group_2_1 = 2131558915;
    public static final int pic_group_2_2 = 2131558916;
    public static final int pop_search = 2131558921;
    public static final int search_item = 2131558936;
    public static final int search_keyword_item = 2131558937;
    public static final int search_list_item = 2131558938;
    public static final int super_viewpager_layout = 2131558962;
    public static final int text_list_item = 2131558964;
    public static final int text_list_scroll_item = 2131558965;
    public static final int view_banner_card = 2131558987;
    public static final int view_card_scroll = 2131558992;
    public static final int view_digital_video = 2131559000;
    public static final int view_double_line_button = 2131559001;
    public static final int view_fiction_anchor = 2131559002;
    public static final int view_gallery_text = 2131559006;
    public static final int view_hlist_digital = 2131559007;
    public static final int view_icon_menu_card = 2131559008;
    public static final int view_player_float = 2131559032;
    public static final int view_scroll_icon = 2131559046;
    public static final int view_text_list = 2131559054;
    /**
     * R$drawable.vioce_dialog shares this name but is 2131231412, a drawable. This 2131559061 is
     * the layout.
     */
    public static final int vioce_dialog = 2131559061;

    private R$layout() {}
}
