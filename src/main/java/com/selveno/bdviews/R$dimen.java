/*
 * Holds the int ids of the dimension resources for font sizes and spacing, one constant per name.
 * An id must be resolved through Android resources to get the actual size.
 */
package com.selveno.bdviews;

public final class R$dimen {
    public static final int element_title_font = 2131165333;
    public static final int element_vertical_space = 2131165334;
    public static final int font_size_10sp = 2131165374;
    public static final int font_size_11sp = 2131165375;
    public static final int font_size_12sp = 2131165376;
    public static final int font_size_13sp = 2131165377;
    public static final int font_size_14sp = 2131165378;
    public static final int font_size_15sp = 2131165379;
    public static final int font_size_16sp = 2131165380;
    public static final int font_size_17sp = 2131165381;
    public static final int font_size_18sp = 2131165382;
    public static final int font_size_19sp = 2131165383;
    public static final int font_size_20sp = 2131165384;
    public static final int font_size_21sp = 2131165385;
    public static final int font_size_22sp = 2131165386;
    public static final int font_size_23sp = 2131165387;
    /**
     * font_size_9sp is listed last and has the highest value, because values follow the names in
     * text order, where 9 sorts after 2.
     */
    public static final int font_size_9sp = 2131165388;
    public static final int global_horizontal_space = 2131165389;
    public static final int global_vertical_space = 2131165390;

    private R$dimen() {
    }
}
