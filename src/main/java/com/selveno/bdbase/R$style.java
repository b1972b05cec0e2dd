/*
 * Style resource ID for the single style MyProgressBar.
 */
package com.selveno.bdbase;

public final class R$style {
    public static final int MyProgressBar = 0x7f130173;

    private R$style() {
    }
}
