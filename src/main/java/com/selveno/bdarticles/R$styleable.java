/*
 * Pairs attribute-id arrays with index constants: each array lists R$attr values, and each
 * Array_name constant gives the position of one attribute within it.
 */
package com.selveno.bdarticles;

public final class R$styleable {
    public static final int[] ArcImageView = {2130968645};
    public static final int ArcImageView_arcHeight = 0;
    /**
     * ArcView holds R$attr.arcHeight then R$attr.bgColor, so ArcView_arcHeight 0 reads 2130968645
     * and ArcView_bgColor 1 reads 2130968713; reordering the array without changing these indices
     * would read the wrong attribute.
     */
    public static final int[] ArcView = {2130968645, 2130968713};
    public static final int ArcView_arcHeight = 0;
    public static final int ArcView_bgColor = 1;
    public static final int[] ScrollFloatinigView = {2130969777};
    public static final int ScrollFloatinigView_scrollEnable = 0;

    private R$styleable() {
    }
}
