/*
 * Lists int constants used as view identifiers. DialogFullPlayerActivity passes player to
 * findViewById to get its VideoView. Every name here has a distinct value, so no two lookups
 * collide within this group. Because the values are compile-time constants, callers keep their own
 * copies and must be recompiled if one changes.
 */
package com.selveno.bdplayer;

public final class R$id {
  public static final int audio_close_btn = 2131361954;

  public static final int audio_next_btn = 2131361955;

  public static final int audio_play_btn = 2131361956;

  public static final int audio_player = 2131361957;

  public static final int audio_player_container = 2131361958;

  public static final int audio_player_cover = 2131361959;

  public static final int audio_player_title = 2131361960;

  public static final int back = 2131361970;

  public static final int bdplayer_video_fullscreen_id = 2131361984;

  public static final int bdplayer_video_tiny_id = 2131361985;

  public static final int bottom_container = 2131362000;

  public static final int bottom_seek_progress = 2131362004;

  public static final int cbBottomPlay = 2131362061;

  public static final int center_play = 2131362067;

  public static final int controlPlane = 2131362178;

  public static final int cover = 2131362186;

  public static final int current = 2131362198;

  public static final int imgOperation = 2131362552;

  public static final int ivVolume = 2131362588;

  public static final int layout_bottom = 2131362603;

  public static final int layout_top = 2131362604;

  public static final int llAlert = 2131362655;

  public static final int llOperation = 2131362656;

  public static final int llProgressTime = 2131362657;

  public static final int loading = 2131362661;

  public static final int pbOperation = 2131362959;

  public static final int play_btn = 2131362993;

  /**
   * DialogFullPlayerActivity.onCreate looks this id up and casts the result to VideoView. The view
   * under this id in player_dialog must therefore be a VideoView, or the cast fails at runtime.
   */
  public static final int player = 2131362997;

  public static final int progress = 2131363055;

  public static final int screen_full = 2131363173;

  public static final int screen_projection = 2131363174;

  public static final int start_layout = 2131363321;

  public static final int total = 2131363451;

  public static final int tvAlert = 2131363464;

  public static final int tvConfirm = 2131363467;

  public static final int tvProgressTime = 2131363472;

  public static final int tvTitle = 2131363474;

  public static final int video_cover = 2131363553;

  /**
   * The private constructor means only the static fields are meant for use.
   */
  private R$id() {
  }
}
