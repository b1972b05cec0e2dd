package w3;

import android.os.Build;
import android.view.WindowManager;

public class WindowUtils {

    /**
     * Sets how the window lays out around a display cutout, e.g. 1 for
     * LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES. The attribute exists only from Android P.
     */
    public static void setCutoutMode(WindowManager.LayoutParams params, int mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && params != null) {
            params.layoutInDisplayCutoutMode = mode;
        }
    }
}
