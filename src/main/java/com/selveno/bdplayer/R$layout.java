/*
 * Holds int constants naming layouts. DialogFullPlayerActivity passes player_dialog to
 * setContentView before it calls findViewById.
 */
package com.selveno.bdplayer;

public final class R$layout {
  public static final int bdplayer_layout_video_control_panel = 2131558555;

  public static final int bdplayer_view_audio_player = 2131558556;

  public static final int dialog_full_player_activity = 2131558615;

  public static final int player_dialog = 2131558917;

  public static final int player_synthesis = 2131558918;

  private R$layout() {
  }
}
