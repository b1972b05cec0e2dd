/*
 * Layout resource IDs, one per field, for inflating the dialog, divider, blank fragment and share
 * popup layouts named here.
 */
package com.selveno.bdbase;

public final class R$layout {
    public static final int dialog_agreement = 0x7f0d00d6;
    public static final int dialog_new_version = 0x7f0d00d9;
    public static final int dialog_refuse_agreement = 0x7f0d00da;
    public static final int element_divider_line = 0x7f0d00ef;
    public static final int element_top_blank = 0x7f0d0106;
    public static final int fragment_blank = 0x7f0d0123;
    public static final int share_pop_item = 0x7f0d021f;
    public static final int share_pop_view = 0x7f0d0220;

    private R$layout() {
    }
}
