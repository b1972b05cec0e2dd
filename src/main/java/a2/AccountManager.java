/*
 * Reads the sign-in state from TokenStore and UserSave, and app facts from the Context, through
 * one shared instance. currentAccount turns the sign-in state into a key. isLoginExpired compares
 * that key with the last key seen and records when it changed, so a page that remembers when it
 * loaded can tell whether it must reload.
 */
package a2;

import android.content.Context;
import android.text.TextUtils;

import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.R;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;

/**
 * The login session as pages see it: whether someone is signed in, with which token and user id,
 * and whether that changed since a page last looked. The tokens live in TokenStore and the user in
 * UserSave; this class only reads them.
 */
public class AccountManager {
    public volatile static AccountManager instance;

    public final Context context;
    /**
     * The signed-in user id, "" when signed out, as last seen, and when that last changed.
     */
    public String lastAccount;
    public long changedTime;

    public AccountManager(Context context) {
        // Keeps the application context, so the shared instance never holds on to a screen.
        this.context = context.getApplicationContext();
        lastAccount = currentAccount();
    }

    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountManager.class) {
                // The second check, inside the lock, stops two threads that both saw null from
                // each building an instance.
                if (instance == null) {
                    instance = new AccountManager(context);
                }
            }
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return TokenStore.isLoggedIn(context);
    }

    /**
     * 1 while signed in, 0 while signed out.
     */
    public int getLoginStatus() {
        return isLoggedIn() ? 1 : 0;
    }

    public String getToken() {
        return TokenStore.getToken(context);
    }

    /**
     * null while signed out or before the user was loaded.
     */
    public String getUserId() {
        User user = UserSave.getUser(context);
        return isLoggedIn() && user != null ? user.getId() : null;
    }

    /**
     * Empty when the app has no WeChat app id, which hides WeChat login and sharing.
     */
    public String getWechatAppId() {
        return context.getString(R.string.wechat_app_id);
    }

    public String getAppName() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public String getApplicationId() {
        return context.getPackageName();
    }

    /**
     * True when someone signed in or out, or another user signed in, after time (in ms), so a page
     * that loaded at that time shows a stale account.
     */
    public synchronized boolean isLoginExpired(long time) {
        // A change is noticed only here, so changedTime is the time of the first call after the
        // change. Example: user u1 signs out. A call at 2000 sees "" instead of "u1" and sets
        // changedTime to 2000, so a page loaded at 1000 is stale and one loaded at 2500 is not.
        // Until any change, changedTime stays 0.
        String account = currentAccount();
        if (!TextUtils.equals(account, lastAccount)) {
            lastAccount = account;
            changedTime = System.currentTimeMillis();
        }
        return changedTime > time;
    }

    public final String currentAccount() {
        String userId = getUserId();
        // "?" keeps a signed-in state with no loaded user apart from the signed-out "".
        return isLoggedIn() ? (userId == null ? "?" : userId) : "";
    }
}
