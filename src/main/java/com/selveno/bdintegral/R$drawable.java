/*
 * Drawable resource ids for this package, held as compile-time constants so they can be used
 * anywhere a constant int is required.
 */
package com.selveno.bdintegral;

public final class R$drawable {
  public static final int banner_grident_bg = 0x7f08008e;

  public static final int broad_bg = 0x7f0800b4;

  public static final int btn_bg_theme_default = 0x7f0800bc;

  public static final int ex_confirm_btn = 0x7f080108;

  public static final int gray_pack_bg = 0x7f08017d;

  public static final int input_shadow_bg = 0x7f0801bc;

  public static final int invite_bg = 0x7f0801bd;

  public static final int invite_shadow_bg = 0x7f0801be;

  public static final int mission_complete_bg = 0x7f0801f2;

  public static final int mission_go_btn_bg = 0x7f0801f3;

  public static final int mission_score_bg = 0x7f0801f4;

  public static final int mission_sign_btn_bg = 0x7f0801f5;

  /**
   * A separate id from mission_sign_btn_bg and mission_signed_btn_bg; each name resolves only to
   * its own drawable.
   */
  public static final int mission_sign_btn_selector = 0x7f0801f6;

  public static final int mission_signed_btn_bg = 0x7f0801f7;

  public static final int score_ex_border = 0x7f08025a;

  public static final int score_ex_btn = 0x7f08025b;

  /**
   * Distinct from the two shape_banner_point ids listed below, so each must be referenced by its
   * exact name.
   */
  public static final int selector_banner_point = 0x7f080263;

  public static final int shape_banner_point_bg_disable = 0x7f080267;

  public static final int shape_banner_point_bg_enable = 0x7f080268;

  public static final int xcore_ex_pop_bg = 0x7f0802c9;

  /**
   * Private constructor: the class holds only static constants and cannot be instantiated from
   * outside.
   */
  private R$drawable() {
  }
}
