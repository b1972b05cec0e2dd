/*
 * Gives each view id a distinct int in the 0x7f0a range. The values climb strictly as the names
 * sort alphabetically, with uppercase letters ordered before the underscore, so btConfirm
 * (0x7f0a00e1) precedes btn (0x7f0a00e7). Many neighbours leave gaps, for example 0x7f0a001a to
 * 0x7f0a007a. All fields are static final ints set from literals, so every use site holds its own
 * copy of the number and only a rebuild picks up a change. The type system cannot tell these ids
 * from any other int.
 */
package com.selveno.bdlive;

/**
 * id related class.
 *
 */
public final class R$id {
  /**
   * Private and unused within the class, so the class acts only as a namespace for the constants.
   */
  private R$id() {}

  public static final int above_views = 0x7f0a001a;
  public static final int anchor_list = 0x7f0a007a;
  public static final int article_list = 0x7f0a0096;
  public static final int article_more = 0x7f0a0097;
  /**
   * back and back_btn are distinct ids, 0x7f0a00b2 and 0x7f0a00b3, as are share_btn and
   * share_btn_top further down, so neither of a pair can stand in for the other.
   */
  public static final int back = 0x7f0a00b2;
  public static final int back_btn = 0x7f0a00b3;
  public static final int below_views = 0x7f0a00c4;
  public static final int bottom_art_list = 0x7f0a00ce;
  public static final int bottom_arts = 0x7f0a00cf;
  public static final int bottom_seek_progress = 0x7f0a00d4;
  public static final int broadcast_cover = 0x7f0a00dd;
  public static final int broadcast_program = 0x7f0a00de;
  public static final int btConfirm = 0x7f0a00e1;
  public static final int btn = 0x7f0a00e7;
  public static final int center_play = 0x7f0a0113;
  public static final int channel_icon = 0x7f0a011b;
  public static final int channel_name = 0x7f0a011f;
  public static final int channel_scroll = 0x7f0a0121;
  public static final int channel_scroll_list = 0x7f0a0122;
  public static final int channel_title = 0x7f0a0128;
  public static final int channels = 0x7f0a012a;
  /**
   * The six entries from chart to chart_send fill the consecutive values 0x7f0a012b through
   * 0x7f0a0130 with no gap between them.
   */
  public static final int chart = 0x7f0a012b;
  public static final int chart_content = 0x7f0a012c;
  public static final int chart_list = 0x7f0a012d;
  public static final int chart_live_send = 0x7f0a012e;
  public static final int chart_message = 0x7f0a012f;
  public static final int chart_send = 0x7f0a0130;
  public static final int cl_music_player = 0x7f0a0143;
  public static final int click_num = 0x7f0a014b;
  public static final int clock = 0x7f0a014e;
  /**
   * container and container1 are separate ids, 0x7f0a0178 and 0x7f0a0179, not aliases of one
   * another.
   */
  public static final int container = 0x7f0a0178;
  public static final int container1 = 0x7f0a0179;
  public static final int controlPlane = 0x7f0a0182;
  public static final int cover = 0x7f0a018a;
  public static final int cover_container = 0x7f0a018c;
  public static final int cover_pager = 0x7f0a018d;
  public static final int current = 0x7f0a0196;
  public static final int date = 0x7f0a019c;
  public static final int date_table = 0x7f0a01a4;
  public static final int disclaimer = 0x7f0a01d0;
  public static final int divider = 0x7f0a01d4;
  /**
   * emjio and emoji differ in spelling and in value, 0x7f0a01fe against 0x7f0a01ff, so a slip from
   * one name to the other still compiles but names a different id.
   */
  public static final int emjio = 0x7f0a01fe;
  public static final int emoji = 0x7f0a01ff;
  public static final int emoji_board = 0x7f0a0200;
  public static final int et_input_message = 0x7f0a0209;
  public static final int fa_tab_name = 0x7f0a0245;
  public static final int fragment_container = 0x7f0a027e;
  public static final int grid = 0x7f0a02a6;
  public static final int image = 0x7f0a02de;
  public static final int image_view = 0x7f0a02ed;
  public static final int imgHead = 0x7f0a02f6;
  public static final int ivVolume = 0x7f0a031c;
  /**
   * The five iv_music entries, from close to play, take consecutive values 0x7f0a0320 to
   * 0x7f0a0324.
   */
  public static final int iv_music_close = 0x7f0a0320;
  public static final int iv_music_icon = 0x7f0a0321;
  public static final int iv_music_last_song = 0x7f0a0322;
  public static final int iv_music_next_song = 0x7f0a0323;
  public static final int iv_music_play = 0x7f0a0324;
  public static final int layout_bottom = 0x7f0a032b;
  public static final int line = 0x7f0a0338;
  public static final int list = 0x7f0a0343;
  /**
   * live_bottom through live_view_title_text run without a gap from 0x7f0a0352 to 0x7f0a035e.
   * llAlert takes the next value, 0x7f0a035f, because "ll" sorts after "li".
   */
  public static final int live_bottom = 0x7f0a0352;
  public static final int live_cover = 0x7f0a0353;
  public static final int live_line = 0x7f0a0354;
  public static final int live_new_article_cover = 0x7f0a0355;
  public static final int live_new_article_long = 0x7f0a0356;
  public static final int live_new_article_title = 0x7f0a0357;
  public static final int live_new_cover_container = 0x7f0a0358;
  public static final int live_play_back = 0x7f0a0359;
  public static final int live_play_page_title = 0x7f0a035a;
  public static final int live_player = 0x7f0a035b;
  public static final int live_square = 0x7f0a035c;
  public static final int live_top = 0x7f0a035d;
  public static final int live_view_title_text = 0x7f0a035e;
  public static final int llAlert = 0x7f0a035f;
  public static final int loading = 0x7f0a0365;
  public static final int logo = 0x7f0a036f;
  public static final int mdescribe = 0x7f0a0394;
  public static final int more_article = 0x7f0a03f8;
  public static final int name = 0x7f0a0425;
  public static final int news_title = 0x7f0a043e;
  /**
   * The five no_program entries occupy 0x7f0a044b through 0x7f0a044f in order.
   */
  public static final int no_program_describe = 0x7f0a044b;
  public static final int no_program_logo = 0x7f0a044c;
  public static final int no_program_name = 0x7f0a044d;
  public static final int no_program_play_btn = 0x7f0a044e;
  public static final int no_program_play_icon = 0x7f0a044f;
  public static final int permission_first_view = 0x7f0a0496;
  public static final int play_btn = 0x7f0a04b1;
  public static final int play_view = 0x7f0a04b4;
  public static final int player = 0x7f0a04b5;
  public static final int player_container = 0x7f0a04b6;
  public static final int player_image = 0x7f0a04b8;
  public static final int player_layout = 0x7f0a04b9;
  public static final int player_tab = 0x7f0a04ba;
  public static final int player_time = 0x7f0a04bb;
  public static final int playing_lod = 0x7f0a04bc;
  /**
   * program_container and the program_double entries run from 0x7f0a04d9 to 0x7f0a04de, with
   * program_icon following at 0x7f0a04df. The program_scroll entries later take 0x7f0a04e9 to
   * 0x7f0a04ec.
   */
  public static final int program_container = 0x7f0a04d9;
  public static final int program_double_list = 0x7f0a04da;
  public static final int program_double_list_logo = 0x7f0a04db;
  public static final int program_double_list_name = 0x7f0a04dc;
  public static final int program_double_list_playing = 0x7f0a04dd;
  public static final int program_double_title = 0x7f0a04de;
  public static final int program_icon = 0x7f0a04df;
  public static final int program_name = 0x7f0a04e8;
  public static final int program_scroll = 0x7f0a04e9;
  public static final int program_scroll_list = 0x7f0a04ea;
  public static final int program_scroll_play_icon = 0x7f0a04eb;
  public static final int program_scroll_title = 0x7f0a04ec;
  public static final int program_single_list = 0x7f0a04ed;
  public static final int program_single_title = 0x7f0a04ee;
  public static final int readnum = 0x7f0a0507;
  public static final int recyclerview = 0x7f0a050f;
  public static final int refresh = 0x7f0a0510;
  public static final int report = 0x7f0a0531;
  public static final int report_layout = 0x7f0a0536;
  public static final int rl_inputdlg_view = 0x7f0a0544;
  public static final int rl_outside_view = 0x7f0a0545;
  public static final int scroll = 0x7f0a0568;
  public static final int scroll_view = 0x7f0a0571;
  public static final int select_line = 0x7f0a0594;
  public static final int send_emoji = 0x7f0a059d;
  public static final int send_text = 0x7f0a05a0;
  public static final int share_btn = 0x7f0a05a8;
  public static final int share_btn_top = 0x7f0a05a9;
  /**
   * The four single_domain entries use consecutive values 0x7f0a05c5 to 0x7f0a05c8.
   */
  public static final int single_domain_describe = 0x7f0a05c5;
  public static final int single_domain_logo = 0x7f0a05c6;
  public static final int single_domain_name = 0x7f0a05c7;
  public static final int single_domain_play_btn = 0x7f0a05c8;
  public static final int source = 0x7f0a05d9;
  public static final int start_layout = 0x7f0a05f9;
  public static final int swipe_refresh_layout = 0x7f0a060c;
  public static final int tag = 0x7f0a061b;
  public static final int text_title = 0x7f0a063a;
  public static final int time = 0x7f0a0644;
  public static final int title = 0x7f0a0650;
  public static final int total = 0x7f0a067b;
  /**
   * tvAlert and tvConfirm sort before tv_list_logo because uppercase letters precede the
   * underscore, which matches their lower values, 0x7f0a0688 and 0x7f0a068b against 0x7f0a0697.
   */
  public static final int tvAlert = 0x7f0a0688;
  public static final int tvConfirm = 0x7f0a068b;
  public static final int tv_list_logo = 0x7f0a0697;
  public static final int tv_list_playing = 0x7f0a0698;
  public static final int tv_player = 0x7f0a069a;
  public static final int tv_program = 0x7f0a069b;
  public static final int tv_test = 0x7f0a06a0;
  public static final int user_content = 0x7f0a06cd;
  public static final int user_head = 0x7f0a06d0;
  public static final int user_name = 0x7f0a06d3;
  public static final int user_sex = 0x7f0a06d4;
  public static final int user_time = 0x7f0a06d5;
  public static final int video_cover = 0x7f0a06e1;
  public static final int week = 0x7f0a0702;
}
