/*
 * Style resource identifiers for APIs that take a style or theme id. Default_TextSize_Big, Middle,
 * Small and Super run 2131951926 to 2131951929 in text order, not size order.
 */
package com.selveno.bdelements;

public final class R$style {
    public static final int CustomTabLayout = 2131951925;
    public static final int Default_TextSize_Big = 2131951926;
    public static final int Default_TextSize_Middle = 2131951927;
    public static final int Default_TextSize_Small = 2131951928;
    public static final int Default_TextSize_Super = 2131951929;
    public static final int FullScreenTheme = 2131951965;
    public static final int MyTransparent = 2131951988;

    private R$style() {}
}
