/*
 * Holds the int ids of the style and theme resources, one constant per style name. Some names
 * match R$styleable members but hold unrelated values. For example, R$style.rtl_RecyclerTabLayout
 * is a single style id, while R$styleable.rtl_RecyclerTabLayout is an array of attribute ids.
 */
package com.selveno.bdviews;

public final class R$style {
    public static final int BaseTheme = 2131951914;
    public static final int BottomFullWidthDialog = 2131951915;
    public static final int DialogAnimation = 2131951930;
    public static final int MyDialogStyle = 2131951986;
    public static final int OperateTextView = 2131951989;
    public static final int SimpleFullScreenTheme = 2131952085;
    public static final int asdk_dialog = 2131952807;
    public static final int rtl_RecyclerTabLayout = 2131952818;
    public static final int rtl_RecyclerTabLayout_Tab = 2131952819;
    /**
     * The fields from WarpLinearLayoutDefault on are listed after the others and are not in value
     * order with them. WarpLinearLayoutDefault has a lower value than asdk_dialog.
     */
    public static final int WarpLinearLayoutDefault = 2131952428;
    public static final int asdk_dialog_center = 2131952808;
    public static final int bottom_spread_anim_style = 2131952809;
    public static final int commentReplyAnimStyle = 2131952811;
    public static final int dialogStyle = 2131952812;
    public static final int left_spread_anim_style = 2131952813;
    public static final int right_spread_anim_style = 2131952817;
    public static final int select_show_anim_style = 2131952820;
    public static final int top_spread_anim_style = 2131952822;

    private R$style() {
    }
}
