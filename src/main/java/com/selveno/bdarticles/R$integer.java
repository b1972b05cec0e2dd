/*
 * Int identifiers for five integer resources; each field names a resource, not the integer value
 * it resolves to.
 */
package com.selveno.bdarticles;

public final class R$integer {
    public static final int artLinePadding = 2131427331;
    public static final int defaultSpecialSize = 2131427340;
    public static final int mediaTabTextSize = 2131427384;
    public static final int myTabFontDefault = 2131427410;
    public static final int myTabFontSelect = 2131427411;

    private R$integer() {
    }
}
