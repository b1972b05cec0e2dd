package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The ids that the decompiled R$*.java files hold stay the ids that aapt gives, in every package's R.
 */
public class ResourcePinsTest {

    @Test
    public void pinnedIdsKeepTheirNumbers() {
        assertEquals(2131363187, R.id.search);
        assertEquals(2131363187, com.selveno.bdelements.R.id.search);
        assertEquals(2131886321, com.selveno.bdelements.R.string.search);
        assertEquals(2131951914, com.selveno.bdbase.R.style.BaseTheme);
        assertEquals(2131100503, com.selveno.bdviews.R.color.trans_0);
    }
}
