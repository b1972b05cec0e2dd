/*
 * Static helpers over a Context's resources: dp/px conversions forward to DisplayUtils, sizes and
 * density come straight from DisplayMetrics, and isPad reads the Configuration.
 */
package display;

import android.content.Context;
import android.content.res.Configuration;

import ui.DisplayUtils;

/**
 * dp/px conversion and screen size from the resources' DisplayMetrics. The conversions are the
 * ones in ui.DisplayUtils.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        return DisplayUtils.dpToPx(context, dpValue);
    }

    public static int px2dp(Context context, float pxValue) {
        return DisplayUtils.pxToDp(context, pxValue);
    }

    /**
     * 屏幕宽度（像素），不含系统栏
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        // Pixels per dp; e.g. 3.0 means 10 dp is 30 px.
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * A device whose shorter side is at least 600 dp is a tablet.
     */
    public static boolean isPad(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // smallestScreenWidthDp ignores rotation, so a 360 dp phone is false in landscape too and
        // a 600 dp tablet is true in portrait.
        return config.smallestScreenWidthDp >= 600;
    }
}
