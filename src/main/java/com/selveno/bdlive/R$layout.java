/*
 * Lists layout identifiers as int constants in the 0x7f0d range. Names and values increase
 * together, from activity_big_image at 0x7f0d002a up to view_tv_program at 0x7f0d028f. Each value
 * is a constant expression inlined at every use, so editing one here does not reach code already
 * built against the old number. Nothing stops a caller passing a layout id where an id of another
 * kind is expected, because all are plain ints.
 */
package com.selveno.bdlive;

/**
 * layout related class.
 *
 */
public final class R$layout {
  /**
   * Private and never invoked here, leaving the class as a static holder only.
   */
  private R$layout() {}

  public static final int activity_big_image = 0x7f0d002a;
  public static final int activity_live = 0x7f0d0053;
  public static final int activity_live_list = 0x7f0d0055;
  public static final int activity_live_player = 0x7f0d0056;
  public static final int activity_operation_live = 0x7f0d0067;
  public static final int activity_operation_live_horizontal = 0x7f0d0068;
  public static final int activity_top_live = 0x7f0d0079;
  public static final int article_audio = 0x7f0d0086;
  public static final int article_small_video_left = 0x7f0d008c;
  public static final int channel_square_item_single = 0x7f0d00b2;
  public static final int date_tab_item = 0x7f0d00c4;
  public static final int double_line_program_list_item = 0x7f0d00e4;
  /**
   * element_double_line_program and element_signle_line_program are distinct ids, 0x7f0d00f0 and
   * 0x7f0d0101, and are referred to by exactly these spellings.
   */
  public static final int element_double_line_program = 0x7f0d00f0;
  public static final int element_signle_line_program = 0x7f0d0101;
  public static final int fragment_broadcast = 0x7f0d0124;
  /**
   * fragment_live, fragment_live2, fragment_live3 and fragment_live_list are four different
   * layouts on consecutive values 0x7f0d013c to 0x7f0d013f. The digits sort before the underscore,
   * which gives this order.
   */
  public static final int fragment_live = 0x7f0d013c;
  public static final int fragment_live2 = 0x7f0d013d;
  public static final int fragment_live3 = 0x7f0d013e;
  public static final int fragment_live_list = 0x7f0d013f;
  public static final int fragment_no_program = 0x7f0d014c;
  public static final int fragment_operation_anchor_list = 0x7f0d014e;
  public static final int fragment_operation_chart_list = 0x7f0d014f;
  public static final int fragment_operation_hchart_list = 0x7f0d0150;
  public static final int fragment_program_list = 0x7f0d0152;
  /**
   * The three item_live_message layouts, anchor, others and self, sit on consecutive values
   * 0x7f0d018d to 0x7f0d018f, each a separate layout.
   */
  public static final int item_live_message_anchor = 0x7f0d018d;
  public static final int item_live_message_others = 0x7f0d018e;
  public static final int item_live_message_self = 0x7f0d018f;
  /**
   * item_operation_horizontal and item_operation_horizontal1 are two separate layouts, 0x7f0d0192
   * and 0x7f0d0193, not one layout under two names.
   */
  public static final int item_operation_horizontal = 0x7f0d0192;
  public static final int item_operation_horizontal1 = 0x7f0d0193;
  public static final int item_operation_message = 0x7f0d0194;
  public static final int live_list_item = 0x7f0d01a0;
  public static final int live_new_article_item = 0x7f0d01a1;
  public static final int live_notify_player_layout = 0x7f0d01a2;
  public static final int live_view_title = 0x7f0d01a5;
  public static final int no_program_item = 0x7f0d01ea;
  public static final int operation_dialog_input_text_msg = 0x7f0d01fc;
  public static final int operation_fa_tab = 0x7f0d01fd;
  public static final int single_domain_hide = 0x7f0d022c;
  public static final int single_domain_item = 0x7f0d022d;
  public static final int single_line_program_list_item = 0x7f0d022e;
  public static final int tv_live_control_panel = 0x7f0d023a;
  public static final int tv_program_list_item = 0x7f0d023b;
  public static final int view_bottom_article = 0x7f0d024c;
  public static final int view_broadcast_program = 0x7f0d024e;
  public static final int view_channel_scroll = 0x7f0d0251;
  public static final int view_channel_scroll_item = 0x7f0d0252;
  public static final int view_live_broadcast_cover = 0x7f0d0262;
  public static final int view_live_news = 0x7f0d0263;
  public static final int view_live_square = 0x7f0d0264;
  public static final int view_live_tv = 0x7f0d0265;
  public static final int view_program_scroll = 0x7f0d027c;
  public static final int view_program_scroll_item = 0x7f0d027d;
  public static final int view_tv_program = 0x7f0d028f;
}
