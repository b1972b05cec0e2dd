/*
 * Holds int identifiers for color resources, one constant per name, with no state or logic; the
 * private constructor leaves the class usable only through its static fields.
 */
package com.selveno.bdarticles;

public final class R$color {
    public static final int approve_text = 2131099678;
    public static final int articleText = 2131099679;
    public static final int audio_title = 2131099680;
    public static final int buttonBlue = 2131099694;
    public static final int channel_subscribe_text = 2131099703;
    public static final int channel_tab_color = 2131099704;
    public static final int dianzan_color = 2131099751;
    public static final int digitalBgColor = 2131099752;
    public static final int digitalLine = 2131099753;
    public static final int program_date_color = 2131100463;
    public static final int program_date_ground = 2131100464;
    public static final int program_month_color = 2131100465;
    /**
     * Shares its name with R$id.top, which holds 2131363439; the two are different ints, so the
     * class prefix decides which resource is meant.
     */
    public static final int top = 2131100500;

    private R$color() {
    }
}
