/*
 * Mipmap resource ids for this package; these constants resolve images, not views.
 */
package com.selveno.bdintegral;

public final class R$mipmap {
  public static final int guanbi = 0x7f0f008a;

  public static final int liwu = 0x7f0f00b3;

  public static final int mission_broadcast = 0x7f0f00d3;

  public static final int mission_head_bg = 0x7f0f00d4;

  public static final int mission_middle_bg = 0x7f0f00d5;

  public static final int mission_top_bg = 0x7f0f00d6;

  public static final int pic_loading = 0x7f0f00f8;

  /**
   * qiandao_nor and qiandao_sel are two separate images with consecutive ids.
   */
  public static final int qiandao_nor = 0x7f0f011f;

  public static final int qiandao_sel = 0x7f0f0120;

  public static final int renwu = 0x7f0f012b;

  public static final int scan = 0x7f0f013e;

  public static final int signed_bg = 0x7f0f0167;

  public static final int wabcheng_jiangli = 0x7f0f0229;

  public static final int yaoqing = 0x7f0f0235;

  public static final int you = 0x7f0f0236;

  /**
   * Private constructor: nothing outside can create an instance, and only the constants are used.
   */
  private R$mipmap() {
  }
}
