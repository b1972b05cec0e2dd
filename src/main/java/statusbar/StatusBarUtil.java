/*
 * The style calls replace the decor view's system UI flags outright. setLightMode and the
 * system-bar calls instead OR bits into the flags already set, or mask them out, so a light-mode
 * call must come after the style call it refines. resolveColor lets setStatusBarColor take either
 * a resource id or a colour value. The hide and show pairs change both the window's fullscreen
 * flag and the decor flags.
 */
package statusbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Status bar styles of the screens. The style calls set the window flags (content below the bar,
 * or drawn under a transparent bar); setStatusBarColor then gives the bar its colour, and the
 * light-mode calls switch its icons to dark.
 */
public class StatusBarUtil {

    /**
     * Lets content lay out behind the status bar, with insets that stay stable while bars hide and
     * show.
     */
    public static final int LAYOUT_UNDER_BAR = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    public static final int HIDE_BARS = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * 默认样式：内容在状态栏下方，深色图标
     */
    public static void setDefaultStyle(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Assigning instead of OR-ing drops any fullscreen, hide or layout-under-bar bits left by
        // setTransparent or hideSystemBars.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 沉浸式：内容延伸到透明状态栏下方，浅色图标
     */
    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Overwrites all flags, which also drops the light-status-bar bit, so the icons turn
        // light; call setLightMode afterwards for dark icons.
        window.getDecorView().setSystemUiVisibility(LAYOUT_UNDER_BAR);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Dark icons and text, for a light status bar.
     */
    public static void setLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * @param color a colour resource id (R.color.x) or an ARGB colour value
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The system-bar background flag must be set for setStatusBarColor to paint the bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(resolveColor(activity, color));
    }

    /**
     * An id that names a colour resource gives that colour; any other value is a colour itself.
     */
    public static int resolveColor(Context context, int value) {
        try {
            // getResourceTypeName throws NotFoundException for a value that is not a resource id,
            // as most ARGB values are; that case falls through, and the value is used as the
            // colour. An id of another type, such as a drawable, is also returned unchanged.
            if ("color".equals(context.getResources().getResourceTypeName(value))) {
                return ContextCompat.getColor(context, value);
            }
        } catch (Resources.NotFoundException ignored) {
        }
        return value;
    }

    /**
     * 全屏：隐藏状态栏
     */
    public static void hideStatusBar(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void hideStatusBar(Activity activity) {
        hideStatusBar(activity.getWindow());
    }

    public static void showStatusBar(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showStatusBar(Activity activity) {
        showStatusBar(activity.getWindow());
    }

    /**
     * Hides the status and navigation bars; a swipe from the edge shows them for a moment.
     */
    public static void hideSystemBars(Window window) {
        hideStatusBar(window);
        View decor = window.getDecorView();
        // OR keeps bits that are already set, such as the light-status-bar bit, and adds the three
        // hide bits.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | HIDE_BARS);
    }

    public static void showSystemBars(Window window) {
        showStatusBar(window);
        View decor = window.getDecorView();
        // Masking with ~HIDE_BARS clears only the three hide bits, so a light-status-bar or layout
        // bit survives.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~HIDE_BARS);
    }
}
