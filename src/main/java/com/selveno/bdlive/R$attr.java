package com.selveno.bdlive;

/**
 * attr related class.
 *
 */
public final class R$attr {
  private R$attr() {}

  /**
   * Same value as R$styleable.LiveViewTitle[0]; keep both in step.
   */
  public static final int lvt_text = 0x7f040366;
}
