/*
 * Int identifiers for three custom attributes, repeated by value inside R$styleable's arrays.
 */
package com.selveno.bdarticles;

public final class R$attr {
    public static final int arcHeight = 2130968645;
    public static final int bgColor = 2130968713;
    public static final int scrollEnable = 2130969777;

    private R$attr() {
    }
}
