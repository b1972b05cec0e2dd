/*
 * Drawable resource IDs, one per field, of the kind that Android drawable lookups such as
 * Context.getDrawable take; the private constructor keeps the class a pure constant holder.
 */
package com.selveno.bdbase;

public final class R$drawable {
    public static final int element_right_arrow = 0x7f080106;
    public static final int progressbar_theme = 0x7f08024a;
    public static final int progressbar_thme_shape = 0x7f08024b;
    public static final int share_bottom_bg = 0x7f080269;
    public static final int up_ver_bg = 0x7f0802a7;
    public static final int up_ver_btn_bg = 0x7f0802a8;
    public static final int update_trans_bg = 0x7f0802a9;
    public static final int update_version_bg = 0x7f0802aa;
    public static final int update_version_bg_white = 0x7f0802ab;
    public static final int white_cirlce = 0x7f0802bb;
    public static final int white_r4 = 0x7f0802bf;

    private R$drawable() {
    }
}
