/*
 * Holds the int ids of the color resources this library refers to, one constant per color name,
 * for use wherever an Android color resource id is expected. These values are resource ids, not
 * ARGB colors, so a call that wants a color int must first resolve them through Android resources.
 */
package com.selveno.bdviews;

public final class R$color {
    public static final int black = 2131099687;
    public static final int colorAccent = 2131099706;
    /**
     * goColor here is a color resource id and has a different value from the attribute id
     * R$attr.goColor.
     */
    public static final int goColor = 2131099776;
    /**
     * Values follow the names in text order, not in the order of their numeric suffixes. For
     * example, gray_10 is 2131099779, gray_15 is 2131099780 and gray_3 is 2131099781.
     */
    public static final int gray_10 = 2131099779;
    public static final int gray_3 = 2131099781;
    public static final int gray_6 = 2131099785;
    public static final int gray_9 = 2131099786;
    public static final int gray_e1 = 2131099796;
    public static final int gray_f6 = 2131099802;
    public static final int gray_f9 = 2131099805;
    public static final int linkColor = 2131099813;
    public static final int rightColor = 2131100471;
    /**
     * The trans_ fields follow the same text-order rule, so trans_100 lies between trans_10 and
     * trans_20.
     */
    public static final int trans_0 = 2131100503;
    public static final int trans_10 = 2131100504;
    public static final int trans_100 = 2131100505;
    public static final int trans_20 = 2131100506;
    public static final int trans_25 = 2131100507;
    public static final int trans_30 = 2131100508;
    public static final int trans_32 = 2131100509;
    public static final int trans_40 = 2131100510;
    public static final int trans_45 = 2131100511;
    public static final int trans_50 = 2131100512;
    public static final int trans_55 = 2131100513;
    public static final int trans_6 = 2131100514;
    public static final int trans_60 = 2131100515;
    public static final int trans_70 = 2131100516;
    public static final int trans_80 = 2131100517;
    public static final int trans_90 = 2131100518;
    public static final int white = 2131100523;
    public static final int gray_15 = 2131099780;
    public static final int gray_5a = 2131099783;
    public static final int gray_5e = 2131099784;
    public static final int gray_95 = 2131099787;
    public static final int gray_a = 2131099788;
    public static final int gray_b = 2131099789;
    public static final int gray_b0 = 2131099790;
    public static final int gray_b5 = 2131099791;
    public static final int gray_c = 2131099792;
    public static final int gray_c3 = 2131099793;
    public static final int gray_d7 = 2131099794;
    public static final int gray_e = 2131099795;
    public static final int gray_e3 = 2131099797;
    public static final int gray_eb = 2131099798;
    public static final int gray_f1 = 2131099799;
    public static final int gray_f2 = 2131099800;
    public static final int gray_f4 = 2131099801;
    public static final int gray_f7 = 2131099803;
    public static final int gray_f8 = 2131099804;

    /**
     * The class is never instantiated; only its static fields are read.
     */
    private R$color() {
    }
}
