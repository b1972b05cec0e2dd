/*
 * Checks that AccountManager reads login state straight from UserSave and TokenStore, with no call
 * telling it about changes. It also checks isLoginExpired(since), which reports whether the login
 * state changed after a timestamp. Saving a user and token after the timestamp counts as a change.
 * A later token refresh for the same account does not. Clearing the token does.
 */
package a2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @Test
    public void loginStateFollowsTheStoredSessionAndReportsChanges() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AccountManager session = AccountManager.getInstance(context);
        // Taken before login, standing for when a page was loaded.
        long pageLoaded = System.currentTimeMillis();
        assertFalse(session.isLoggedIn());
        assertNull(session.getUserId());
        assertFalse(session.isLoginExpired(pageLoaded));

        // The pause makes the login save strictly later than pageLoaded, since the comparison is
        // in milliseconds.
        Thread.sleep(2);
        UserSave.saveUser(context, new Gson().fromJson("{\"id\":\"10001\",\"name\":\"张三\"}", User.class));
        TokenStore.saveToken("token-1", "refresh-1", context);
        assertTrue(session.isLoggedIn());
        assertEquals("10001", session.getUserId());
        assertEquals("token-1", session.getToken());
        assertTrue(session.isLoginExpired(pageLoaded));

        // The +1 and the pause place afterLogin after the first login but before the token-2 save,
        // so only the refresh falls after it.
        long afterLogin = System.currentTimeMillis() + 1;
        Thread.sleep(2);
        TokenStore.saveToken("token-2", "refresh-2", context);
        assertFalse("a refreshed token is the same account", session.isLoginExpired(afterLogin));

        TokenStore.clearToken(context);
        assertFalse(session.isLoggedIn());
        // Clearing the token is a logout, which counts as a change after afterLogin.
        assertTrue(session.isLoginExpired(afterLogin));
    }
}
