/*
 * Holds one bottom tab's server settings. parse turns them into BottomTabData, picking day or
 * night icons and resolving both text colours through color.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.entity;

import android.graphics.Color;
import android.text.TextUtils;

import com.selveno.bdbottomtab.entity.BottomTabData;

/**
 * One bottom tab as the server's tab config styles it: tabType 0 normal, 1 change, 2 image; its
 * icons by day and by night, and its text colours ("#RRGGBB").
 */
public class BottomTab {
    public int id;
    public int tabType;
    public String title;
    public String normalIcon;
    public String selectedIcon;
    public String nightNormalIcon;
    public String nightSelectedIcon;
    public String normalColor;
    public String selectedColor;

    public int getId() {
        return id;
    }

    public int getTabType() {
        return tabType;
    }

    /**
     * The tab's data: night icons at night when the config has them; an empty title takes the
     * built-in one and a missing or bad colour grey, or the theme colour when selected.
     */
    public BottomTabData parse(boolean isNight, String defaultTitle, int themeColor) {
        // Each night icon falls back on its own. A config with only a night normal icon therefore
        // mixes the night normal icon with the day selected icon.
        String normal = isNight && !TextUtils.isEmpty(nightNormalIcon) ? nightNormalIcon : normalIcon;
        String selected = isNight && !TextUtils.isEmpty(nightSelectedIcon) ? nightSelectedIcon : selectedIcon;
        // The normal colour falls back to opaque grey 0xff999999, and the selected colour to
        // themeColor.
        return new BottomTabData(id, TextUtils.isEmpty(title) ? defaultTitle : title, normal, selected,
                color(normalColor, 0xff999999), color(selectedColor, themeColor));
    }

    public static int color(String value, int fallback) {
        try {
            // Color.parseColor throws on null or on a malformed string such as "999". The catch
            // turns either case into fallback. Eight-digit "#AARRGGBB" values parse too.
            return Color.parseColor(value);
        } catch (Exception e) {
            return fallback;
        }
    }
}
