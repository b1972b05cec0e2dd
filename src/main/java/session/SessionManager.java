/*
 * Keeps a session state flag in preferences and treats a session as present whenever TokenStore
 * holds a non-empty token. Setting ENDED also clears the token, and that clearing is what turns
 * hasSession false; the flag alone does not.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selveno.bdconnector.data.TokenStore;

/**
 * The local sign-in session: it stands while a token is stored. State 1 ends it (the token is
 * dropped), as when the privacy consent is revoked; the state is kept in the preferences "session".
 */
public class SessionManager {
    public static final int ACTIVE = 0;
    public static final int ENDED = 1;

    public static SessionManager instance;

    public final Context context;
    public final SharedPreferences preferences;

    public SessionManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    /**
     * MyApplication creates it at start, so that the form without a context finds it.
     */
    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns null until getInstance(Context) has run once.
     */
    public static SessionManager getInstance() {
        return instance;
    }

    public void setState(int state) {
        // apply writes asynchronously, so the token is cleared right after without waiting for the
        // flag to reach disk.
        preferences.edit().putInt("state", state).apply();
        if (state == ENDED) {
            TokenStore.clearToken(context);
        }
    }

    public int getState() {
        // Reads ACTIVE when no state was ever stored.
        return preferences.getInt("state", ACTIVE);
    }

    public boolean hasSession() {
        return !TextUtils.isEmpty(TokenStore.getToken(context));
    }
}
