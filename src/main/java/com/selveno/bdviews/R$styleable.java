/*
 * Groups attribute ids from R$attr into one int array per view or theme name, and for each
 * attribute defines a constant holding its position in that array. The array is what Android's
 * Context.obtainStyledAttributes takes, and the index constant is what the returned TypedArray is
 * read with, so Name and Name_attribute are used together. For example,
 * CircleImageView_civ_border_width is 3, and CircleImageView[3] is R$attr.civ_border_width. Every
 * index constant here equals its attribute's position in the array with the same prefix, and every
 * array lists its ids in ascending numeric order.
 */
package com.selveno.bdviews;

/**
 * The index constants are compile-time ints that get copied into the classes that read them, while
 * the arrays are objects read at run time. Inserting an attribute into an array shifts the
 * positions of every later entry, so the later index constants must be renumbered with it and
 * their callers rebuilt.
 */
public final class R$styleable {
    /**
     * CircleImageView reads the four civ_ attributes. The civ_ prefix keeps them distinct from the
     * unprefixed background_color and border_ ids that CornerImageView lists.
     */
    public static final int CircleImageView_civ_background_color = 0;
    public static final int CircleImageView_civ_border_color = 1;
    public static final int CircleImageView_civ_border_overlay = 2;
    public static final int CircleImageView_civ_border_width = 3;
    /**
     * CornerImageView has five entries: the background and three border ids, plus radius. radius
     * has the highest value and so takes the last index, 4.
     */
    public static final int CornerImageView_background_color = 0;
    public static final int CornerImageView_border_color = 1;
    public static final int CornerImageView_border_overlay = 2;
    public static final int CornerImageView_border_width = 3;
    public static final int CornerImageView_radius = 4;
    /**
     * CropImageView is the largest group, with 32 attributes at indices 0 to 31, matching the 32
     * consecutive crop ids in R$attr.
     */
    public static final int CropImageView_cropAspectRatioX = 0;
    public static final int CropImageView_cropAspectRatioY = 1;
    public static final int CropImageView_cropAutoZoomEnabled = 2;
    public static final int CropImageView_cropBackgroundColor = 3;
    public static final int CropImageView_cropBorderCornerColor = 4;
    public static final int CropImageView_cropBorderCornerLength = 5;
    public static final int CropImageView_cropBorderCornerOffset = 6;
    public static final int CropImageView_cropBorderCornerThickness = 7;
    public static final int CropImageView_cropBorderLineColor = 8;
    public static final int CropImageView_cropBorderLineThickness = 9;
    public static final int CropImageView_cropFixAspectRatio = 10;
    public static final int CropImageView_cropFlipHorizontally = 11;
    public static final int CropImageView_cropFlipVertically = 12;
    public static final int CropImageView_cropGuidelines = 13;
    public static final int CropImageView_cropGuidelinesColor = 14;
    public static final int CropImageView_cropGuidelinesThickness = 15;
    public static final int CropImageView_cropInitialCropWindowPaddingRatio = 16;
    public static final int CropImageView_cropMaxCropResultHeightPX = 17;
    public static final int CropImageView_cropMaxCropResultWidthPX = 18;
    public static final int CropImageView_cropMaxZoom = 19;
    public static final int CropImageView_cropMinCropResultHeightPX = 20;
    public static final int CropImageView_cropMinCropResultWidthPX = 21;
    public static final int CropImageView_cropMinCropWindowHeight = 22;
    public static final int CropImageView_cropMinCropWindowWidth = 23;
    public static final int CropImageView_cropMultiTouchEnabled = 24;
    public static final int CropImageView_cropSaveBitmapToInstanceState = 25;
    public static final int CropImageView_cropScaleType = 26;
    public static final int CropImageView_cropShape = 27;
    public static final int CropImageView_cropShowCropOverlay = 28;
    public static final int CropImageView_cropShowProgressBar = 29;
    public static final int CropImageView_cropSnapRadius = 30;
    public static final int CropImageView_cropTouchRadius = 31;
    /**
     * The footer attributes take indices 1 to 7 and the header attributes 8 to 14, because the
     * footer ids are lower; csr_sound comes first, at 0. Each header index is its footer twin's
     * index plus 7. For example, footerFailText is 3 and headerFailText is 10.
     */
    public static final int CustomSmartRefreshLayout_csr_sound = 0;
    public static final int CustomSmartRefreshLayout_footer = 1;
    public static final int CustomSmartRefreshLayout_footerBackground = 2;
    public static final int CustomSmartRefreshLayout_footerFailText = 3;
    public static final int CustomSmartRefreshLayout_footerLoadText = 4;
    public static final int CustomSmartRefreshLayout_footerLoadingText = 5;
    public static final int CustomSmartRefreshLayout_footerReleaseText = 6;
    public static final int CustomSmartRefreshLayout_footerSuccessText = 7;
    public static final int CustomSmartRefreshLayout_header = 8;
    public static final int CustomSmartRefreshLayout_headerBackground = 9;
    public static final int CustomSmartRefreshLayout_headerFailText = 10;
    public static final int CustomSmartRefreshLayout_headerLoadText = 11;
    public static final int CustomSmartRefreshLayout_headerLoadingText = 12;
    public static final int CustomSmartRefreshLayout_headerReleaseText = 13;
    public static final int CustomSmartRefreshLayout_headerSuccessText = 14;
    /**
     * DateTimePickerView has three entries: minutesInterval at 0, showSelectNon at 1 and type at
     * 2.
     */
    public static final int DateTimePickerView_minutesInterval = 0;
    public static final int DateTimePickerView_showSelectNon = 1;
    public static final int DateTimePickerView_type = 2;
    /**
     * DivisionPickerView reads one attribute, so its only index is 0, the same as FontTextView
     * below.
     */
    public static final int DivisionPickerView_divisionPickerType = 0;
    /**
     * DragZoomLayout pairs interceptOrientation at 0 with reSetDuration at 1.
     */
    public static final int DragZoomLayout_interceptOrientation = 0;
    public static final int DragZoomLayout_reSetDuration = 1;
    public static final int FontTextView_specialSize = 0;
    /**
     * MessageCodeInputView's six indices run 0 to 5, in the same order as the consecutive
     * mci_edit_ ids.
     */
    public static final int MessageCodeInputView_mci_edit_background = 0;
    public static final int MessageCodeInputView_mci_edit_count = 1;
    public static final int MessageCodeInputView_mci_edit_cursor = 2;
    public static final int MessageCodeInputView_mci_edit_divider_width = 3;
    public static final int MessageCodeInputView_mci_edit_text_color = 4;
    public static final int MessageCodeInputView_mci_edit_text_size = 5;
    /**
     * MultiViewAnimator and MultiViewFlipper are separate groups with overlapping index numbers.
     * An index from one must not be used on a TypedArray obtained with the other's array.
     */
    public static final int MultiViewAnimator_animateFirstView = 0;
    public static final int MultiViewAnimator_inAnimation = 1;
    public static final int MultiViewAnimator_measureAllChildren = 2;
    public static final int MultiViewAnimator_outAnimation = 3;
    public static final int MultiViewFlipper_autoStart = 0;
    public static final int MultiViewFlipper_flipInterval = 1;
    /**
     * NiceImageView has twelve entries. niv_corner_radius at 4 sits between the bottom and top
     * corner radii, because the order follows the ids.
     */
    public static final int NiceImageView_niv_border_color = 0;
    public static final int NiceImageView_niv_border_width = 1;
    public static final int NiceImageView_niv_corner_bottom_left_radius = 2;
    public static final int NiceImageView_niv_corner_bottom_right_radius = 3;
    public static final int NiceImageView_niv_corner_radius = 4;
    public static final int NiceImageView_niv_corner_top_left_radius = 5;
    public static final int NiceImageView_niv_corner_top_right_radius = 6;
    public static final int NiceImageView_niv_inner_border_color = 7;
    public static final int NiceImageView_niv_inner_border_width = 8;
    public static final int NiceImageView_niv_is_circle = 9;
    public static final int NiceImageView_niv_is_cover_src = 10;
    public static final int NiceImageView_niv_mask_color = 11;
    /**
     * PartCornerImageView follows the same pattern over nine entries, with part_radius at 6.
     */
    public static final int PartCornerImageView_part_background_color = 0;
    public static final int PartCornerImageView_part_border_color = 1;
    public static final int PartCornerImageView_part_border_overlay = 2;
    public static final int PartCornerImageView_part_border_width = 3;
    public static final int PartCornerImageView_part_bottom_left_radius = 4;
    public static final int PartCornerImageView_part_bottom_right_radius = 5;
    public static final int PartCornerImageView_part_radius = 6;
    public static final int PartCornerImageView_part_top_left_radius = 7;
    public static final int PartCornerImageView_part_top_right_radius = 8;
    /**
     * PickerViewGroup lists the PickerView attributes except isCyclic, so every entry after
     * dividerLine sits one lower than in PickerView. For example, itemHeight is 3 here and 4
     * there, and textStyleSelected is 14 here and 15 there.
     */
    public static final int PickerViewGroup_autoFitSize = 0;
    public static final int PickerViewGroup_curved = 1;
    public static final int PickerViewGroup_dividerLine = 2;
    public static final int PickerViewGroup_itemHeight = 3;
    public static final int PickerViewGroup_preferredMaxOffsetItemBottom = 4;
    public static final int PickerViewGroup_preferredMaxOffsetItemCount = 5;
    public static final int PickerViewGroup_preferredMaxOffsetItemTop = 6;
    public static final int PickerViewGroup_textAlign = 7;
    public static final int PickerViewGroup_textColor = 8;
    public static final int PickerViewGroup_textColorSelected = 9;
    public static final int PickerViewGroup_textPadding = 10;
    public static final int PickerViewGroup_textSize = 11;
    public static final int PickerViewGroup_textSizeSelected = 12;
    public static final int PickerViewGroup_textStyle = 13;
    public static final int PickerViewGroup_textStyleSelected = 14;
    /**
     * PickerView's extra entry, isCyclic, takes index 3, between dividerLine and itemHeight.
     */
    public static final int PickerView_autoFitSize = 0;
    public static final int PickerView_curved = 1;
    public static final int PickerView_dividerLine = 2;
    public static final int PickerView_isCyclic = 3;
    public static final int PickerView_itemHeight = 4;
    public static final int PickerView_preferredMaxOffsetItemBottom = 5;
    public static final int PickerView_preferredMaxOffsetItemCount = 6;
    public static final int PickerView_preferredMaxOffsetItemTop = 7;
    public static final int PickerView_textAlign = 8;
    public static final int PickerView_textColor = 9;
    public static final int PickerView_textColorSelected = 10;
    public static final int PickerView_textPadding = 11;
    public static final int PickerView_textSize = 12;
    public static final int PickerView_textSizeSelected = 13;
    public static final int PickerView_textStyle = 14;
    public static final int PickerView_textStyleSelected = 15;
    /**
     * PowerImageView reads only auto_play, at 0.
     */
    public static final int PowerImageView_auto_play = 0;
    /**
     * ReBoundLayout has three entries: reBoundDuration at 0, reBoundOrientation at 1 and
     * resistance at 2.
     */
    public static final int ReBoundLayout_reBoundDuration = 0;
    public static final int ReBoundLayout_reBoundOrientation = 1;
    public static final int ReBoundLayout_resistance = 2;
    /**
     * The attribute names already start with TypeChooseView_, and the index name puts the array
     * name in front of them, which doubles the prefix.
     */
    public static final int TypeChooseView_TypeChooseView_input_hint = 0;
    public static final int TypeChooseView_TypeChooseView_title_text = 1;
    /**
     * VerticalTabLayout puts the four indicator_ attributes at 0 to 3 and the four tab_ attributes
     * at 4 to 7.
     */
    public static final int VerticalTabLayout_indicator_color = 0;
    public static final int VerticalTabLayout_indicator_corners = 1;
    public static final int VerticalTabLayout_indicator_gravity = 2;
    public static final int VerticalTabLayout_indicator_width = 3;
    public static final int VerticalTabLayout_tab_background = 4;
    public static final int VerticalTabLayout_tab_height = 5;
    public static final int VerticalTabLayout_tab_margin = 6;
    public static final int VerticalTabLayout_tab_mode = 7;
    /**
     * WarpLinearLayout has four entries: grivate at 0, horizontal_Space at 1, isFull at 2 and
     * vertical_Space at 3.
     */
    public static final int WarpLinearLayout_grivate = 0;
    public static final int WarpLinearLayout_horizontal_Space = 1;
    public static final int WarpLinearLayout_isFull = 2;
    public static final int WarpLinearLayout_vertical_Space = 3;
    /**
     * The group name already carries rtl_, so each index name carries it twice. The fifteen
     * entries run from 0 to 14.
     */
    public static final int rtl_RecyclerTabLayout_rtl_scrollEnabled = 0;
    public static final int rtl_RecyclerTabLayout_rtl_selectType = 1;
    public static final int rtl_RecyclerTabLayout_rtl_tabBackground = 2;
    public static final int rtl_RecyclerTabLayout_rtl_tabIndicatorColor = 3;
    public static final int rtl_RecyclerTabLayout_rtl_tabIndicatorHeight = 4;
    public static final int rtl_RecyclerTabLayout_rtl_tabMaxWidth = 5;
    public static final int rtl_RecyclerTabLayout_rtl_tabMinWidth = 6;
    public static final int rtl_RecyclerTabLayout_rtl_tabOnScreenLimit = 7;
    public static final int rtl_RecyclerTabLayout_rtl_tabPadding = 8;
    public static final int rtl_RecyclerTabLayout_rtl_tabPaddingBottom = 9;
    public static final int rtl_RecyclerTabLayout_rtl_tabPaddingEnd = 10;
    public static final int rtl_RecyclerTabLayout_rtl_tabPaddingStart = 11;
    public static final int rtl_RecyclerTabLayout_rtl_tabPaddingTop = 12;
    public static final int rtl_RecyclerTabLayout_rtl_tabSelectedTextColor = 13;
    public static final int rtl_RecyclerTabLayout_rtl_tabTextAppearance = 14;
    /**
     * The arrays start here. Each one lists R$attr fields in ascending value order, which is also
     * the order of its index constants above. A new attribute therefore has to be placed by its
     * value, and the index constants renumbered to suit.
     */
    public static final int[] CircleImageView = {R$attr.civ_background_color, R$attr.civ_border_color, R$attr.civ_border_overlay, R$attr.civ_border_width};
    public static final int[] CornerImageView = {R$attr.background_color, R$attr.border_color, R$attr.border_overlay, R$attr.border_width, R$attr.radius};
    /**
     * Holds 32 fields; cropTouchRadius is last, at position 31, which matches
     * CropImageView_cropTouchRadius.
     */
    public static final int[] CropImageView = {R$attr.cropAspectRatioX, R$attr.cropAspectRatioY, R$attr.cropAutoZoomEnabled, R$attr.cropBackgroundColor, R$attr.cropBorderCornerColor, R$attr.cropBorderCornerLength, R$attr.cropBorderCornerOffset, R$attr.cropBorderCornerThickness, R$attr.cropBorderLineColor, R$attr.cropBorderLineThickness, R$attr.cropFixAspectRatio, R$attr.cropFlipHorizontally, R$attr.cropFlipVertically, R$attr.cropGuidelines, R$attr.cropGuidelinesColor, R$attr.cropGuidelinesThickness, R$attr.cropInitialCropWindowPaddingRatio, R$attr.cropMaxCropResultHeightPX, R$attr.cropMaxCropResultWidthPX, R$attr.cropMaxZoom, R$attr.cropMinCropResultHeightPX, R$attr.cropMinCropResultWidthPX, R$attr.cropMinCropWindowHeight, R$attr.cropMinCropWindowWidth, R$attr.cropMultiTouchEnabled, R$attr.cropSaveBitmapToInstanceState, R$attr.cropScaleType, R$attr.cropShape, R$attr.cropShowCropOverlay, R$attr.cropShowProgressBar, R$attr.cropSnapRadius, R$attr.cropTouchRadius};
    public static final int[] CustomSmartRefreshLayout = {R$attr.csr_sound, R$attr.footer, R$attr.footerBackground, R$attr.footerFailText, R$attr.footerLoadText, R$attr.footerLoadingText, R$attr.footerReleaseText, R$attr.footerSuccessText, R$attr.header, R$attr.headerBackground, R$attr.headerFailText, R$attr.headerLoadText, R$attr.headerLoadingText, R$attr.headerReleaseText, R$attr.headerSuccessText};
    public static final int[] DateTimePickerView = {R$attr.minutesInterval, R$attr.showSelectNon, R$attr.type};
    public static final int[] DivisionPickerView = {R$attr.divisionPickerType};
    public static final int[] DragZoomLayout = {R$attr.interceptOrientation, R$attr.reSetDuration};
    public static final int[] FontTextView = {R$attr.specialSize};
    public static final int[] MessageCodeInputView = {R$attr.mci_edit_background, R$attr.mci_edit_count, R$attr.mci_edit_cursor, R$attr.mci_edit_divider_width, R$attr.mci_edit_text_color, R$attr.mci_edit_text_size};
    public static final int[] MultiViewAnimator = {R$attr.animateFirstView, R$attr.inAnimation, R$attr.measureAllChildren, R$attr.outAnimation};
    public static final int[] MultiViewFlipper = {R$attr.autoStart, R$attr.flipInterval};
    public static final int[] NiceImageView = {R$attr.niv_border_color, R$attr.niv_border_width, R$attr.niv_corner_bottom_left_radius, R$attr.niv_corner_bottom_right_radius, R$attr.niv_corner_radius, R$attr.niv_corner_top_left_radius, R$attr.niv_corner_top_right_radius, R$attr.niv_inner_border_color, R$attr.niv_inner_border_width, R$attr.niv_is_circle, R$attr.niv_is_cover_src, R$attr.niv_mask_color};
    public static final int[] PartCornerImageView = {R$attr.part_background_color, R$attr.part_border_color, R$attr.part_border_overlay, R$attr.part_border_width, R$attr.part_bottom_left_radius, R$attr.part_bottom_right_radius, R$attr.part_radius, R$attr.part_top_left_radius, R$attr.part_top_right_radius};
    /**
     * Has 16 entries, with isCyclic fourth. PickerViewGroup below has the same list without
     * isCyclic, so it has 15.
     */
    public static final int[] PickerView = {R$attr.autoFitSize, R$attr.curved, R$attr.dividerLine, R$attr.isCyclic, R$attr.itemHeight, R$attr.preferredMaxOffsetItemBottom, R$attr.preferredMaxOffsetItemCount, R$attr.preferredMaxOffsetItemTop, R$attr.textAlign, R$attr.textColor, R$attr.textColorSelected, R$attr.textPadding, R$attr.textSize, R$attr.textSizeSelected, R$attr.textStyle, R$attr.textStyleSelected};
    public static final int[] PickerViewGroup = {R$attr.autoFitSize, R$attr.curved, R$attr.dividerLine, R$attr.itemHeight, R$attr.preferredMaxOffsetItemBottom, R$attr.preferredMaxOffsetItemCount, R$attr.preferredMaxOffsetItemTop, R$attr.textAlign, R$attr.textColor, R$attr.textColorSelected, R$attr.textPadding, R$attr.textSize, R$attr.textSizeSelected, R$attr.textStyle, R$attr.textStyleSelected};
    public static final int[] PowerImageView = {R$attr.auto_play};
    public static final int[] ReBoundLayout = {R$attr.reBoundDuration, R$attr.reBoundOrientation, R$attr.resistance};
    /**
     * Holds the two lowest attribute ids in R$attr, in the order input_hint then title_text.
     */
    public static final int[] TypeChooseView = {R$attr.TypeChooseView_input_hint, R$attr.TypeChooseView_title_text};
    public static final int[] VerticalTabLayout = {R$attr.indicator_color, R$attr.indicator_corners, R$attr.indicator_gravity, R$attr.indicator_width, R$attr.tab_background, R$attr.tab_height, R$attr.tab_margin, R$attr.tab_mode};
    public static final int[] WarpLinearLayout = {R$attr.grivate, R$attr.horizontal_Space, R$attr.isFull, R$attr.vertical_Space};
    public static final int[] rtl_RecyclerTabLayout = {R$attr.rtl_scrollEnabled, R$attr.rtl_selectType, R$attr.rtl_tabBackground, R$attr.rtl_tabIndicatorColor, R$attr.rtl_tabIndicatorHeight, R$attr.rtl_tabMaxWidth, R$attr.rtl_tabMinWidth, R$attr.rtl_tabOnScreenLimit, R$attr.rtl_tabPadding, R$attr.rtl_tabPaddingBottom, R$attr.rtl_tabPaddingEnd, R$attr.rtl_tabPaddingStart, R$attr.rtl_tabPaddingTop, R$attr.rtl_tabSelectedTextColor, R$attr.rtl_tabTextAppearance};
    /**
     * The themeAttr_ indices 0 to 28 point into the themeAttr array at the end of the class.
     */
    public static final int themeAttr_bottomFictionIcon = 0;
    public static final int themeAttr_bottomMainIcon = 1;
    public static final int themeAttr_bottomMediaIcon = 2;
    public static final int themeAttr_bottomServiceIcon = 3;
    public static final int themeAttr_bottomTabTextSelect = 4;
    public static final int themeAttr_bottomTabTextUnSelect = 5;
    public static final int themeAttr_bottomUserIcon = 6;
    public static final int themeAttr_bottomVideoIcon = 7;
    /**
     * Index 8 selects 2130969209, the same value as R$attr.goColor.
     */
    public static final int themeAttr_goColor = 8;
    public static final int themeAttr_mainHeadBg = 9;
    public static final int themeAttr_mainLogoTop = 10;
    public static final int themeAttr_mainScanIcon = 11;
    public static final int themeAttr_mainSearchBackColor = 12;
    public static final int themeAttr_mainSearchIcon = 13;
    public static final int themeAttr_mainSearchTextColor = 14;
    public static final int themeAttr_mainSignIcon = 15;
    public static final int themeAttr_mySignBgColor = 16;
    public static final int themeAttr_myTopBg = 17;
    public static final int themeAttr_pageNavBgColor = 18;
    public static final int themeAttr_pageNavDefaultColor = 19;
    public static final int themeAttr_pageNavSelectColor = 20;
    /**
     * Indices 21 and 22 select the values of R$attr.themeColor and R$attr.themeDark.
     */
    public static final int themeAttr_themeColor = 21;
    public static final int themeAttr_themeDark = 22;
    public static final int themeAttr_topBackground = 23;
    public static final int themeAttr_topIndicatorColor = 24;
    public static final int themeAttr_topTextColor = 25;
    /**
     * Indices 26 and 27 select the values of R$attr.updateBtnEnd and R$attr.updateBtnStart.
     */
    public static final int themeAttr_updateBtnEnd = 26;
    public static final int themeAttr_updateBtnStart = 27;
    public static final int themeAttr_videoTopSearchBig = 28;
    /**
     * themeAttr writes its 29 ids as literal numbers rather than R$attr fields. Five of them equal
     * R$attr fields: goColor, themeColor, themeDark, updateBtnEnd and updateBtnStart. The rest
     * match no field in R$attr, so within this code they are named only by the themeAttr_ index
     * constants. Like the other arrays, it is in ascending order.
     */
    public static final int[] themeAttr = {2130968723, 2130968725, 2130968726, 2130968728, 2130968732, 2130968733, 2130968734, 2130968735, 2130969209, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969591, 2130969592, 2130969636, 2130969637, 2130969638, 2130970118, 2130970119, 2130970170, 2130970171, 2130970173, 2130970203, 2130970204, 2130970217};

    /**
     * The private constructor keeps the class from being instantiated; only the static members are
     * used.
     */
    private R$styleable() {
    }
}
