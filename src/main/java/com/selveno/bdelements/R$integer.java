/*
 * Integer resource identifiers for Resources.getInteger. commonHorizontal holds 2131427338 as an
 * id, not as the integer the resource defines.
 */
package com.selveno.bdelements;

public final class R$integer {
    public static final int commonHorizontal = 2131427338;
    public static final int iconViewLineHeight = 2131427347;
    public static final int searchHistoryText = 2131427415;

    private R$integer() {}
}
