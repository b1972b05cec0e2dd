/*
 * Persists one boolean flag, "enabled", in the "account_sync" preferences behind a lazily created
 * singleton; when it has never been set, it reads as false.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the logged-in account is kept in step with the server (the kick-out socket): on from a
 * login until the user data is cleared.
 */
public class AccountSyncStore {

    public static volatile AccountSyncStore instance;

    public final Context context;

    public AccountSyncStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public SharedPreferences preferences() {
        // Mode 0 is Context.MODE_PRIVATE; the preferences are looked up on every access rather
        // than cached.
        return context.getSharedPreferences("account_sync", 0);
    }

    /**
     * Double-checked locking on the volatile instance; only the first caller's context is kept, as
     * its application context.
     */
    public static AccountSyncStore getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountSyncStore.class) {
                if (instance == null) {
                    instance = new AccountSyncStore(context);
                }
            }
        }
        return instance;
    }

    public boolean isSyncEnabled() {
        return preferences().getBoolean("enabled", false);
    }

    public void setSyncEnabled(boolean enabled) {
        // commit writes to disk before returning, unlike apply.
        preferences().edit().putBoolean("enabled", enabled).commit();
    }
}
