/*
 * Each id is a static final int with a constant value, so Java inlines it into every class that
 * references it; a caller compiled against one set of values keeps those values until it is
 * recompiled. Names are listed alphabetically and the values rise in the same order, so no two
 * constants here share a value.
 */
package com.selveno.bdintegral;

/**
 * View ids used by layouts and findViewById. A name is unique within this class but can appear
 * under another resource type with a different value: scan is 0x7f0a055f here and 0x7f0f013e in
 * R$mipmap. The class used must therefore match the resource type being looked up. The PicGroup
 * views resolve their ids through com.selveno.bdelements.R$id, which is a separate class from this
 * one.
 */
public final class R$id {
  public static final int all_scores = 0x7f0a0074;

  public static final int back_btn = 0x7f0a00b3;

  public static final int banner_container = 0x7f0a00b8;

  public static final int banner_root_view = 0x7f0a00b9;

  public static final int bottom_shadow = 0x7f0a00d5;

  public static final int close = 0x7f0a0150;

  public static final int confirm = 0x7f0a0175;

  public static final int content = 0x7f0a017b;

  public static final int curr_scores = 0x7f0a0194;

  public static final int day = 0x7f0a01a5;

  public static final int exchange_all = 0x7f0a020a;

  public static final int exchange_value = 0x7f0a020b;

  /**
   * flipper and flipper_container are separate ids, so a container and the view inside it can each
   * be found on their own.
   */
  public static final int flipper = 0x7f0a0263;

  public static final int flipper_container = 0x7f0a0264;

  /**
   * Spelled go_seeting as it stands, like seeting_back and to_seeting; a lookup must use this
   * exact spelling.
   */
  public static final int go_seeting = 0x7f0a029c;

  public static final int integral = 0x7f0a0302;

  public static final int invite_btn = 0x7f0a0306;

  public static final int invite_code = 0x7f0a0307;

  public static final int invite_code_container = 0x7f0a0308;

  public static final int invite_code_text = 0x7f0a0309;

  public static final int invite_count = 0x7f0a030a;

  public static final int invite_count_text = 0x7f0a030b;

  public static final int invite_integral = 0x7f0a030d;

  public static final int invite_integral_text = 0x7f0a030e;

  public static final int invite_record = 0x7f0a030f;

  /**
   * invited_btn and invited_code differ from invite_btn and invite_code by one letter and hold
   * different values.
   */
  public static final int invited_btn = 0x7f0a0310;

  public static final int invited_code = 0x7f0a0311;

  public static final int list = 0x7f0a0343;

  public static final int ll_banner_point = 0x7f0a0362;

  public static final int mission_action = 0x7f0a03e6;

  public static final int mission_change = 0x7f0a03e8;

  public static final int mission_describe = 0x7f0a03e9;

  public static final int mission_integral = 0x7f0a03ed;

  public static final int mission_list = 0x7f0a03ee;

  public static final int mission_name = 0x7f0a03ef;

  public static final int mission_title = 0x7f0a03f0;

  public static final int name = 0x7f0a0425;

  public static final int pack_container = 0x7f0a0481;

  public static final int permission_text = 0x7f0a0497;

  /**
   * permission_text1 is its own id, not an index into permission_text.
   */
  public static final int permission_text1 = 0x7f0a0498;

  public static final int qr_code = 0x7f0a04fb;

  public static final int rate = 0x7f0a04fd;

  public static final int ratio = 0x7f0a04fe;

  public static final int ratio_pre = 0x7f0a04ff;

  public static final int records = 0x7f0a050b;

  public static final int scan = 0x7f0a055f;

  public static final int score_container = 0x7f0a0561;

  public static final int score_ex = 0x7f0a0562;

  public static final int score_record = 0x7f0a0563;

  public static final int seeting_back = 0x7f0a058f;

  public static final int sign_back = 0x7f0a05ba;

  public static final int sign_btn = 0x7f0a05bb;

  public static final int sign_day_num = 0x7f0a05bc;

  public static final int sign_icon = 0x7f0a05bd;

  public static final int sign_title_end = 0x7f0a05bf;

  public static final int sign_title_start = 0x7f0a05c0;

  public static final int swipe_refresh_layout = 0x7f0a060c;

  public static final int switch_qr = 0x7f0a060d;

  public static final int time = 0x7f0a0644;

  /**
   * title and name are generic ids; a layout that includes another can contain each more than
   * once, and findViewById then returns the first match it reaches.
   */
  public static final int title = 0x7f0a0650;

  public static final int to_seeting = 0x7f0a0664;

  public static final int to_shop = 0x7f0a0667;

  public static final int today_score = 0x7f0a066d;

  public static final int tv_banner_content = 0x7f0a0693;

  public static final int usable = 0x7f0a06c4;

  /**
   * vp_banner, ll_banner_point and tv_banner_content are three separate ids; their prefixes are
   * part of the names and must be typed as they stand.
   */
  public static final int vp_banner = 0x7f0a06fc;

  /**
   * Private constructor keeps the class a pure holder of constants.
   */
  private R$id() {
  }
}
