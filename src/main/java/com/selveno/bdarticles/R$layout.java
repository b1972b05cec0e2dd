/*
 * Holds the int identifiers of layout resources, each a constant naming a layout to inflate, with
 * no state or logic. Some names repeat view ids from R$id, such as album_item, digital_float and
 * digital_top_list, yet the values differ, so the class prefix decides which kind of resource an
 * int refers to.
 */
package com.selveno.bdarticles;

public final class R$layout {
    /**
     * The activity_* layouts run from 2131558435 to 2131558527 with gaps between many of them.
     */
    public static final int activity_album = 2131558435;
    public static final int activity_article = 2131558437;
    public static final int activity_article_digital = 2131558438;
    public static final int activity_article_list = 2131558439;
    public static final int activity_artplayer_full = 2131558440;
    public static final int activity_channel = 2131558444;
    public static final int activity_city = 2131558450;
    public static final int activity_digital_list = 2131558457;
    public static final int activity_digital_video = 2131558458;
    public static final int activity_digital_video_detail = 2131558459;
    public static final int activity_fiction_read = 2131558464;
    public static final int activity_main = 2131558491;
    public static final int activity_media_group = 2131558492;
    public static final int activity_media_page = 2131558493;
    public static final int activity_remark = 2131558511;
    public static final int activity_short_video_player = 2131558516;
    public static final int activity_subject = 2131558518;
    public static final int activity_time_line = 2131558520;
    public static final int activity_user_active = 2131558522;
    /**
     * activity_video_detail and activity_video_detail2 are two independent layouts, 2131558527 and
     * 2131558528; the trailing digit only separates the names.
     */
    public static final int activity_video_detail = 2131558527;
    public static final int activity_video_detail2 = 2131558528;
    /**
     * This album_item is 2131558532; R$id.album_item is 2131361895, a view id, so the two cannot
     * stand in for each other even though both are ints.
     */
    public static final int album_item = 2131558532;
    public static final int article_audio = 2131558534;
    public static final int article_element_container = 2131558535;
    public static final int article_long_pic = 2131558536;
    public static final int article_no_pic = 2131558537;
    public static final int article_search_item = 2131558538;
    public static final int article_small_pic = 2131558539;
    public static final int article_three_pic = 2131558541;
    public static final int article_video = 2131558542;
    public static final int channel_item = 2131558576;
    public static final int channel_order_item = 2131558577;
    public static final int channel_tab_item = 2131558579;
    public static final int comment_item = 2131558587;
    public static final int digital_banner = 2131558620;
    /**
     * digital_float (2131558621) and digital_float_new (2131558622) are distinct layouts;
     * R$id.digital_float and R$id.new_digital_float are view ids with the words in another order.
     */
    public static final int digital_float = 2131558621;
    public static final int digital_float_new = 2131558622;
    public static final int digital_player_activity = 2131558623;
    public static final int digital_three_pic = 2131558624;
    public static final int digital_top_list = 2131558625;
    public static final int double_video_item = 2131558629;
    /**
     * The four element_content_list_* variants, with or without nopic and dark in the name, are
     * separate ids from 2131558635 to 2131558638; picking a variant means choosing one constant,
     * not combining flags.
     */
    public static final int element_content_list_dark_item = 2131558635;
    public static final int element_content_list_item = 2131558636;
    public static final int element_content_list_nopic_dark_item = 2131558637;
    public static final int element_content_list_nopic_item = 2131558638;
    public static final int element_horizontal_video = 2131558642;
    public static final int element_horizontal_video_item = 2131558643;
    /**
     * element_list_commend and its _dark twin are 2131558650 and 2131558651, and
     * element_square_commend follows the same pairing at 2131558658 and 2131558659.
     */
    public static final int element_list_commend = 2131558650;
    public static final int element_list_commend_dark = 2131558651;
    public static final int element_media_area_commend_line_item = 2131558652;
    public static final int element_media_area_commend_square_item = 2131558653;
    public static final int element_media_area_commend_view = 2131558654;
    public static final int element_scroll_notice = 2131558655;
    public static final int element_square_commend = 2131558658;
    public static final int element_square_commend_dark = 2131558659;
    public static final int element_square_commend_item = 2131558660;
    /**
     * The fragment_* layouts span 2131558685 to 2131558756, sparse within that range.
     */
    public static final int fragment_album = 2131558685;
    public static final int fragment_all_media = 2131558686;
    public static final int fragment_anchor_show = 2131558687;
    public static final int fragment_article = 2131558688;
    public static final int fragment_article_search = 2131558689;
    public static final int fragment_article_with_element = 2131558690;
    public static final int fragment_channel_list = 2131558693;
    public static final int fragment_channel_order = 2131558694;
    public static final int fragment_city = 2131558699;
    public static final int fragment_digital_article = 2131558700;
    public static final int fragment_digital_diy = 2131558701;
    public static final int fragment_digital_ln = 2131558702;
    public static final int fragment_digital_video = 2131558703;
    public static final int fragment_diy_no_channel = 2131558704;
    public static final int fragment_diy_page = 2131558705;
    public static final int fragment_diy_single = 2131558706;
    public static final int fragment_media_article = 2131558722;
    public static final int fragment_media_list = 2131558723;
    public static final int fragment_media_video = 2131558724;
    public static final int fragment_my_channel = 2131558725;
    public static final int fragment_my_collection = 2131558726;
    public static final int fragment_my_history = 2131558727;
    public static final int fragment_my_subscribe = 2131558731;
    public static final int fragment_program = 2131558737;
    public static final int fragment_short_video = 2131558747;
    public static final int fragment_subject = 2131558751;
    public static final int fragment_time_line = 2131558752;
    public static final int fragment_vertical_tab = 2131558755;
    public static final int fragment_video = 2131558756;
    public static final int item_circle = 2131558777;
    public static final int item_city = 2131558778;
    public static final int item_commend = 2131558779;
    public static final int item_digital_recommed = 2131558786;
    /**
     * item_scroll_commend_* holds four layouts, horizontal and vertical each with a _dark twin, at
     * 2131558807 to 2131558810.
     */
    public static final int item_scroll_commend_horizontal = 2131558807;
    public static final int item_scroll_commend_horizontal_dark = 2131558808;
    public static final int item_scroll_commend_vertical = 2131558809;
    public static final int item_scroll_commend_vertical_dark = 2131558810;
    public static final int live_new_article_item = 2131558817;
    public static final int media_type_divider = 2131558842;
    public static final int playerdialog = 2131558919;
    public static final int program_art_item = 2131558922;
    public static final int program_date_item = 2131558923;
    public static final int program_month_art_item = 2131558924;
    /**
     * The short_video_* layouts sit consecutively at 2131558947 to 2131558953.
     */
    public static final int short_video_comment_view = 2131558947;
    public static final int short_video_control_panel = 2131558948;
    public static final int short_video_item = 2131558949;
    public static final int short_video_player = 2131558950;
    public static final int short_video_player_bottom = 2131558951;
    public static final int short_video_player_right = 2131558952;
    public static final int short_video_remark_item = 2131558953;
    public static final int single_media_item = 2131558959;
    public static final int time_line_item = 2131558966;
    public static final int time_line_log_item = 2131558967;
    public static final int tl_dialog_date_picker = 2131558968;
    public static final int user_read_item = 2131558978;
    /**
     * video_item_idle and video_item_playing are two separate layouts, 2131558980 and 2131558981.
     */
    public static final int video_item_idle = 2131558980;
    public static final int video_item_playing = 2131558981;
    public static final int video_list_item = 2131558982;
    public static final int view_album = 2131558984;
    public static final int view_album_list_item = 2131558985;
    public static final int view_commend = 2131558996;
    public static final int view_comment_list = 2131558997;
    public static final int view_float_digital = 2131559004;
    public static final int view_live_news = 2131559011;
    public static final int view_no_comment = 2131559029;
    public static final int view_program_month = 2131559035;
    public static final int view_scroll_commend = 2131559045;
    /**
     * view_video_page_scroll and view_video_page_scroll2 are independent layouts, 2131559059 and
     * 2131559060.
     */
    public static final int view_video_page_scroll = 2131559059;
    public static final int view_video_page_scroll2 = 2131559060;

    private R$layout() {
    }
}
