/*
 * Static helpers that build settings intents and start them, from a fragment when one is given or
 * else from a context. open and openSystemSettings pair start with the app-details and general
 * settings intents, while the location intent and isGpsEnabled are used separately.
 */
package settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

/**
 * Opens this app's settings page (to grant a refused permission), the location settings or the
 * system settings.
 */
public class AppSettingsLauncher {

    /**
     * 本应用的详情设置页
     */
    public static Intent appSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds the data URI package:<this package name>, which selects this app's details page.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    public static Intent gpsSettingsIntent() {
        return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as GPS off.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Starts the intent from the fragment when there is one, else from the context.
     */
    public static void start(Context context, Fragment fragment, Intent intent) {
        if (fragment != null) {
            fragment.startActivity(intent);
            return;
        }
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the flag is added there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void open(Context context, Fragment fragment) {
        start(context, fragment, appSettingsIntent(context));
    }

    public static void openSystemSettings(Context context, Fragment fragment) {
        start(context, fragment, new Intent(Settings.ACTION_SETTINGS));
    }
}
