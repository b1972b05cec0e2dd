/*
 * Holds the int ids of drawable resources, one constant per drawable name, to be passed where
 * Android expects a drawable resource id.
 */
package com.selveno.bdviews;

public final class R$drawable {
    public static final int bg_operate_window = 2131230886;
    public static final int bottom_select_bg_r12 = 2131230892;
    public static final int center_select_bg = 2131230927;
    public static final int dailog_bg = 2131230957;
    public static final int grayf8_r3_bg = 2131231107;
    public static final int message_code_input_background_default = 2131231216;
    public static final int message_code_input_cursor_default = 2131231217;
    public static final int top_defaults_view_pickerview_selected_item = 2131231368;
    public static final int trans_60_r6 = 2131231378;
    public static final int trans_full_bg = 2131231386;
    public static final int triangle_down = 2131231389;
    public static final int white_r4 = 2131231423;
    public static final int white_r8 = 2131231426;
    /**
     * bottom_select_bg and toast_bg are listed after the rest, but their values still follow name
     * order: bottom_select_bg is exactly one below bottom_select_bg_r12.
     */
    public static final int bottom_select_bg = 2131230891;
    public static final int toast_bg = 2131231365;

    private R$drawable() {
    }
}
