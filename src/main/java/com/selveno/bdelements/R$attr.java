/*
 * Attribute resource identifiers for font12 to font19. R$styleable.fontAttr repeats these same
 * numbers as literals in the same order, so a change here must be made there too.
 */
package com.selveno.bdelements;

public final class R$attr {
    /**
     * Consecutive names have consecutive values: font12 is 2130969177 and font19 is 2130969184,
     * which is seven higher.
     */
    public static final int font12 = 2130969177;
    public static final int font13 = 2130969178;
    public static final int font14 = 2130969179;
    public static final int font15 = 2130969180;
    public static final int font16 = 2130969181;
    public static final int font17 = 2130969182;
    public static final int font18 = 2130969183;
    public static final int font19 = 2130969184;

    private R$attr() {}
}
