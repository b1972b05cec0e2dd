/*
 * Assigns int constants in the 0x7f0f range to mipmap images, with values increasing as the names
 * sort, from audio_next_btn_black at 0x7f0f0016 to viedio_icon_time_nor at 0x7f0f0223. As static
 * final ints from literals they are inlined wherever used, and a mix-up between two of them still
 * compiles because every field has the same int type.
 */
package com.selveno.bdlive;

/**
 * mipmap related class.
 *
 */
public final class R$mipmap {
  /**
   * Private and unused here, so the class is never instantiated by its own code.
   */
  private R$mipmap() {}

  public static final int audio_next_btn_black = 0x7f0f0016;
  public static final int audio_pause_btn_black = 0x7f0f0018;
  public static final int audio_play_btn_black = 0x7f0f001a;
  public static final int audio_read_icon = 0x7f0f001b;
  public static final int broadcast_icon = 0x7f0f002f;
  public static final int channel_scroll_icon_bg = 0x7f0f003a;
  public static final int h_emjio = 0x7f0f008b;
  public static final int h_live_num_click = 0x7f0f008c;
  public static final int iconly_light_circle = 0x7f0f00a0;
  public static final int left_video_icon = 0x7f0f00a9;
  public static final int live_pause_button = 0x7f0f00ab;
  public static final int live_play_btn = 0x7f0f00ac;
  public static final int live_play_page_back = 0x7f0f00ad;
  public static final int live_title_pre_line = 0x7f0f00ae;
  /**
   * The four live_tv corner images, bottom_left through top_right, take consecutive values
   * 0x7f0f00af to 0x7f0f00b2.
   */
  public static final int live_tv_bottom_left = 0x7f0f00af;
  public static final int live_tv_bottom_right = 0x7f0f00b0;
  public static final int live_tv_top_left = 0x7f0f00b1;
  public static final int live_tv_top_right = 0x7f0f00b2;
  public static final int mianze = 0x7f0f00d1;
  public static final int nav_btn_close_white = 0x7f0f00e0;
  public static final int nav_more_share = 0x7f0f00e6;
  public static final int news_icon = 0x7f0f00e9;
  public static final int pic_loading = 0x7f0f00f8;
  /**
   * program_scroll_inner_nor, program_scroll_inner_sel, program_scroll_nor and program_scroll_sel
   * are four distinct images on 0x7f0f011b to 0x7f0f011e.
   */
  public static final int program_scroll_inner_nor = 0x7f0f011b;
  public static final int program_scroll_inner_sel = 0x7f0f011c;
  public static final int program_scroll_nor = 0x7f0f011d;
  public static final int program_scroll_sel = 0x7f0f011e;
  public static final int report_image = 0x7f0f012d;
  public static final int sex_nan = 0x7f0f0149;
  public static final int sex_nv = 0x7f0f014a;
  public static final int tv_icon = 0x7f0f018f;
  public static final int viedio_icon_time_nor = 0x7f0f0223;
}
