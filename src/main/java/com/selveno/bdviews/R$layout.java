/*
 * Holds the int ids of layout resources, one per layout XML name, to be passed where Android
 * inflates a layout by id, such as LayoutInflater.inflate or Activity.setContentView.
 */
package com.selveno.bdviews;

public final class R$layout {
    public static final int bottom_pop_pic_view = 2131558557;
    public static final int bottom_pop_view = 2131558558;
    public static final int bottom_pop_view_trans = 2131558559;
    public static final int bottom_select_item = 2131558560;
    public static final int bottom_select_item_button_style = 2131558561;
    public static final int busy_connect_view = 2131558571;
    public static final int center_loading_dialog = 2131558574;
    public static final int common_center_pop_view = 2131558588;
    public static final int common_dialog_input_text_msg = 2131558589;
    public static final int common_toast = 2131558591;
    public static final int dealing_layout = 2131558597;
    public static final int dealing_view = 2131558598;
    public static final int dialog_layout = 2131558616;
    public static final int edit_view_text_choose = 2131558632;
    public static final int layout_refresh_footer = 2131558814;
    public static final int layout_refresh_header = 2131558815;
    public static final int loading_view = 2131558822;
    public static final int net_err_view = 2131558889;
    public static final int permission_first_view = 2131558911;
    public static final int view_bottom_pic_item = 2131558989;
    public static final int view_scrollable_choose = 2131559047;
    public static final int view_scrollable_choose_item = 2131559048;
    /**
     * The last three fields break the value order of the list. center_select_item falls between
     * center_loading_dialog and common_center_pop_view, layout_operate_windows2 falls just below
     * layout_refresh_footer, and top_defaults_view_pickerview_dialog falls between
     * permission_first_view and view_bottom_pic_item.
     */
    public static final int center_select_item = 2131558575;
    public static final int layout_operate_windows2 = 2131558813;
    public static final int top_defaults_view_pickerview_dialog = 2131558969;

    private R$layout() {
    }
}
