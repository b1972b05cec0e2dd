/*
 * Holds integer identifiers for the views declared in this module's layouts. The activities pass
 * these to findViewById to bind widgets to fields, and their click handlers compare View.getId()
 * against them to decide which view was tapped. The name of each constant has to match the id used
 * in a layout, or the lookup returns null.
 */
package com.selveno.bdprofile;

public final class R$id {
    public static final int agree = 2131361890;
    public static final int agree_container = 2131361892;
    public static final int arrow1 = 2131361932;
    public static final int arrow2 = 2131361933;
    public static final int arrow3 = 2131361934;
    public static final int arrow4 = 2131361935;
    public static final int arrow5 = 2131361936;
    public static final int auth_view = 2131361961;
    /**
     * AccountAndSaveActivity does not use this id for its back arrow; it binds back_btn instead.
     * CommendUserActivity and FFUserActivity both bind their back view with this id, and their
     * onClick handlers compare against it.
     */
    public static final int back = 2131361970;
    /**
     * AccountAndSaveActivity binds its back arrow with this id. Its listener simply finishes the
     * screen.
     */
    public static final int back_btn = 2131361971;
    public static final int close_btn = 2131362130;
    public static final int code = 2131362132;
    public static final int code_login = 2131362133;
    /**
     * FFUserActivity looks this id up inside each tab's custom view to show the follow or fans
     * count next to the title.
     */
    public static final int count_text = 2131362184;
    public static final int describe = 2131362227;
    public static final int edit_text = 2131362293;
    public static final int fans_count = 2131362378;
    public static final int fans_list = 2131362379;
    public static final int fans_refresh = 2131362380;
    public static final int follow = 2131362415;
    public static final int follow_btn = 2131362416;
    public static final int follow_list = 2131362418;
    public static final int follow_refresh = 2131362419;
    public static final int follow_search = 2131362420;
    public static final int forget = 2131362425;
    /**
     * In FFUserActivity, a click on the view with this id opens the recommended-user list.
     */
    public static final int go_commend = 2131362459;
    public static final int headpic = 2131362483;
    public static final int headpic_edit = 2131362487;
    public static final int image_code = 2131362531;
    public static final int jg_login = 2131362598;
    public static final int line = 2131362616;
    public static final int line2 = 2131362618;
    public static final int line3 = 2131362619;
    public static final int line4 = 2131362620;
    public static final int list = 2131362627;
    /**
     * CommendUserActivity binds its loading overlay with this id and fades it out after the first
     * load finishes.
     */
    public static final int loading = 2131362661;
    public static final int login = 2131362666;
    public static final int login_btn = 2131362667;
    public static final int login_htm = 2131362669;
    public static final int login_htm_close = 2131362670;
    public static final int main_container = 2131362681;
    public static final int more = 2131362807;
    public static final int msg_btn = 2131362815;
    /**
     * AccountAndSaveActivity shows the user's display name in the view with this id.
     */
    public static final int name = 2131362853;
    public static final int name_edit = 2131362855;
    public static final int name_title = 2131362857;
    public static final int order_login = 2131362933;
    public static final int order_login_text = 2131362934;
    public static final int password = 2131362955;
    public static final int phone = 2131362972;
    /**
     * AccountAndSaveActivity binds this id to the row that starts the phone-change flow.
     */
    public static final int phone_edit = 2131362973;
    /**
     * AccountAndSaveActivity writes the masked phone number into the view with this id.
     */
    public static final int phone_text = 2131362974;
    public static final int phone_title = 2131362975;
    public static final int pic = 2131362977;
    public static final int privacy_policy = 2131363021;
    public static final int pwd = 2131363063;
    public static final int pwd2 = 2131363064;
    /**
     * AccountAndSaveActivity binds this id to the row that opens the password editor.
     */
    public static final int pwd_edit = 2131363065;
    public static final int pwd_login = 2131363066;
    public static final int recyclerview = 2131363087;
    /**
     * CommendUserActivity binds its pull-to-refresh container with this id. The container drives
     * both refresh and load-more.
     */
    public static final int refresh = 2131363088;
    public static final int regist_btn = 2131363116;
    public static final int register = 2131363117;
    public static final int remove = 2131363120;
    public static final int send_btn = 2131363227;
    public static final int sex = 2131363236;
    public static final int sex_edit = 2131363237;
    public static final int sex_title = 2131363238;
    public static final int show_btn = 2131363256;
    public static final int sign_title = 2131363262;
    public static final int signature = 2131363266;
    public static final int signature_edit = 2131363267;
    public static final int sub_btn = 2131363329;
    public static final int subscribe = 2131363333;
    /**
     * FFUserActivity binds its TabLayout with this id. This view is separate from tab_viewpager.
     */
    public static final int tab = 2131363347;
    /**
     * FFUserActivity binds the ViewPager that holds the follow and fans fragments with this id.
     */
    public static final int tab_viewpager = 2131363353;
    /**
     * FFUserActivity looks this id up inside ff_tab_item to set each tab's title.
     */
    public static final int text = 2131363372;
    public static final int text_count = 2131363381;
    public static final int title = 2131363408;
    public static final int title_container = 2131363419;
    public static final int title_img = 2131363423;
    public static final int top = 2131363439;
    public static final int user_agreement = 2131363529;
    /**
     * CommendUserActivity binds its RecyclerView of recommended users with this id.
     */
    public static final int user_list = 2131363537;
    /**
     * FFUserActivity shows the name passed in through the "name" extra in the view with this id.
     */
    public static final int username = 2131363543;
    public static final int web = 2131363583;
    public static final int wechart_login = 2131363584;
    public static final int wechart_login_text = 2131363585;
    public static final int wx_login = 2131363599;

    private R$id() {
    }
}
