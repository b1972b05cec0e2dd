package ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public abstract class DisplayUtils {


    public DisplayUtils() {

    }

    /**
     * 用于 px 到 dp 的转换
     *
     * @param ctx 上下文
     * @param pxValue px值
     * @return int
     */
    public static int pxToDp(Context ctx, float pxValue) {
        // The 0.5 bias rounds to nearest for positive inputs, e.g. 75 px at density 1.5 gives 50
        // dp. Negative results truncate toward zero instead.
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 用于 dp 到 px 的转换
     *
     * @param ctx 上下文
     * @param dpValue dp值
     * @return int
     */
    public static int dpToPx(Context ctx, float dpValue) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        // For example, 10 dp at density 2.75 is 27.5, which rounds to 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 用于 sp 到 px 的转换
     *
     * @param ctx 上下文
     * @param spValue sp值
     * @return int
     */
    public static int spToPx(Context ctx, float spValue) {
        // scaledDensity includes the user's font size setting, so the result grows with it.
        final float fontScale = ctx.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * @param activity activity
     * @return get width
     */
    public static int getPanelWidth(Activity activity) {

        return DisplayUtils.getPanelWidth(activity.getWindowManager());
    }

    /**
     * @return get width
     */
    public static int getPanelWidth(WindowManager windowManager) {

        // Real metrics include the system bar areas. In landscape the width is halved, e.g. 2400 x
        // 1080 gives 1200. Portrait returns the full width.
        DisplayMetrics display = new DisplayMetrics();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getRealMetrics(display);

        return display.widthPixels > display.heightPixels ? (display.widthPixels / 2) : display.widthPixels;
    }

    /**
     * 获取屏幕的显示比例
     *
     * @param context 上下文环境
     * @return 比例
     */
    public static double getAspectRatio(Context context) {
        double ratio = 0.0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();

            int windowWidth = 0;
            int windowHeight = 0;

            Point outPoint = new Point();
            // 包含虚拟按键区域
            display.getRealSize(outPoint);

            windowWidth = outPoint.x;
            windowHeight = outPoint.y;

            // This divides the long side by the short side, so the ratio is at least 1, e.g. 2400
            // x 1080 gives about 2.22. It stays 0.0 when there is no WindowManager.
            if (windowWidth < windowHeight) {
                ratio = ((float) windowHeight / windowWidth);
            } else {
                ratio = ((float) windowWidth / windowHeight);
            }
        }

        return ratio;
    }

    /**
     * @param activity activity
     * @return get height
     */
    public static int getDisplayHeight(Activity activity) {

        return DisplayUtils.getDisplayHeight(activity.getWindowManager());
    }

    /**
     * @return get height
     */
    public static int getDisplayHeight(WindowManager windowManager) {

        // These are real metrics, so the height includes the system bar areas.
        DisplayMetrics display = new DisplayMetrics();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getRealMetrics(display);

        return display.heightPixels;
    }

    /**
     * @param activity activity
     * @return get width
     */
    public static int getDisplayWidth(Activity activity) {

        return DisplayUtils.getDisplayWidth(activity.getWindowManager());
    }

    /**
     * @return get width
     */
    public static int getDisplayWidth(WindowManager windowManager) {

        DisplayMetrics display = new DisplayMetrics();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getRealMetrics(display);

        return display.widthPixels;
    }

}
