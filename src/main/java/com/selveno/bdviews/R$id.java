/*
 * Holds the int ids of the id resources this library declares, one constant per name, so layouts
 * and code can refer to the same view by a shared number. Each value is larger than the one before
 * it, and the names run in character-code order. As a result, capitals sort before lowercase
 * letters and underscores, so tvRefreshTitle comes before tv_copy.
 */
package com.selveno.bdviews;

/**
 * Ids live in one flat namespace. A name such as title, content or container is a single number
 * however many layouts use it, so renaming or removing a field affects every user of that name.
 */
public final class R$id {
    public static final int all = 2131361904;
    public static final int av_loading = 2131361969;
    public static final int bold = 2131361995;
    public static final int bottom_with_pic_container = 2131362008;
    public static final int btConfirm = 2131362017;
    public static final int button_line = 2131362034;
    public static final int cancel = 2131362049;
    /**
     * Names that extend another name, such as centerCrop after center or rectangle after rect, are
     * separate ids with separate values.
     */
    public static final int center = 2131362062;
    public static final int centerCrop = 2131362063;
    public static final int centerInside = 2131362064;
    public static final int center_line = 2131362066;
    public static final int confirm = 2131362165;
    public static final int container = 2131362168;
    public static final int content = 2131362171;
    /**
     * dateHourMinute and dateTime have consecutive values, as do yearMonthDay and
     * yearMonthDayHourMinute further down.
     */
    public static final int dateHourMinute = 2131362205;
    public static final int dateTime = 2131362206;
    public static final int deal_text = 2131362215;
    public static final int describe = 2131362227;
    public static final int edit_text_choose = 2131362294;
    public static final int edit_text_title = 2131362297;
    public static final int et_input_message = 2131362313;
    /**
     * fifteen, five, one, ten, thirty and twenty appear in text order, not numeric order. Their
     * values are resource ids, not the numbers they spell.
     */
    public static final int fifteen = 2131362383;
    public static final int fill = 2131362384;
    public static final int fitCenter = 2131362392;
    public static final int five = 2131362397;
    public static final int fixed = 2131362398;
    public static final int ground = 2131362471;
    public static final int horizontal = 2131362497;
    public static final int hover = 2131362512;
    public static final int img_layout = 2131362555;
    public static final int italic = 2131362585;
    public static final int ivRefreshIcon = 2131362587;
    public static final int iv_triangle = 2131362597;
    public static final int left = 2131362606;
    public static final int linearLayout = 2131362625;
    public static final int list = 2131362627;
    public static final int loading_anim = 2131362662;
    public static final int message = 2131362782;
    public static final int msg = 2131362814;
    public static final int normal = 2131362901;
    public static final int off = 2131362909;
    public static final int on = 2131362911;
    public static final int onTouch = 2131362913;
    public static final int one = 2131362914;
    public static final int options = 2131362931;
    public static final int oval = 2131362939;
    public static final int partialRect = 2131362954;
    public static final int photo = 2131362976;
    public static final int pic = 2131362977;
    public static final int provinceAndCity = 2131363059;
    public static final int rect = 2131363084;
    public static final int rectangle = 2131363085;
    public static final int refreshProgress = 2131363089;
    public static final int retry = 2131363130;
    public static final int right = 2131363133;
    public static final int rl_inputdlg_view = 2131363140;
    public static final int rl_outside_view = 2131363141;
    public static final int root_layout = 2131363143;
    public static final int scroll_choose_list = 2131363183;
    public static final int scroll_choose_text = 2131363184;
    public static final int scrollable = 2131363186;
    public static final int ten = 2131363371;
    public static final int text = 2131363372;
    public static final int thirty = 2131363395;
    public static final int title = 2131363408;
    public static final int tvRefreshTitle = 2131363473;
    public static final int tv_copy = 2131363478;
    public static final int tv_select_all = 2131363486;
    public static final int tv_test = 2131363488;
    public static final int twenty = 2131363492;
    public static final int vert_line = 2131363548;
    public static final int vertical = 2131363550;
    public static final int yearMonthDay = 2131363602;
    public static final int yearMonthDayHourMinute = 2131363603;

    /**
     * The private constructor keeps the class a pure holder of constants.
     */
    private R$id() {
    }
}
