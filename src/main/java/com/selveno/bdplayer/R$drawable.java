/*
 * Groups int constants under the drawable name, one per field. Code elsewhere reads them by field
 * name. Each value is a compile-time constant, so Java copies it into every caller, and changing
 * one here means rebuilding those callers.
 */
package com.selveno.bdplayer;

public final class R$drawable {
  public static final int audio_play_selector = 2131230858;

  public static final int audio_player_bg = 2131230859;

  public static final int bdplayer_bg_btn_corner_stroke_white = 2131230863;

  public static final int bdplayer_bottom_shadow_bg = 2131230864;

  public static final int bdplayer_center_play_selector = 2131230865;

  public static final int bdplayer_progress_custom = 2131230866;

  public static final int bdplayer_screen_selector = 2131230867;

  public static final int bdplayer_seek_bar_video_white = 2131230868;

  public static final int bdplayer_seek_thumb_video_white = 2131230869;

  public static final int bdplayer_selector_bottom_video_play = 2131230870;

  public static final int bdplayer_selector_video_play = 2131230871;

  public static final int bdplayer_selector_volume = 2131230872;

  public static final int bdplayer_title_shadow_bg = 2131230873;

  public static final int bdplayer_video_loading = 2131230874;

  public static final int small_video_progressbar = 2131231343;

  /**
   * The private constructor keeps this holder of constants from being instantiated.
   */
  private R$drawable() {
  }
}
