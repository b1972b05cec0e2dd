/*
 * View identifiers that layouts give to their views. Code passes them to findViewById or uses them
 * to tell views apart, for example in click handlers. The values ascend in declaration order, so
 * related names such as text, text1, text2 and text3 get neighboring numbers. Many names also
 * appear in R$layout, R$mipmap, R$color or R$string with different values, so the containing class
 * decides which resource an id refers to.
 */
package com.selveno.bdelements;

/**
 * Every field is a compile-time constant. javac inlines its value at each use, so switch
 * statements on these ids compile to fixed case labels, and any reader must be rebuilt when a
 * value here changes.
 */
public final class R$id {
    public static final int arrow = 2131361931;
    public static final int auto_scroll_view = 2131361967;
    /**
     * back (2131361970) and back_btn (2131361971) are different ids. A view tagged with one is not
     * found by a lookup using the other.
     */
    public static final int back = 2131361970;
    public static final int back_btn = 2131361971;
    public static final int banner_container = 2131361976;
    public static final int banner_root_view = 2131361977;
    public static final int banner_title = 2131361978;
    public static final int banner_title_background = 2131361979;
    public static final int banner_title_container = 2131361980;
    public static final int banner_view_pager = 2131361981;
    public static final int bottom_shadow = 2131362005;
    public static final int button_list = 2131362035;
    public static final int button_title_image = 2131362036;
    public static final int button_title_text = 2131362037;
    public static final int bvp_layout_indicator = 2131362038;
    public static final int bvp_main = 2131362039;
    public static final int caption = 2131362056;
    public static final int caption_view = 2131362057;
    public static final int children = 2131362101;
    public static final int city = 2131362113;
    public static final int clear_history = 2131362118;
    public static final int close_btn = 2131362130;
    /**
     * container1 and container2 are 2131362169 and 2131362170. They are distinct ids for two
     * views, not one id used twice.
     */
    public static final int container1 = 2131362169;
    public static final int container2 = 2131362170;
    public static final int content_title = 2131362175;
    public static final int convert_text = 2131362179;
    public static final int cover = 2131362186;
    public static final int date = 2131362204;
    /**
     * describe, describe1 and describe2 run 2131362227, 2131362228, 2131362229. describe1 is one
     * above describe, so the numbered forms follow the base name directly.
     */
    public static final int describe = 2131362227;
    public static final int describe1 = 2131362228;
    public static final int describe2 = 2131362229;
    public static final int detail_back = 2131362236;
    public static final int dialog_buttons = 2131362241;
    public static final int dialog_text = 2131362243;
    public static final int digital_hlist = 2131362246;
    public static final int double_button_icon = 2131362269;
    public static final int double_button_title = 2131362270;
    public static final int edit_btn = 2131362289;
    public static final int error_msg = 2131362312;
    /**
     * R$mipmap.fa_home is 2131689600 and names an image. This field, 2131362369, names a view, so
     * findViewById needs this one.
     */
    public static final int fa_home = 2131362369;
    public static final int fa_pager = 2131362370;
    /**
     * R$layout.fa_tab (2131558678) is a layout, while this is a view id. Inflating with this value
     * or searching with the layout value will not find the intended resource.
     */
    public static final int fa_tab = 2131362371;
    public static final int fa_tab_line = 2131362372;
    public static final int fa_tab_name = 2131362373;
    public static final int fa_top_back = 2131362374;
    public static final int fiction_anchor = 2131362381;
    public static final int fiction_person = 2131362382;
    public static final int font_slide_bar = 2131362423;
    public static final int fp_home = 2131362427;
    public static final int fp_person_top = 2131362428;
    public static final int fp_top_back = 2131362429;
    public static final int fragment_container = 2131362430;
    public static final int frame = 2131362432;
    public static final int fun_list_refresh = 2131362445;
    public static final int fun_pager = 2131362446;
    public static final int fun_photo = 2131362447;
    public static final int fun_photo_list = 2131362448;
    public static final int fun_tab = 2131362449;
    public static final int fun_video = 2131362450;
    public static final int fun_video_list = 2131362451;
    public static final int gallery_content = 2131362453;
    public static final int gallery_content1 = 2131362454;
    public static final int gong_neng = 2131362466;
    /**
     * headpic1 to headpic3 are 2131362484 to 2131362486, one apart each.
     */
    public static final int headpic1 = 2131362484;
    public static final int headpic2 = 2131362485;
    public static final int headpic3 = 2131362486;
    public static final int history_search = 2131362493;
    public static final int hot_bg = 2131362499;
    public static final int hot_icon = 2131362500;
    public static final int hot_index = 2131362501;
    public static final int hot_search = 2131362502;
    public static final int hot_search_text = 2131362503;
    public static final int hot_text_list = 2131362504;
    /**
     * hot_title also exists in R$mipmap as 2131689627. Only this 2131362505 matches a view.
     */
    public static final int hot_title = 2131362505;
    public static final int hot_voice_read = 2131362506;
    public static final int hot_voice_read_back = 2131362507;
    public static final int hot_voice_read_content = 2131362508;
    public static final int hot_voice_read_text_bg = 2131362509;
    public static final int hot_voice_read_title = 2131362510;
    public static final int hot_voice_text = 2131362511;
    /**
     * icon, icon1 and icon2 are 2131362513 to 2131362515, but icon_list is 2131362517, not
     * 2131362516. An id computed by adding an offset to icon would not land on icon_list, so use
     * the named fields.
     */
    public static final int icon = 2131362513;
    public static final int icon1 = 2131362514;
    public static final int icon2 = 2131362515;
    public static final int icon_list = 2131362517;
    public static final int icon_menu_card_back = 2131362518;
    public static final int icon_menu_card_container = 2131362519;
    public static final int icon_menu_card_list = 2131362520;
    public static final int icon_menu_card_title = 2131362521;
    public static final int icon_pager = 2131362522;
    public static final int image = 2131362526;
    public static final int image_detail = 2131362532;
    /**
     * R$color.line is 2131099811 and names a color. This 2131362616 names a view, so the two must
     * not be swapped even though they share a name.
     */
    public static final int line = 2131362616;
    public static final int list = 2131362627;
    public static final int ll_banner_point = 2131362658;
    public static final int loading = 2131362661;
    public static final int mLlRoot = 2131362678;
    public static final int mSuperViewPager = 2131362679;
    public static final int mViewPager = 2131362680;
    public static final int mine = 2131362788;
    public static final int more_channel = 2131362810;
    public static final int more_channel_grid = 2131362811;
    public static final int my_channel = 2131362842;
    public static final int my_channel_grid = 2131362843;
    public static final int net_err = 2131362867;
    public static final int net_err_view = 2131362868;
    public static final int no_info = 2131362889;
    public static final int not_allow_view = 2131362904;
    public static final int num = 2131362908;
    public static final int pic = 2131362977;
    /**
     * The pic_ group is not one continuous run. pic_bottom_left and pic_bottom_right are
     * 2131362983 and 2131362984, but pic_left is 2131362987. Counting forward from pic_bottom_left
     * therefore misses pic_left, so each position has to be referenced by its own field.
     */
    public static final int pic_bottom_left = 2131362983;
    public static final int pic_bottom_right = 2131362984;
    public static final int pic_left = 2131362987;
    public static final int pic_right = 2131362988;
    public static final int pic_top_left = 2131362989;
    public static final int pic_top_right = 2131362990;
    public static final int play_btn = 2131362993;
    public static final int player = 2131362997;
    public static final int player_float_view = 2131362999;
    public static final int pre_point = 2131363011;
    /**
     * R$mipmap.re_play (2131689768) is the image. This 2131363072 is the view that may display it.
     */
    public static final int re_play = 2131363072;
    public static final int re_search = 2131363073;
    public static final int re_voice = 2131363074;
    public static final int read_num = 2131363075;
    /**
     * R$string.search is 2131886321, a string id for getString. This 2131363187 is a view id, and
     * the matching names do not make the values interchangeable.
     */
    public static final int search = 2131363187;
    public static final int search_box = 2131363190;
    public static final int search_btn = 2131363191;
    public static final int search_btn_text = 2131363192;
    public static final int search_clear = 2131363194;
    public static final int search_keyword = 2131363201;
    public static final int search_keyword_pic = 2131363202;
    public static final int search_list = 2131363203;
    public static final int search_list_lv = 2131363204;
    public static final int search_text = 2131363209;
    public static final int search_text_current = 2131363210;
    public static final int search_text_lay = 2131363211;
    public static final int search_voice_btn = 2131363212;
    public static final int share_btn = 2131363240;
    public static final int size_set_container = 2131363273;
    public static final int source = 2131363289;
    public static final int spread = 2131363298;
    public static final int subtitle = 2131363335;
    public static final int synth_home = 2131363342;
    public static final int synth_pager = 2131363343;
    public static final int synth_person_top = 2131363344;
    public static final int synth_tab = 2131363345;
    public static final int synth_top_back = 2131363346;
    public static final int tag = 2131363355;
    public static final int take_photo = 2131363369;
    public static final int temp = 2131363370;
    /**
     * text, text1, text2 and text3 are 2131363372 to 2131363375, one apart in that order.
     */
    public static final int text = 2131363372;
    public static final int text1 = 2131363373;
    public static final int text2 = 2131363374;
    public static final int text3 = 2131363375;
    public static final int text_list = 2131363385;
    public static final int text_title = 2131363386;
    /**
     * title, title1 and title2 are 2131363408 to 2131363410 in order.
     */
    public static final int title = 2131363408;
    public static final int title1 = 2131363409;
    public static final int title2 = 2131363410;
    public static final int top_person = 2131363446;
    public static final int tv_banner_content = 2131363475;
    public static final int video_container = 2131363552;
    public static final int video_cover = 2131363553;
    public static final int video_frame = 2131363555;
    public static final int video_sign = 2131363558;
    public static final int view_pager = 2131363570;
    public static final int voice_dialog_close = 2131363578;
    public static final int vp_banner = 2131363580;
    public static final int weather = 2131363581;
    public static final int web = 2131363583;
    public static final int words = 2131363594;

    /**
     * The private constructor means no instance can exist. The class only supplies these
     * constants.
     */
    private R$id() {}
}
