/*
 * Holds int constants for the mipmap group, named for audio player buttons and player icons such
 * as play, pause, volume, back and screen size. As in the sibling groups, each value is a
 * compile-time constant copied into callers.
 */
package com.selveno.bdplayer;

public final class R$mipmap {
  /**
   * Shares its name with R$id.audio_close_btn but has a different value. The enclosing class a
   * caller names decides which constant it gets.
   */
  public static final int audio_close_btn = 2131689492;

  public static final int audio_next_btn = 2131689493;

  public static final int audio_pause_btn = 2131689495;

  public static final int audio_play_btn = 2131689497;

  public static final int bdplayer_bg_loading = 2131689502;

  public static final int bdplayer_bottom_pause = 2131689503;

  public static final int bdplayer_bottom_play = 2131689504;

  public static final int bdplayer_brightness = 2131689505;

  public static final int bdplayer_center_pause = 2131689506;

  public static final int bdplayer_center_play = 2131689507;

  public static final int bdplayer_icon_back = 2131689508;

  public static final int bdplayer_icon_full_screen = 2131689509;

  public static final int bdplayer_icon_narrow = 2131689510;

  public static final int bdplayer_icon_pause = 2131689511;

  public static final int bdplayer_icon_small_screen = 2131689512;

  public static final int bdplayer_icon_start = 2131689513;

  public static final int bdplayer_icon_volume = 2131689514;

  public static final int bdplayer_icon_volume_hover = 2131689515;

  public static final int bdplayer_pause_btn = 2131689516;

  public static final int bdplayer_tv = 2131689517;

  public static final int bdplayer_volume = 2131689518;

  public static final int digital_close_icon_ = 2131689566;

  public static final int short_video_play_btn = 2131689818;

  /**
   * The private constructor prevents instances; only the static fields are used.
   */
  private R$mipmap() {
  }
}
