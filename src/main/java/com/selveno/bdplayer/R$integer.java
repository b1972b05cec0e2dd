/*
 * Holds four int constants of the integer group, all named with the audio_width prefix, and makes
 * no instances.
 */
package com.selveno.bdplayer;

public final class R$integer {
  public static final int audio_width_body = 2131427332;

  public static final int audio_width_btn = 2131427333;

  public static final int audio_width_margin = 2131427334;

  public static final int audio_width_pic = 2131427335;

  private R$integer() {
  }
}
