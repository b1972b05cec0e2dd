/*
 * Stateless helpers for players. The network checks all read the active NetworkInfo and require it
 * to be connected. Each returns false when there is no ConnectivityManager or no active network.
 * The orientation helpers unwrap a Context to its Activity before acting and do nothing when none
 * is found. setupScreen builds on attach and adds the short-edges cutout mode to the window.
 */
package playback;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Surface;
import android.view.WindowManager;

import format.TimeFormatter;
import w3.WindowUtils;

/**
 * Player helpers: position texts, network type checks and screen orientation.
 */
public class PlaybackUtils {

    /**
     * 播放进度文本，毫秒转 mm:ss（一小时以上 h:mm:ss）
     */
    public static String formatTime(long millis) {
        return TimeFormatter.formatMillis(millis);
    }

    /**
     * The active network, or null when there is none.
     */
    public static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Ethernet is accepted alongside Wi-Fi, so a wired connection also passes this check.
        return info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET);
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Other network types, such as a VPN, give false here and in isWifiConnected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Videos start by themselves only on Wi-Fi, so mobile data is not spent without a tap.
     */

    public static Activity findActivity(Context context) {
        // Walks the ContextWrapper chain because a view may hold a wrapped context, such as a
        // ContextThemeWrapper, rather than the Activity; a chain that reaches a base context which
        // is not a wrapper ends with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * @param orientation an ActivityInfo.SCREEN_ORIENTATION_* value, e.g. 1 for portrait
     */
    public static void setOrientation(Context context, int orientation) {
        Activity activity = findActivity(context);
        if (activity != null) {
            // Nothing happens when the context does not lead to an Activity.
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * The current rotation as an ActivityInfo.SCREEN_ORIENTATION_* value.
     */
    public static int getScreenOrientation(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // With no WindowManager, rotation 0 is assumed, which maps to portrait; ROTATION_90 gives
        // landscape and ROTATION_270 reverse landscape.
        int rotation = manager == null ? Surface.ROTATION_0 : manager.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case Surface.ROTATION_180:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case Surface.ROTATION_270:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Keeps the screen on while the player's window is shown.
     */
    public static void attach(Activity activity) {
        // The flag is added but never cleared here.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Full-screen player: screen kept on, content under a display cutout.
     */
    public static void setupScreen(Activity activity) {
        attach(activity);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The window attributes are read, changed through WindowUtils and set back, since edits to
        // the returned params only take effect through setAttributes.
        WindowUtils.setCutoutMode(params, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        activity.getWindow().setAttributes(params);
    }
}
