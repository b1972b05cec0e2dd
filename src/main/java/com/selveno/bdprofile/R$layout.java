/*
 * Holds integer identifiers for this module's layout files. Activities pass them to
 * setContentView, and code that needs a view outside the content passes them to the inflater.
 */
package com.selveno.bdprofile;

public final class R$layout {
    public static final int acitvity_user_info_edit = 2131558430;
    public static final int acitvity_user_sign_edit = 2131558433;
    /**
     * AccountAndSaveActivity sets this layout as its content in initBeforeLayout.
     */
    public static final int activity_account_and_save = 2131558434;
    /**
     * CommendUserActivity sets this layout as its content before binding its list and its refresh
     * views.
     */
    public static final int activity_commend_user = 2131558451;
    public static final int activity_fans = 2131558460;
    /**
     * FFUserActivity sets this layout as its content. The layout must contain the tab,
     * tab_viewpager, username and go_commend ids.
     */
    public static final int activity_ff_user = 2131558461;
    public static final int activity_follows = 2131558467;
    public static final int activity_forget_phone_check = 2131558469;
    public static final int activity_login = 2131558487;
    public static final int activity_login2 = 2131558488;
    public static final int activity_login_pwd = 2131558489;
    public static final int activity_login_pwd2 = 2131558490;
    public static final int activity_regist = 2131558510;
    public static final int activity_reset_password = 2131558512;
    public static final int activity_user_password_edit = 2131558523;
    public static final int activity_user_phone_bind = 2131558524;
    public static final int activity_user_phone_edit = 2131558525;
    public static final int activity_user_profile = 2131558526;
    public static final int commend_user_item = 2131558586;
    public static final int element_user_commend_line_item = 2131558663;
    public static final int element_user_commend_square_item = 2131558664;
    public static final int element_user_commend_view = 2131558665;
    public static final int fans_item = 2131558679;
    /**
     * FFUserActivity inflates this layout once per tab as the tab's custom view. It must contain
     * both the text and the count_text ids.
     */
    public static final int ff_tab_item = 2131558680;
    public static final int follow_item = 2131558683;
    public static final int fragment_fans = 2131558707;
    public static final int fragment_follows = 2131558710;
    public static final int view_image_code = 2131559009;
    public static final int view_login_auth = 2131559014;

    private R$layout() {
    }
}
