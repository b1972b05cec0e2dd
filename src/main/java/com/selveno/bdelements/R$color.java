/*
 * Color resource identifiers. Each value is an id to pass to a color lookup such as
 * Resources.getColor, not an ARGB value, so using the number directly as a color gives a
 * meaningless result.
 */
package com.selveno.bdelements;

public final class R$color {
    public static final int articleText = 2131099679;
    public static final int fa_tab_name_color = 2131099769;
    public static final int fun_service_btn = 2131099774;
    public static final int fun_service_tab_text = 2131099775;
    /**
     * The value 2131099777 names the color resource. The color it resolves to comes from the
     * resource, not from this number.
     */
    public static final int gongneng = 2131099777;
    public static final int hotVoiceItem = 2131099810;
    public static final int line = 2131099811;

    private R$color() {}
}
