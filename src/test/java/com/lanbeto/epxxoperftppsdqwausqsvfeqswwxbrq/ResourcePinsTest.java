/*
 * Pins resource ids: each assert compares a constant held in an R class with a fixed number. It
 * fails if the resource build assigns that resource a different id.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The ids that the decompiled R$*.java files hold stay the ids that aapt gives, in every package's R.
 * (dimen and raw names of the R$ files are read by no code, so none is defined.)
 */
public class ResourcePinsTest {

    @Test
    public void pinnedIdsKeepTheirNumbers() {
        assertEquals(2131363187, R.id.search);
        // The app's R and the bdelements R give search the same id, so the packages read one
        // shared id space.
        assertEquals(2131363187, com.selveno.bdelements.R.id.search);
        assertEquals(2131886321, com.selveno.bdelements.R.string.search);
        assertEquals(2131951914, com.selveno.bdbase.R.style.BaseTheme);
        assertEquals(2131100503, com.selveno.bdviews.R.color.trans_0);
        assertEquals(2130968677, com.selveno.bdviews.R.attr.background_color);
        assertEquals(2131230862, R.drawable.banner_grident_bg);
        assertEquals(2131427338, R.integer.commonHorizontal);
        assertEquals(2131558430, R.layout.acitvity_user_info_edit);
        assertEquals(2131689490, R.mipmap.asdk_icon_xw_ptr_arrow);
    }
}
