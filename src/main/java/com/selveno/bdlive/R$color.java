/*
 * Names ten colour resources with int constants that share the 0x7f06 prefix, listed so that
 * values rise with the names. Each is a constant expression, so callers embed the number itself
 * rather than reading this class.
 */
package com.selveno.bdlive;

/**
 * color related class.
 *
 */
public final class R$color {
  private R$color() {}

  public static final int articleText = 0x7f06001f;
  public static final int audio_title = 0x7f060020;
  public static final int bg_anchor = 0x7f060025;
  public static final int bg_chart = 0x7f060026;
  public static final int live_line = 0x7f0600a7;
  public static final int name_anchor = 0x7f06031c;
  public static final int program_name_text_color = 0x7f060332;
  public static final int report_text = 0x7f060335;
  public static final int text_anchor = 0x7f06034a;
  public static final int text_h_anchor = 0x7f06034b;
}
