/*
 * Describes the themeAttr styleable. The themeAttr array lists attribute IDs in a fixed order, and
 * each themeAttr_ constant is its attribute's index in that array. A TypedArray obtained with
 * obtainStyledAttributes and this array is read through those indices.
 */
package com.selveno.bdbase;

public final class R$styleable {
    /**
     * Index constants must follow the array order; e.g. themeAttr_mainHeadBg is 9, and
     * themeAttr[9] equals R$attr.mainHeadBg.
     */
    public static final int themeAttr_bottomFictionIcon = 0;
    public static final int themeAttr_bottomMainIcon = 1;
    public static final int themeAttr_bottomMediaIcon = 2;
    public static final int themeAttr_bottomServiceIcon = 3;
    public static final int themeAttr_bottomTabTextSelect = 4;
    public static final int themeAttr_bottomTabTextUnSelect = 5;
    public static final int themeAttr_bottomUserIcon = 6;
    public static final int themeAttr_bottomVideoIcon = 7;
    /**
     * Indices 8, 21 and 22 hold IDs that no field of this package's R$attr carries.
     */
    public static final int themeAttr_goColor = 8;
    public static final int themeAttr_mainHeadBg = 9;
    public static final int themeAttr_mainLogoTop = 10;
    public static final int themeAttr_mainScanIcon = 11;
    public static final int themeAttr_mainSearchBackColor = 12;
    public static final int themeAttr_mainSearchIcon = 13;
    public static final int themeAttr_mainSearchTextColor = 14;
    public static final int themeAttr_mainSignIcon = 15;
    public static final int themeAttr_mySignBgColor = 16;
    public static final int themeAttr_myTopBg = 17;
    public static final int themeAttr_pageNavBgColor = 18;
    public static final int themeAttr_pageNavDefaultColor = 19;
    public static final int themeAttr_pageNavSelectColor = 20;
    public static final int themeAttr_themeColor = 21;
    public static final int themeAttr_themeDark = 22;
    public static final int themeAttr_topBackground = 23;
    public static final int themeAttr_topIndicatorColor = 24;
    public static final int themeAttr_topTextColor = 25;
    public static final int themeAttr_updateBtnEnd = 26;
    public static final int themeAttr_updateBtnStart = 27;
    public static final int themeAttr_videoTopSearchBig = 28;
    /**
     * Reordering this array without renumbering the index constants breaks every lookup through
     * them.
     */
    public static final int[] themeAttr = {
        0x7f040093, 0x7f040095, 0x7f040096, 0x7f040098, 0x7f04009c, 0x7f04009d,
        0x7f04009e, 0x7f04009f, 0x7f040279, 0x7f040367, 0x7f040368, 0x7f040369,
        0x7f04036a, 0x7f04036b, 0x7f04036c, 0x7f04036d, 0x7f0403f7, 0x7f0403f8,
        0x7f040424, 0x7f040425, 0x7f040426, 0x7f040606, 0x7f040607, 0x7f04063a,
        0x7f04063b, 0x7f04063d, 0x7f04065b, 0x7f04065c, 0x7f040669
    };

    private R$styleable() {
    }
}
