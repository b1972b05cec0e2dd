/*
 * Holds a single style constant, operation_text_msg_style, with value 0x7f1304ae.
 */
package com.selveno.bdlive;

/**
 * style related class.
 *
 */
public final class R$style {
  private R$style() {}

  public static final int operation_text_msg_style = 0x7f1304ae;
}
