/*
 * Holds the int ids of the custom XML attributes that this library's views read, one public static
 * final field per attribute name. R$styleable groups these fields into one int array per view and
 * gives each attribute an index inside its group, so the two classes must change together. Every
 * field is a compile-time constant, so Java copies its value into any class that reads it, and
 * such a class keeps the old value until it is rebuilt.
 */
package com.selveno.bdviews;

/**
 * A final class with only constant fields and a private constructor, so it serves purely as a
 * namespace. Field order carries no meaning, because lookups go by name. The values are also not
 * in field order: the two TypeChooseView_ fields at the end have the smallest values in the class.
 */
public final class R$attr {
    public static final int animateFirstView = 2130968635;
    public static final int autoFitSize = 2130968653;
    public static final int autoStart = 2130968661;
    /**
     * auto_play and autoStart are separate ids. R$styleable lists auto_play only in PowerImageView
     * and autoStart only in MultiViewFlipper, so using one where the other is expected looks up a
     * different attribute.
     */
    public static final int auto_play = 2130968663;
    /**
     * The unprefixed background_color, border_color, border_overlay and border_width appear only
     * in R$styleable's CornerImageView array, together with radius. The civ_ and part_ fields
     * below are distinct ids, listed by CircleImageView and PartCornerImageView.
     */
    public static final int background_color = 2130968677;
    public static final int border_color = 2130968718;
    public static final int border_overlay = 2130968719;
    public static final int border_width = 2130968720;
    public static final int civ_background_color = 2130968828;
    public static final int civ_border_color = 2130968829;
    public static final int civ_border_overlay = 2130968830;
    public static final int civ_border_width = 2130968831;
    /**
     * The 32 crop fields from cropAspectRatioX to cropTouchRadius have consecutive values. They
     * fill R$styleable's CropImageView array in the same order, so CropImageView_cropAspectRatioX
     * is 0 and CropImageView_cropTouchRadius is 31.
     */
    public static final int cropAspectRatioX = 2130968968;
    public static final int cropAspectRatioY = 2130968969;
    public static final int cropAutoZoomEnabled = 2130968970;
    public static final int cropBackgroundColor = 2130968971;
    public static final int cropBorderCornerColor = 2130968972;
    public static final int cropBorderCornerLength = 2130968973;
    public static final int cropBorderCornerOffset = 2130968974;
    public static final int cropBorderCornerThickness = 2130968975;
    public static final int cropBorderLineColor = 2130968976;
    public static final int cropBorderLineThickness = 2130968977;
    public static final int cropFixAspectRatio = 2130968978;
    public static final int cropFlipHorizontally = 2130968979;
    public static final int cropFlipVertically = 2130968980;
    public static final int cropGuidelines = 2130968981;
    public static final int cropGuidelinesColor = 2130968982;
    public static final int cropGuidelinesThickness = 2130968983;
    public static final int cropInitialCropWindowPaddingRatio = 2130968984;
    public static final int cropMaxCropResultHeightPX = 2130968985;
    public static final int cropMaxCropResultWidthPX = 2130968986;
    public static final int cropMaxZoom = 2130968987;
    public static final int cropMinCropResultHeightPX = 2130968988;
    public static final int cropMinCropResultWidthPX = 2130968989;
    public static final int cropMinCropWindowHeight = 2130968990;
    public static final int cropMinCropWindowWidth = 2130968991;
    public static final int cropMultiTouchEnabled = 2130968992;
    public static final int cropSaveBitmapToInstanceState = 2130968993;
    public static final int cropScaleType = 2130968994;
    public static final int cropShape = 2130968995;
    public static final int cropShowCropOverlay = 2130968996;
    public static final int cropShowProgressBar = 2130968997;
    public static final int cropSnapRadius = 2130968998;
    public static final int cropTouchRadius = 2130968999;
    /**
     * csr_sound and the footer and header fields together make up R$styleable's
     * CustomSmartRefreshLayout array. csr_sound has the lowest value of the group, so it takes
     * index 0, and the footer fields come before the header ones.
     */
    public static final int csr_sound = 2130969001;
    public static final int curved = 2130969006;
    public static final int dividerLine = 2130969040;
    /**
     * divisionPickerType is the only entry in R$styleable's DivisionPickerView array, so its index
     * there is 0.
     */
    public static final int divisionPickerType = 2130969044;
    public static final int flipInterval = 2130969141;
    public static final int footer = 2130969196;
    public static final int footerBackground = 2130969197;
    public static final int footerFailText = 2130969198;
    public static final int footerLoadText = 2130969199;
    public static final int footerLoadingText = 2130969200;
    public static final int footerReleaseText = 2130969201;
    public static final int footerSuccessText = 2130969202;
    /**
     * goColor here is an attribute id and differs in value from R$color.goColor. No named
     * R$styleable array lists it, but its value is element 8 of the literal themeAttr array.
     */
    public static final int goColor = 2130969209;
    /**
     * grivate, horizontal_Space, isFull and vertical_Space make up R$styleable's WarpLinearLayout
     * array, in that order.
     */
    public static final int grivate = 2130969211;
    public static final int header = 2130969215;
    public static final int headerBackground = 2130969216;
    public static final int headerFailText = 2130969217;
    public static final int headerLoadText = 2130969219;
    public static final int headerLoadingText = 2130969220;
    public static final int headerReleaseText = 2130969221;
    public static final int headerSuccessText = 2130969222;
    public static final int horizontal_Space = 2130969243;
    public static final int inAnimation = 2130969262;
    public static final int indicator_color = 2130969271;
    public static final int indicator_corners = 2130969272;
    public static final int indicator_gravity = 2130969273;
    public static final int indicator_width = 2130969274;
    public static final int interceptOrientation = 2130969277;
    /**
     * isCyclic is listed only in the PickerView array, at index 3, and is the one attribute that
     * PickerViewGroup lacks.
     */
    public static final int isCyclic = 2130969278;
    public static final int isFull = 2130969279;
    /**
     * itemHeight is shared by the PickerView and PickerViewGroup arrays, as are autoFitSize,
     * curved, dividerLine, the preferredMaxOffsetItem fields and the text fields, but its index
     * differs between them. It is 4 in PickerView, which places isCyclic at 3, and 3 in
     * PickerViewGroup.
     */
    public static final int itemHeight = 2130969287;
    /**
     * The six mci_edit_ fields have consecutive values and fill the MessageCodeInputView array at
     * indices 0 to 5.
     */
    public static final int mci_edit_background = 2130969515;
    public static final int mci_edit_count = 2130969516;
    public static final int mci_edit_cursor = 2130969517;
    public static final int mci_edit_divider_width = 2130969518;
    public static final int mci_edit_text_color = 2130969519;
    public static final int mci_edit_text_size = 2130969520;
    public static final int measureAllChildren = 2130969521;
    public static final int minutesInterval = 2130969537;
    /**
     * The twelve niv_ fields fill the NiceImageView array at indices 0 to 11. The order follows
     * the names, so niv_corner_radius sits at 4, between the bottom and top corner fields.
     */
    public static final int niv_border_color = 2130969602;
    public static final int niv_border_width = 2130969603;
    public static final int niv_corner_bottom_left_radius = 2130969604;
    public static final int niv_corner_bottom_right_radius = 2130969605;
    public static final int niv_corner_radius = 2130969606;
    public static final int niv_corner_top_left_radius = 2130969607;
    public static final int niv_corner_top_right_radius = 2130969608;
    public static final int niv_inner_border_color = 2130969609;
    public static final int niv_inner_border_width = 2130969610;
    public static final int niv_is_circle = 2130969611;
    public static final int niv_is_cover_src = 2130969612;
    public static final int niv_mask_color = 2130969613;
    public static final int outAnimation = 2130969624;
    /**
     * The nine part_ fields fill PartCornerImageView's array at indices 0 to 8, with part_radius
     * at 6, between part_bottom_right_radius and part_top_left_radius.
     */
    public static final int part_background_color = 2130969642;
    public static final int part_border_color = 2130969643;
    public static final int part_border_overlay = 2130969644;
    public static final int part_border_width = 2130969645;
    public static final int part_bottom_left_radius = 2130969646;
    public static final int part_bottom_right_radius = 2130969647;
    public static final int part_radius = 2130969648;
    public static final int part_top_left_radius = 2130969649;
    public static final int part_top_right_radius = 2130969650;
    public static final int preferredMaxOffsetItemBottom = 2130969677;
    public static final int preferredMaxOffsetItemCount = 2130969678;
    public static final int preferredMaxOffsetItemTop = 2130969679;
    public static final int radius = 2130969726;
    /**
     * reBoundDuration, reBoundOrientation and resistance form the ReBoundLayout array.
     * reSetDuration instead belongs to DragZoomLayout, at index 1 after interceptOrientation.
     */
    public static final int reBoundDuration = 2130969731;
    public static final int reBoundOrientation = 2130969732;
    public static final int reSetDuration = 2130969733;
    public static final int resistance = 2130969745;
    /**
     * The fifteen rtl_ fields have consecutive values and make up R$styleable's
     * rtl_RecyclerTabLayout array at indices 0 to 14.
     */
    public static final int rtl_scrollEnabled = 2130969752;
    public static final int rtl_selectType = 2130969753;
    public static final int rtl_tabBackground = 2130969754;
    public static final int rtl_tabIndicatorColor = 2130969755;
    public static final int rtl_tabIndicatorHeight = 2130969756;
    public static final int rtl_tabMaxWidth = 2130969757;
    public static final int rtl_tabMinWidth = 2130969758;
    public static final int rtl_tabOnScreenLimit = 2130969759;
    public static final int rtl_tabPadding = 2130969760;
    public static final int rtl_tabPaddingBottom = 2130969761;
    public static final int rtl_tabPaddingEnd = 2130969762;
    public static final int rtl_tabPaddingStart = 2130969763;
    public static final int rtl_tabPaddingTop = 2130969764;
    public static final int rtl_tabSelectedTextColor = 2130969765;
    public static final int rtl_tabTextAppearance = 2130969766;
    public static final int showSelectNon = 2130969814;
    /**
     * specialSize is the only entry of the FontTextView array, at index 0.
     */
    public static final int specialSize = 2130969844;
    /**
     * The tab_ fields join the indicator_ fields in the VerticalTabLayout array. The indicator ids
     * are lower, so they take indices 0 to 3, and tab_background to tab_mode take 4 to 7.
     */
    public static final int tab_background = 2130970035;
    public static final int tab_height = 2130970036;
    public static final int tab_margin = 2130970037;
    public static final int tab_mode = 2130970038;
    public static final int textAlign = 2130970044;
    public static final int textColor = 2130970088;
    public static final int textColorSelected = 2130970091;
    public static final int textPadding = 2130970105;
    public static final int textSize = 2130970108;
    public static final int textSizeSelected = 2130970109;
    public static final int textStyle = 2130970111;
    public static final int textStyleSelected = 2130970112;
    /**
     * themeColor and themeDark are in no named styleable array. Their values are elements 21 and
     * 22 of themeAttr.
     */
    public static final int themeColor = 2130970118;
    public static final int themeDark = 2130970119;
    /**
     * type is the third and last entry of the DateTimePickerView array, after minutesInterval and
     * showSelectNon.
     */
    public static final int type = 2130970200;
    /**
     * updateBtnEnd and updateBtnStart are likewise only reachable through themeAttr, as elements
     * 26 and 27.
     */
    public static final int updateBtnEnd = 2130970203;
    public static final int updateBtnStart = 2130970204;
    public static final int vertical_Space = 2130970216;
    /**
     * R$styleable puts the array name in front of these already-prefixed names, which gives
     * TypeChooseView_TypeChooseView_input_hint = 0 and TypeChooseView_TypeChooseView_title_text =
     * 1.
     */
    public static final int TypeChooseView_input_hint = 2130968580;
    public static final int TypeChooseView_title_text = 2130968581;

    /**
     * The private constructor blocks instantiation; callers only read the static fields.
     */
    private R$attr() {
    }
}
