package com.selveno.bdprofile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static backend.BackendServerTest.enc;

import android.app.Activity;
import android.content.Context;

import app.navigation.AppNavigator;
import app.network.NetConfig;

import backend.AccountRoutes;
import backend.BackendServer;
import backend.Routes;

import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdprofile.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The session after login: logout, token refresh, a refused token, and the kick-out when the
 * account logs in on another device.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends LoginTestSupport {

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestGoesThrough() {
        String phone = newUser();
        logIn(phone, "123456");
        String token = TokenStore.getToken(app);
        backend.store.expire(token);

        Activity activity = Robolectric.buildActivity(UserSignEditActivity.class).setup().get();
        type(activity, R.id.edit_text, "刷新之后");
        click(activity, R.id.sub_btn);
        await("the signature", activity::isFinishing);
        assertEquals("刷新之后", Routes.text(storedUser(phone), "autograph"));
        assertNotEquals(token, TokenStore.getToken(app));
    }

    @Test
    public void aRefusedTokenLogsTheAppOutAndTellsTheAuthListener() {
        String phone = newUser();
        logIn(phone, "123456");
        backend.store.closeSession(TokenStore.getToken(app));
        String[] told = new String[1];
        NetConfig.getInstance().setAuthListener(new NetConfig.AuthListener() {
            @Override
            public void onLogin(Context context, String message) {
                told[0] = message;
            }

            @Override
            public void onLogout(Context context) {
            }
        });
        try {
            Activity activity = Robolectric.buildActivity(UserSignEditActivity.class).setup().get();
            type(activity, R.id.edit_text, "不会保存");
            click(activity, R.id.sub_btn);
            await("the auth listener", () -> told[0] != null);
            assertEquals("请先登录", told[0]);
            assertFalse(TokenStore.isLoggedIn(app));
            assertFalse(activity.isFinishing());
        } finally {
            NetConfig.getInstance().setAuthListener(null);
        }
    }

}
