package com.selveno.bdconnector.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenStoreTest {

    @Test
    public void loginStateFollowsTheAccessTokenOnly() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(TokenStore.isLoggedIn(context));
        assertEquals("", TokenStore.getToken(context));

        TokenStore.saveToken("", "refresh-1", context);
        assertFalse(TokenStore.isLoggedIn(context));

        TokenStore.saveToken("token-1", "refresh-1", context);
        assertTrue(TokenStore.isLoggedIn(context));
        assertEquals("refresh-1", TokenStore.getRefreshToken(context));

        TokenStore.setDebug(context, true);
        TokenStore.clearToken(context);
        assertFalse(TokenStore.isLoggedIn(context));
        assertEquals("", TokenStore.getRefreshToken(context));
        assertTrue(TokenStore.isDebug(context));
    }
}
