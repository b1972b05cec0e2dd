/*
 * Static checks of the device's display settings. Tablet comes from DensityUtil, and night mode
 * from the current configuration's uiMode, returned as a boolean, as 0/1, as an AppCompat mode or
 * as a theme type. Grayscale comes from the secure colour-correction settings, and a colour's
 * lightness from its luminance.
 */
package a6;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;

import display.DensityUtil;

/**
 * Tablet, night mode and grayscale checks of the device, and the light/dark test of a colour.
 */
public class DeviceTypeUtils {

    /**
     * Settings.Secure keys of the accessibility colour correction; mode 0 is monochromacy.
     */
    public static final String DALTONIZER_ENABLED = "accessibility_display_daltonizer_enabled";
    public static final String DALTONIZER = "accessibility_display_daltonizer";

    public static boolean isTablet(Context context) {
        return DensityUtil.isPad(context);
    }

    /**
     * 系统是否处于深色模式
     */
    public static boolean isDarkMode(Context context) {
        // Masking keeps only the night bits of uiMode, so the UI-type bits don't affect the
        // comparison.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 1 in night mode, 0 otherwise.
     */
    public static int getNightModeState(Context context) {
        return isDarkMode(context) ? 1 : 0;
    }

    public static int getThemeMode(Context context) {
        return isDarkMode(context) ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
    }

    /**
     * Theme type for ThemeManager: 2 night, 1 day.
     */
    public static int getDeviceType(Context context) {
        return isDarkMode(context) ? 2 : 1;
    }

    /**
     * True when the screen shows in grayscale (colour correction set to monochromacy), so colour
     * alone must not carry a state.
     */
    public static boolean isGrayMode(Context context) {
        // The defaults make absent settings count as off: enabled defaults to 0, and the mode
        // defaults to -1, which never equals 0.
        return Settings.Secure.getInt(context.getContentResolver(), DALTONIZER_ENABLED, 0) == 1
                && Settings.Secure.getInt(context.getContentResolver(), DALTONIZER, -1) == 0;
    }

    /**
     * A colour whose luminance is at least one half needs dark text and icons on it.
     */
    public static boolean isLightColor(int color) {
        // Relative luminance runs from 0 (black) to 1 (white); pure red #FF0000 gives about 0.21,
        // so it counts as dark.
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }
}
