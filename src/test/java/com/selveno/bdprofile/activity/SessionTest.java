/*
 * Covers a logged-in session end to end: each test makes a fresh account with newUser and logs it
 * in with logIn. It then changes the server side of the session by expiring the token, closing the
 * session or logging in a second time from outside the app. Real activities are driven, and the
 * test checks the app's stored token (TokenStore) and user (UserSave) and the backend store. Waits
 * go through await because the app's requests finish on other threads.
 */
package com.selveno.bdprofile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.navigation.AppNavigator;

import backend.AccountRoutes;
import backend.BackendServer;
import backend.ConLibKeys;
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
import org.robolectric.shadows.ShadowToast;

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
        // Only the server's record is expired. The app still holds the old token, so its next
        // request meets a stale token.
        backend.store.expire(token);

        Activity activity = Robolectric.buildActivity(UserSignEditActivity.class).setup().get();
        type(activity, R.id.edit_text, "刷新之后");
        click(activity, R.id.sub_btn);
        // The edit screen finishing is the sign that the save request succeeded after the refresh.
        await("the signature", activity::isFinishing);
        assertEquals("刷新之后", Routes.text(storedUser(phone), "autograph"));
        // A different stored token shows that the app refreshed the token and did not simply fail
        // and retry with the old one.
        assertNotEquals(token, TokenStore.getToken(app));

        // a list that reads its viewer if there is one (the fans, each with the viewer's follow)
        String refreshed = TokenStore.getToken(app);
        // The token is expired a second time to check that refreshing also works for this list
        // request.
        backend.store.expire(refreshed);
        Activity fans = Robolectric.buildActivity(FansActivity.class, new Intent(app, FansActivity.class).putExtra("id", "1001")).setup().get();
        RecyclerView list = fans.findViewById(R.id.recyclerview);
        // Rows appearing mean the list request went through with the newly refreshed token.
        await("the fans", () -> list.getAdapter().getItemCount() > 0);
        assertNotEquals(refreshed, TokenStore.getToken(app));
    }

    @Test
    public void aRefusedTokenLogsTheAppOutAndOpensTheLoginPage() {
        String phone = newUser();
        logIn(phone, "123456");
        // The server now refuses this token, unlike an expired one, which it would let the app
        // refresh.
        backend.store.closeSession(TokenStore.getToken(app));
        // the server config of the start (login type 1) picks the login page
        await("the server config", () -> account.AccountManager.getInstance().loginType == 1);

        Activity activity = Robolectric.buildActivity(UserSignEditActivity.class).setup().get();
        type(activity, R.id.edit_text, "不会保存");
        click(activity, R.id.sub_btn);
        // peek waits without taking the intent off Robolectric's queue, so getNextStartedActivity
        // below can still read it.
        await("the login page", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(TokenStore.isLoggedIn(app));
        assertNull(UserSave.getUser(app));
        // The edit screen stays open under the login page, and the local session is gone.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionOnBothSides() {
        logIn(newUser(), "123456");
        String token = TokenStore.getToken(app);
        // Logs out through the listener the app registered with AppNavigator, the same path a UI
        // logout uses.
        AppNavigator.getInstance().getListener().logout(app);
        await("the logout", () -> !TokenStore.isLoggedIn(app));
        assertNull(UserSave.getUser(app));
        // The server no longer maps the old token to a user, so the session ended on the server
        // side as well.
        assertNull(backend.store.userByToken(token));
    }

    @Test
    public void aLoginOnAnotherDeviceLogsThisOneOut() throws Exception {
        String phone = newUser();
        logIn(phone, "123456");
        assertTrue(TokenStore.isLoggedIn(app));
        String userId = UserSave.getUser(app).getId();
        // Entry 0 of the server's route table is the account routes. Each kick socket keeps the
        // user id at index 0.
        AccountRoutes accounts = (AccountRoutes) BackendServer.ROUTES[0];
        // The second login must wait until this device's socket is registered, otherwise the
        // kick-out could be sent before the app listens.
        await("the kick-out socket", () -> accounts.kickSockets.stream().anyMatch(socket -> userId.equals(socket[0])));

        // the same account logs in on another phone (its values encrypted as the app's RSAUtil sends them)
        String login = "https://" + System.getProperty("backend.host") + "/cloud/apis/background/api/entrance/login?userName="
                + enc(phone) + "&password=" + enc("123456") + "&distinguish=" + enc("another-phone");
        // The POST has an empty body and its response is closed unread. The test watches only the
        // effect on the app.
        new OkHttpClient().newCall(new Request.Builder().url(login).post(RequestBody.create(null, new byte[0])).build()).execute().close();
        await("the kick-out", () -> !TokenStore.isLoggedIn(app));
        assertNull(UserSave.getUser(app));
    }

    /**
     * The encrypted value is URL-encoded so that its characters survive the query string
     * unchanged.
     */
    public static String enc(String value) throws Exception {
        return java.net.URLEncoder.encode(ConLibKeys.encrypt(value), "UTF-8");
    }
}
