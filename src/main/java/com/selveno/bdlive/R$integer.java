/*
 * Holds one int constant, programScrollMargin, in the 0x7f0b range.
 */
package com.selveno.bdlive;

/**
 * integer related class.
 *
 */
public final class R$integer {
  private R$integer() {}

  public static final int programScrollMargin = 0x7f0b0056;
}
