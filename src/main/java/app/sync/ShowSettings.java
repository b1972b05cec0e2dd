/*
 * Keeps six display flags for articles and videos in the private "show" preferences, always opened
 * through the application context. saveSettings turns each server setting into a boolean that is
 * true only when the setting equals 1, and writes all six in one edit. Each getter reads false
 * when its flag is absent, so all flags read false before the first save.
 */
package app.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.selveno.bdbase.entity.ReadSettingItem;

public abstract class ShowSettings {

    public static boolean isArtRead(Context context) {
        SharedPreferences settings = context.getApplicationContext()
                                            .getSharedPreferences("show", 0);
        return settings.getBoolean("art_read", false);
    }

    public static boolean isArtTime(Context context) {
        SharedPreferences settings = context.getApplicationContext()
                                            .getSharedPreferences("show", 0);
        return settings.getBoolean("art_time", false);
    }

    public static boolean isVideoApprove(Context context) {
        SharedPreferences settings = context.getApplicationContext()
                                            .getSharedPreferences("show", 0);
        return settings.getBoolean("video_approve", false);
    }

    public static boolean isVideoRead(Context context) {
        SharedPreferences settings = context.getApplicationContext()
                                            .getSharedPreferences("show", 0);
        return settings.getBoolean("video_read", false);
    }

    public static boolean isVideoTimeLong(Context context) {
        SharedPreferences settings = context.getApplicationContext()
                                            .getSharedPreferences("show", 0);
        return settings.getBoolean("video_time_long", false);
    }

    public static boolean isVideoTime(Context context) {
        SharedPreferences settings = context.getApplicationContext()
                                            .getSharedPreferences("show", 0);
        return settings.getBoolean("video_time", false);
    }

    public static void saveSettings(Context context, ReadSettingItem settings) {
        SharedPreferences.Editor editor = context.getApplicationContext()
                                                 .getSharedPreferences("show", 0)
                                                 .edit();

        // Any value other than 1, such as 0 or 2, stores false.
        editor.putBoolean("art_read", settings.getMyreads() == 1);
        editor.putBoolean("art_time", settings.getMyPubTime() == 1);

        editor.putBoolean("video_read", settings.getVideoRead() == 1);
        // video_time is filled from getVideoPubTime, while video_time_long is filled from
        // getVideoTime.
        editor.putBoolean("video_time", settings.getVideoPubTime() == 1);
        editor.putBoolean("video_time_long", settings.getVideoTime() == 1);
        editor.putBoolean("video_approve", settings.getVideoApprove() == 1);

        // apply updates memory at once and writes to disk in the background, so the getters see
        // the new values right away.
        editor.apply();
    }
}
