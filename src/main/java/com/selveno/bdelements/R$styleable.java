/*
 * Styleable data for reading the font12 to font19 attributes. fontAttr lists the R$attr values in
 * order, and each fontAttr_fontN constant is that attribute's position. A TypedArray from
 * obtainStyledAttributes(set, fontAttr) is indexed the same way, so reading index fontAttr_font15
 * (3) returns font15, whose id is fontAttr[3] = 2130969180.
 */
package com.selveno.bdelements;

public final class R$styleable {
    public static final int fontAttr_font12 = 0;
    public static final int fontAttr_font13 = 1;
    public static final int fontAttr_font14 = 2;
    public static final int fontAttr_font15 = 3;
    public static final int fontAttr_font16 = 4;
    public static final int fontAttr_font17 = 5;
    public static final int fontAttr_font18 = 6;
    public static final int fontAttr_font19 = 7;
    /**
     * The array holds literal numbers rather than references to R$attr fields, and unlike the int
     * constants it is read at runtime. Its order must stay matched to the index constants above.
     */
    public static final int[] fontAttr = {
            2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184
    };

    private R$styleable() {}
}
