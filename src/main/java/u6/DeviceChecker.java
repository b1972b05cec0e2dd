/*
 * Static checks on the current device. isEmulator matches known emulator markers in the build
 * fields, and isRooted looks for su binaries or the Superuser package at fixed paths.
 */
package u6;

import android.os.Build;

import java.io.File;

/**
 * Tells emulators and rooted devices apart from ordinary phones, from the build properties and
 * the su binaries a rooted device carries.
 */
public final class DeviceChecker {
    public static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/system/app/Superuser.apk"};

    private DeviceChecker() {
    }

    public static boolean isEmulator() {
        // Any single match is enough: FINGERPRINT prefixes, MODEL and MANUFACTURER substrings, and
        // exact PRODUCT and HARDWARE names are each tested.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.PRODUCT.startsWith("sdk_gphone")
                || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE);
    }

    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            // Returns on the first path that exists; a device with none of them reports false.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
