/*
 * Keeps process-wide theme state in one lazily created instance: three theme resource ids that all
 * start as BaseTheme, an enabled flag tied to AppSettings, and a typeface, font scale and APNG
 * drawable exposed through getters. applyTheme picks one of the stored ids by device type, so
 * setThemes must run before it to take effect.
 */
package ui;

import a6.DeviceTypeUtils;

import android.content.Context;
import android.graphics.Typeface;

import com.selveno.bdviews.R;
import com.selveno.bdviews.apng.APNGDrawable;

import settings.AppSettings;

public class ThemeManager {
    public static ThemeManager instance;

    public boolean enabled;

    public Typeface typeface;

    public float fontScale;

    public APNGDrawable apngDrawable;

    public int themeDefault;

    public int themeDay;

    public int themeNight;


    public ThemeManager() {
        enabled = false;
        fontScale = 0f;
        themeDefault = R.style.BaseTheme;
        themeDay = themeDefault;
        themeNight = themeDefault;
    }

    public static ThemeManager getInstance() {
        // The instance is created on the first call and reused after that.
        if (instance == null) {
            instance = new ThemeManager();
        }

        return instance;
    }

    public APNGDrawable getApngDrawable() {
        return this.apngDrawable;
    }

    public float getFontScale() {
        return this.fontScale;
    }

    public Typeface getTypeface() {
        return this.typeface;
    }

    public void setThemes(final int themeDefault, final int themeDay, final int themeNight) {
        this.themeDefault = themeDefault;
        this.themeDay = themeDay;
        this.themeNight = themeNight;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * 设置是否启用
     *
     * @param context 上下文
     * @param enabled true启用 否则不启用
     */
    public void setEnabled(Context context, boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            AppSettings settings = AppSettings.getInstance();
            // Settings get the application context rather than the caller's, whatever Context is
            // passed.
            settings.init(context.getApplicationContext());
        } else {
            AppSettings.getInstance().release();
        }
    }

    /**
     * 设置主题
     *
     * @param context 上下文
     */
    public void applyTheme(Context context) {
        // Type 1 selects themeDay, 2 selects themeNight and any other value selects themeDefault.
        int type = DeviceTypeUtils.getDeviceType(context);
        switch (type) {
            case 1:
                context.setTheme(themeDay);
                break;
            case 2:
                context.setTheme(themeNight);
                break;
            default:
                context.setTheme(themeDefault);
                break;
        }
    }
}
