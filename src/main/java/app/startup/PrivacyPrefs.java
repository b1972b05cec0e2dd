/*
 * Used only through static methods. The flag is one boolean key in a private preferences file
 * (mode 0), and a key that was never written reads as not agreed.
 */
package app.startup;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user accepted the privacy agreement, kept in the "privacy" preferences. Until it is
 * granted, features that collect data (push, location, file choosers, sharing) stay off.
 */
public abstract class PrivacyPrefs {

    public static boolean hasPrivacyAgreement(Context context) {
        SharedPreferences settings = context.getApplicationContext()
                                            .getSharedPreferences("privacy", 0);
        return settings.getBoolean("agreed", false);
    }

    public static void grantPrivacyAgreement(Context context) {
        save(context, true);
    }

    /**
     * commit rather than apply: the caller may end the process right after.
     */
    public static void revokePrivacyAgreement(Context context) {
        save(context, false);
    }

    /**
     * Both grant and revoke write synchronously through commit; its success result is discarded.
     */
    private static void save(Context context, boolean agreed) {
        context.getApplicationContext()
               .getSharedPreferences("privacy", 0)
               .edit()
               .putBoolean("agreed", agreed)
               .commit();
    }
}
