/*
 * Layout resource ids for this package, the values passed to inflate or setContentView.
 */
package com.selveno.bdintegral;

public final class R$layout {
  /**
   * activity_integral_record, integral_record_item and record_item are three different layouts
   * with three different ids.
   */
  public static final int activity_integral_record = 0x7f0d004d;

  public static final int activity_invite = 0x7f0d004e;

  public static final int activity_invite_record = 0x7f0d004f;

  public static final int activity_mission = 0x7f0d0062;

  public static final int broad_pop_view = 0x7f0d00aa;

  public static final int element_banner = 0x7f0d00e9;

  public static final int integral_record_item = 0x7f0d0175;

  public static final int mission_complete_toast = 0x7f0d01c3;

  public static final int mission_item_layout = 0x7f0d01c4;

  public static final int mission_pop_view = 0x7f0d01c5;

  public static final int record_item = 0x7f0d020d;

  public static final int score_exchange_pop_view = 0x7f0d0217;

  public static final int view_red_pack = 0x7f0d027e;

  /**
   * Private, so the class only serves its static constants.
   */
  private R$layout() {
  }
}
