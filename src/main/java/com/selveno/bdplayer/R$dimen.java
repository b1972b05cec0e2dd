/*
 * Holds a single int constant for the dimen group and has no instances.
 */
package com.selveno.bdplayer;

public final class R$dimen {
  public static final int audio_player_bg_corner = 2131165266;

  private R$dimen() {
  }
}
