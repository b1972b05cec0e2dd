/*
 * Holds the int identifiers of view ids, one public static final constant per name and nothing
 * else. Code reads them by name to locate views, and because each is a compile-time constant it
 * can also serve as a switch case label. Values rise with the alphabetical order of the names but
 * leave gaps: ab_text is 2131361816 and above_views is 2131361818, so no value can be computed
 * from its neighbour.
 */
package com.selveno.bdarticles;

public final class R$id {
    public static final int ab_text = 2131361816;
    public static final int above_views = 2131361818;
    /**
     * The album_* ids run contiguously from 2131361893 to 2131361901, right after the jump from
     * above_views at 2131361818; only the names group them.
     */
    public static final int album_btn = 2131361893;
    public static final int album_describe = 2131361894;
    /**
     * This album_item is a view id, 2131361895; R$layout.album_item is 2131558532, and passing
     * this one where a layout id is expected still compiles because both are plain ints.
     */
    public static final int album_item = 2131361895;
    public static final int album_logo = 2131361896;
    public static final int album_name = 2131361897;
    public static final int album_title = 2131361898;
    public static final int album_top = 2131361899;
    public static final int album_video_count = 2131361900;
    public static final int album_view = 2131361901;
    public static final int anchor_art_list = 2131361912;
    public static final int anchor_art_refresh = 2131361913;
    public static final int anchor_tab = 2131361915;
    public static final int appbar = 2131361922;
    /**
     * The approve ids are five separate views, 2131361923 to 2131361928 with 2131361925 unused
     * here; none of them stands for the whole group.
     */
    public static final int approve = 2131361923;
    public static final int approve_btn = 2131361924;
    public static final int approve_icon = 2131361926;
    public static final int approve_image = 2131361927;
    public static final int approve_num = 2131361928;
    public static final int area = 2131361930;
    /**
     * art1 to art4 currently hold consecutive values 2131361937 to 2131361940, but nothing binds
     * them, so reaching art3 by adding 2 to art1 rests on these literals alone.
     */
    public static final int art1 = 2131361937;
    public static final int art2 = 2131361938;
    public static final int art3 = 2131361939;
    public static final int art4 = 2131361940;
    public static final int art_num = 2131361941;
    public static final int article_list = 2131361942;
    public static final int article_more = 2131361943;
    public static final int artlist = 2131361944;
    public static final int arts_list = 2131361945;
    /**
     * back and back_btn are separate ids, 2131361970 and 2131361971; a view tagged with one is not
     * found by a lookup on the other.
     */
    public static final int back = 2131361970;
    public static final int back_btn = 2131361971;
    public static final int banner_card_view = 2131361975;
    public static final int banner_root_view = 2131361977;
    public static final int big_container = 2131361991;
    public static final int big_image = 2131361992;
    public static final int big_title = 2131361993;
    /**
     * bottom (2131361996) and top (2131363439) are far apart in value; any pairing of the two
     * exists only in their names.
     */
    public static final int bottom = 2131361996;
    public static final int bottom_container = 2131362000;
    public static final int bottom_seek_progress = 2131362004;
    public static final int bottom_shadow = 2131362005;
    public static final int bottom_view = 2131362007;
    public static final int bucket = 2131362031;
    public static final int calendar_btn = 2131362043;
    public static final int cancel_btn = 2131362053;
    public static final int change_area = 2131362073;
    /**
     * The channel_* ids span 2131362074 to 2131362089 but skip 2131362081 and 2131362082, so the
     * run is not a dense block that could be indexed.
     */
    public static final int channel_back = 2131362074;
    public static final int channel_icon = 2131362075;
    public static final int channel_info_view = 2131362076;
    public static final int channel_intro = 2131362077;
    public static final int channel_list = 2131362078;
    public static final int channel_name = 2131362079;
    public static final int channel_refresh = 2131362080;
    public static final int channel_tab_container = 2131362083;
    public static final int channel_tab_fire = 2131362084;
    public static final int channel_tab_icon = 2131362085;
    public static final int channel_tab_icon_container = 2131362086;
    public static final int channel_tab_name = 2131362087;
    public static final int channel_title = 2131362088;
    public static final int channel_top_bar = 2131362089;
    public static final int children = 2131362101;
    public static final int city = 2131362113;
    public static final int city_list = 2131362114;
    /**
     * close, close1 and close_btn are three different ids (2131362128, 2131362129, 2131362130);
     * the digit in close1 does not put it in a series with close.
     */
    public static final int close = 2131362128;
    public static final int close1 = 2131362129;
    public static final int close_btn = 2131362130;
    public static final int collect = 2131362135;
    public static final int collect_btn = 2131362136;
    public static final int collect_image = 2131362137;
    /**
     * The commend_* and comment_* groups differ by one letter yet hold unrelated values, for
     * example commend_title 2131362146 against comment_title 2131362156.
     */
    public static final int commend_change = 2131362141;
    public static final int commend_image = 2131362142;
    public static final int commend_list = 2131362143;
    public static final int commend_title = 2131362146;
    public static final int commend_view = 2131362148;
    public static final int comment = 2131362149;
    public static final int comment_btn = 2131362151;
    public static final int comment_list = 2131362152;
    public static final int comment_more_btn = 2131362153;
    public static final int comment_num = 2131362154;
    public static final int comment_refresh = 2131362155;
    public static final int comment_title = 2131362156;
    public static final int container = 2131362168;
    public static final int content = 2131362171;
    public static final int content_cover = 2131362173;
    public static final int content_title = 2131362175;
    public static final int controlPlane = 2131362178;
    public static final int cover = 2131362186;
    public static final int current = 2131362198;
    public static final int current_city = 2131362200;
    /**
     * date_select and date_selector hold 2131362210 and 2131362211; using the wrong one compiles
     * and finds a different view or none.
     */
    public static final int date = 2131362204;
    public static final int date_btn = 2131362207;
    public static final int date_picker = 2131362208;
    public static final int date_select = 2131362210;
    public static final int date_selector = 2131362211;
    public static final int describe = 2131362227;
    public static final int describes = 2131362230;
    /**
     * digital_bg here (2131362244) shares its name with R$mipmap.digital_bg (2131689564); this one
     * names a view, that one an image resource.
     */
    public static final int digital_bg = 2131362244;
    /**
     * R$layout.digital_float is 2131558621 and new_digital_float below is 2131362874; each of the
     * three is its own constant.
     */
    public static final int digital_float = 2131362245;
    public static final int digital_list1 = 2131362247;
    public static final int digital_list2 = 2131362248;
    /**
     * R$layout also declares digital_top_list, with 2131558625 against this 2131362249.
     */
    public static final int digital_top_list = 2131362249;
    public static final int expend_btn = 2131362368;
    public static final int flash_title = 2131362401;
    public static final int float1 = 2131362406;
    public static final int float2 = 2131362407;
    public static final int float_image = 2131362408;
    public static final int follow_btn = 2131362416;
    public static final int fragment_container = 2131362430;
    public static final int header = 2131362481;
    public static final int headpic = 2131362483;
    public static final int icon = 2131362513;
    /**
     * image precedes image1 to image4 at 2131362526 to 2131362530; image is not an alias for
     * image1.
     */
    public static final int image = 2131362526;
    public static final int image1 = 2131362527;
    public static final int image2 = 2131362528;
    public static final int image3 = 2131362529;
    public static final int image4 = 2131362530;
    public static final int imgOperation = 2131362552;
    public static final int imglist = 2131362556;
    public static final int iv_image = 2131362590;
    public static final int layout = 2131362602;
    public static final int layout_bottom = 2131362603;
    public static final int line = 2131362616;
    /**
     * list is 2131362627 and list1 to list5 follow at 2131362628 to 2131362632, while list_more
     * jumps to 2131362635, so offsets from list stop being consecutive past list5.
     */
    public static final int list = 2131362627;
    public static final int list1 = 2131362628;
    public static final int list2 = 2131362629;
    public static final int list3 = 2131362630;
    public static final int list4 = 2131362631;
    public static final int list5 = 2131362632;
    public static final int list_more = 2131362635;
    public static final int list_more1 = 2131362636;
    public static final int list_more2 = 2131362637;
    public static final int list_name1 = 2131362638;
    public static final int list_name2 = 2131362639;
    public static final int list_title = 2131362640;
    public static final int list_title_icon = 2131362641;
    public static final int live_new_article_cover = 2131362645;
    public static final int live_new_article_long = 2131362646;
    public static final int live_new_article_title = 2131362647;
    public static final int live_new_cover_container = 2131362648;
    public static final int llAlert = 2131362655;
    public static final int llOperation = 2131362656;
    public static final int llProgressTime = 2131362657;
    public static final int ll_banner_point = 2131362658;
    /**
     * loading (2131362661) and loading_view (2131362663) are distinct ids for distinct views.
     */
    public static final int loading = 2131362661;
    public static final int loading_view = 2131362663;
    public static final int location = 2131362665;
    public static final int logo = 2131362671;
    public static final int main_container = 2131362681;
    public static final int more = 2131362807;
    public static final int more_btn = 2131362809;
    public static final int name = 2131362853;
    public static final int name_line = 2131362856;
    public static final int net_err_view = 2131362868;
    public static final int new_digital_float = 2131362874;
    public static final int nickname = 2131362880;
    public static final int no_comment = 2131362886;
    /**
     * no_data also names an R$mipmap image (2131689708); this 2131362887 is only a view id.
     */
    public static final int no_data = 2131362887;
    public static final int no_info = 2131362889;
    public static final int no_remark = 2131362896;
    public static final int no_remark_pic = 2131362897;
    public static final int no_remark_text = 2131362898;
    public static final int out = 2131362935;
    public static final int out_scroll = 2131362936;
    public static final int page_scroll = 2131362947;
    public static final int pbOperation = 2131362959;
    /**
     * pic is 2131362977, pic1 to pic5 are 2131362978 to 2131362982, and pic_container jumps to
     * 2131362986.
     */
    public static final int pic = 2131362977;
    public static final int pic1 = 2131362978;
    public static final int pic2 = 2131362979;
    public static final int pic3 = 2131362980;
    public static final int pic4 = 2131362981;
    public static final int pic5 = 2131362982;
    public static final int pic_container = 2131362986;
    public static final int play_btn = 2131362993;
    public static final int play_num = 2131362994;
    public static final int play_num_container = 2131362995;
    public static final int player = 2131362997;
    public static final int player_container = 2131362998;
    /**
     * program_art_* (2131363030 to 2131363032) and program_month_art_* (2131363041 to 2131363044)
     * are separate groups; looking up program_art_title does not find a view tagged
     * program_month_art_title.
     */
    public static final int program_art_cover = 2131363030;
    public static final int program_art_time = 2131363031;
    public static final int program_art_title = 2131363032;
    public static final int program_month = 2131363040;
    public static final int program_month_art_cover = 2131363041;
    public static final int program_month_art_date = 2131363042;
    public static final int program_month_art_time = 2131363043;
    public static final int program_month_art_title = 2131363044;
    public static final int program_month_confirm = 2131363045;
    /**
     * program_month_left and program_month_right recur in R$mipmap as 2131689752 and 2131689753,
     * image ids rather than these view ids.
     */
    public static final int program_month_left = 2131363046;
    public static final int program_month_right = 2131363047;
    public static final int progress = 2131363055;
    public static final int publisher = 2131363062;
    public static final int read_num = 2131363075;
    public static final int read_text = 2131363076;
    public static final int read_top_view = 2131363077;
    public static final int read_tt = 2131363078;
    public static final int readnum = 2131363079;
    public static final int recommend = 2131363080;
    public static final int recommend_list = 2131363081;
    public static final int recyclerview = 2131363087;
    /**
     * refresh (2131363088) and refresh_layout (2131363090) are distinct, as are prefixed ones such
     * as search_refresh and swipe_refresh_layout; each refresh view is reached only through its
     * own constant.
     */
    public static final int refresh = 2131363088;
    public static final int refresh_layout = 2131363090;
    public static final int remark_text = 2131363119;
    public static final int right_view = 2131363137;
    public static final int scan_btn = 2131363168;
    public static final int scribe = 2131363175;
    public static final int scroll = 2131363176;
    public static final int scroll_view = 2131363185;
    public static final int search_box = 2131363190;
    public static final int search_btn = 2131363191;
    public static final int search_list = 2131363203;
    public static final int search_refresh = 2131363207;
    public static final int search_text = 2131363209;
    public static final int share = 2131363239;
    public static final int share_btn = 2131363240;
    public static final int share_btn_top = 2131363241;
    public static final int small_container = 2131363279;
    public static final int source = 2131363289;
    public static final int spread = 2131363298;
    /**
     * sroll_banner (2131363311) is a separate constant from scroll (2131363176) and scroll_view
     * (2131363185).
     */
    public static final int sroll_banner = 2131363311;
    public static final int start = 2131363317;
    public static final int start_layout = 2131363321;
    /**
     * sub_btn, subscribe, subscribe_btn and scribe above are four ids with unrelated values
     * (2131363329, 2131363333, 2131363334, 2131363175).
     */
    public static final int sub_btn = 2131363329;
    public static final int subscribe = 2131363333;
    public static final int subscribe_btn = 2131363334;
    public static final int svga = 2131363339;
    public static final int swipe_refresh_layout = 2131363340;
    public static final int tab = 2131363347;
    public static final int tab_viewpager = 2131363353;
    public static final int tablayout = 2131363354;
    public static final int temp = 2131363370;
    public static final int time = 2131363396;
    /**
     * The time_line_* ids fill 2131363397 to 2131363406 without gaps here, though only these
     * literals keep them in that order.
     */
    public static final int time_line_append_btn = 2131363397;
    public static final int time_line_date = 2131363398;
    public static final int time_line_date_container = 2131363399;
    public static final int time_line_log_cover = 2131363400;
    public static final int time_line_log_cover_container = 2131363401;
    public static final int time_line_log_num = 2131363402;
    public static final int time_line_log_region = 2131363403;
    public static final int time_line_log_time_long = 2131363404;
    public static final int time_line_log_title = 2131363405;
    public static final int time_line_logs = 2131363406;
    public static final int time_long = 2131363407;
    /**
     * title is 2131363408 and title1 to title5 follow at 2131363409 to 2131363413.
     */
    public static final int title = 2131363408;
    public static final int title1 = 2131363409;
    public static final int title2 = 2131363410;
    public static final int title3 = 2131363411;
    public static final int title4 = 2131363412;
    public static final int title5 = 2131363413;
    public static final int title_bar = 2131363417;
    public static final int title_container = 2131363419;
    public static final int title_img = 2131363423;
    /**
     * R$color.top shares this name with value 2131100500; this 2131363439 identifies a view.
     */
    public static final int top = 2131363439;
    public static final int top_arrow = 2131363442;
    public static final int top_container = 2131363444;
    public static final int top_image = 2131363445;
    public static final int top_pic = 2131363447;
    public static final int top_text = 2131363450;
    public static final int tvAlert = 2131363464;
    public static final int tvConfirm = 2131363467;
    public static final int tvProgressTime = 2131363472;
    public static final int tv_banner_content = 2131363475;
    public static final int type = 2131363495;
    public static final int user_depart = 2131363534;
    public static final int user_head = 2131363536;
    public static final int user_name = 2131363539;
    public static final int vdieocount = 2131363545;
    public static final int vert_time_line = 2131363549;
    public static final int video_cover = 2131363553;
    public static final int video_player = 2131363557;
    public static final int video_view = 2131363559;
    public static final int videolist = 2131363562;
    public static final int view_num = 2131363568;
    public static final int view_pager = 2131363570;
    public static final int voice_top = 2131363579;
    public static final int vp_banner = 2131363580;
    public static final int weather = 2131363581;
    public static final int weather_icon = 2131363582;
    public static final int web = 2131363583;

    /**
     * The only constructor is private, so no instance can exist outside this class and every field
     * is reached statically.
     */
    private R$id() {
    }
}
