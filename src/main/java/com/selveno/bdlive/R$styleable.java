/*
 * Links the one-element LiveViewTitle array, which holds R$attr.lvt_text's value 0x7f040366, to
 * index 0.
 */
package com.selveno.bdlive;

/**
 * styleable related class.
 *
 */
public final class R$styleable {
  private R$styleable() {}

  public static final int LiveViewTitle_lvt_text = 0x00000000;

  /**
   * Unlike the int constants, this array is not inlined, and final fixes only the reference, not
   * its element.
   */
  public static final int[] LiveViewTitle = { 0x7f040366
  };

}
