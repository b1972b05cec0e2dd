/*
 * Int resource IDs for this package's theme attributes, one static final field each, in the
 * R-class form that Android resource lookups take. Each value must equal the ID in the packaged
 * resources, so a hand edit breaks lookups. Every value here also appears in
 * R$styleable.themeAttr.
 */
package com.selveno.bdbase;

public final class R$attr {
    public static final int bottomFictionIcon = 0x7f040093;
    public static final int bottomMainIcon = 0x7f040095;
    public static final int bottomMediaIcon = 0x7f040096;
    public static final int bottomServiceIcon = 0x7f040098;
    public static final int bottomTabTextSelect = 0x7f04009c;
    public static final int bottomTabTextUnSelect = 0x7f04009d;
    public static final int bottomUserIcon = 0x7f04009e;
    public static final int bottomVideoIcon = 0x7f04009f;
    public static final int mainHeadBg = 0x7f040367;
    public static final int mainLogoTop = 0x7f040368;
    public static final int mainScanIcon = 0x7f040369;
    public static final int mainSearchBackColor = 0x7f04036a;
    public static final int mainSearchIcon = 0x7f04036b;
    public static final int mainSearchTextColor = 0x7f04036c;
    public static final int mainSignIcon = 0x7f04036d;
    public static final int mySignBgColor = 0x7f0403f7;
    public static final int myTopBg = 0x7f0403f8;
    public static final int pageNavBgColor = 0x7f040424;
    public static final int pageNavDefaultColor = 0x7f040425;
    public static final int pageNavSelectColor = 0x7f040426;
    public static final int topBackground = 0x7f04063a;
    public static final int topIndicatorColor = 0x7f04063b;
    public static final int topTextColor = 0x7f04063d;
    public static final int updateBtnEnd = 0x7f04065b;
    public static final int updateBtnStart = 0x7f04065c;
    public static final int videoTopSearchBig = 0x7f040669;

    /**
     * The private constructor keeps this constant holder from being instantiated outside the
     * class.
     */
    private R$attr() {
    }
}
