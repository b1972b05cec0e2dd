/*
 * Color resource ids for this package, one constant per color.
 */
package com.selveno.bdintegral;

public final class R$color {
  public static final int plusColor = 0x7f060324;

  public static final int score_text = 0x7f06033a;

  public static final int signBg = 0x7f060342;

  private R$color() {
  }
}
