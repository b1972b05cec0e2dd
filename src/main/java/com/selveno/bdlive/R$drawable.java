/*
 * Maps drawable names to int constants in the 0x7f08 range, with values rising in the same order
 * as the names sort alphabetically. Each field is a static final int set from a literal, so every
 * place that names one is inlined with the number, and a change here reaches only code rebuilt
 * against it.
 */
package com.selveno.bdlive;

/**
 * drawable related class.
 *
 */
public final class R$drawable {
  /**
   * Private and never called here, so the class serves only as a holder for its static constants.
   */
  private R$drawable() {}

  public static final int bg_anchor_list = 0x7f08009b;
  public static final int bg_chart_list = 0x7f08009c;
  public static final int bg_gray = 0x7f08009d;
  public static final int bg_horizontal_chart_content = 0x7f08009e;
  public static final int bg_horizontal_chart_list = 0x7f08009f;
  public static final int bg_live_review = 0x7f0800a1;
  /**
   * bg_live_review, bg_live_tag, bg_live_tag_ing and bg_live_tag_over are separate values from
   * 0x7f0800a1 to 0x7f0800a4; since all are plain ints, passing one in place of another still
   * compiles.
   */
  public static final int bg_live_tag = 0x7f0800a2;
  public static final int bg_live_tag_ing = 0x7f0800a3;
  public static final int bg_live_tag_over = 0x7f0800a4;
  public static final int bg_num_content = 0x7f0800a5;
  public static final int btn_bg_blue = 0x7f0800b5;
  public static final int btn_bg_gray = 0x7f0800b7;
  public static final int btn_bg_orange = 0x7f0800b9;
  public static final int btn_bg_theme = 0x7f0800bb;
  public static final int channel_square_item_bg = 0x7f0800d1;
  public static final int divider_line = 0x7f080101;
  public static final int gray_f6_r4 = 0x7f08017b;
  public static final int live_chart_send_btn = 0x7f0801c1;
  public static final int live_grident_bg = 0x7f0801c2;
  public static final int live_play_bg = 0x7f0801c3;
  public static final int more_item_shadow_bg = 0x7f0801f8;
  public static final int no_program_item_bg = 0x7f080226;
  /**
   * no_program_item_bg, its _nor and _sel forms and no_program_play_btn sit on consecutive values
   * 0x7f080226 to 0x7f080229, each distinct.
   */
  public static final int no_program_item_bg_nor = 0x7f080227;
  public static final int no_program_item_bg_sel = 0x7f080228;
  public static final int no_program_play_btn = 0x7f080229;
  public static final int others_message_bg = 0x7f08023a;
  public static final int program_scroll_inner_selector = 0x7f080247;
  public static final int program_scroll_selector = 0x7f080248;
  public static final int self_message_bg = 0x7f080265;
  public static final int tab_indicator = 0x7f080278;
  public static final int title_pre_red = 0x7f080283;
  public static final int trans_20_r4 = 0x7f08028f;
  public static final int trans_50_r2 = 0x7f080291;
}
