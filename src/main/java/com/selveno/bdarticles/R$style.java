/*
 * Int identifiers for three style resources, usable wherever a style resource id is expected.
 */
package com.selveno.bdarticles;

public final class R$style {
    public static final int ArticleTabTextStyle = 2131951637;
    public static final int BottomSheetDialogStyle = 2131951916;
    public static final int FullScreenTheme = 2131951965;

    private R$style() {
    }
}
