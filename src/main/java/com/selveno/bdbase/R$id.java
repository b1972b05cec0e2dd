/*
 * View IDs, as used with findViewById and in layouts; names such as yes, no and and are simply ID
 * names. Each value must match the packaged resources for lookups to find the view.
 */
package com.selveno.bdbase;

public final class R$id {
    public static final int and = 0x7f0a007c;
    public static final int cancel = 0x7f0a0101;
    public static final int close = 0x7f0a0150;
    public static final int content_layout = 0x7f0a017e;
    public static final int describe = 0x7f0a01b3;
    public static final int divider_space = 0x7f0a01d9;
    public static final int icon = 0x7f0a02d1;
    public static final int line_container = 0x7f0a033d;
    public static final int no = 0x7f0a0442;
    public static final int percent = 0x7f0a0494;
    public static final int pre_line = 0x7f0a04c2;
    public static final int privacy_policy = 0x7f0a04cd;
    public static final int progress = 0x7f0a04ef;
    public static final int progress_container = 0x7f0a04f1;
    public static final int recyclerview = 0x7f0a050f;
    public static final int refuse = 0x7f0a0513;
    public static final int refuse_message = 0x7f0a0514;
    public static final int title = 0x7f0a0650;
    public static final int user_agreement = 0x7f0a06c9;
    public static final int version_name = 0x7f0a06db;
    public static final int yes = 0x7f0a0714;

    /**
     * Not instantiable from outside; only the static IDs are read.
     */
    private R$id() {
    }
}
