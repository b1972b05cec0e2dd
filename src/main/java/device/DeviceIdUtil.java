/*
 * Picks a device id from the best source available, in order: hardware serial, then ANDROID_ID,
 * then a UUID kept in private preferences. The other methods return Build fields as they are.
 */
package device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id sent with login and registration, and the maker and model texts.
 */
public class DeviceIdUtil {

    public static final String PREFS = "device_id";
    public static final String KEY_UUID = "uuid";

    /**
     * 设备唯一标识：优先 ANDROID_ID，取不到时用首次生成并保存的 UUID
     *
     * @param hasPhonePermission true when READ_PHONE_STATE is granted; before Android 10 the
     *                           hardware serial is then preferred
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceId(Context context, boolean hasPhonePermission) {
        // The serial is tried only with phone permission and below Android 10; a
        // SecurityException, or an empty or unknown serial, falls through to ANDROID_ID.
        if (hasPhonePermission && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                String serial = Build.getSerial();
                if (!TextUtils.isEmpty(serial) && !Build.UNKNOWN.equals(serial)) {
                    return serial;
                }
            } catch (SecurityException ignored) {
            }
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        // Generated once and stored, so later calls return the same value until the app's data is
        // cleared.
        if (uuid == null) {
            // Removing the four dashes leaves 32 hex characters out of the 36-character UUID text.
            uuid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
