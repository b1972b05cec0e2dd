/*
 * Keeps one process-wide overlay window holding a FloatPlayerView. getInstance builds the manager
 * on the application context, so it does not hold an activity. show makes the view on first use
 * and adds it to the WindowManager, and dismiss removes it. The view is kept after dismiss, so the
 * next show reuses the same player.
 */
package floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.selveno.bdelements.view.floatplayer.FloatPlayerView;

/**
 * 悬浮播放窗：应用外也显示的播放条（需要悬浮窗权限）。
 */
public class FloatWindowManager {

    public static FloatWindowManager instance;

    public final Context context;
    public final WindowManager windowManager;
    public FloatPlayerView playerView;
    /**
     * True between addView and removeView, so a second show does not add the view twice (which
     * throws) and dismiss never removes a detached view.
     */
    public boolean showing = false;

    public static synchronized FloatWindowManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatWindowManager(context.getApplicationContext());
        }
        return instance;
    }

    private FloatWindowManager(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Shows the player window, made on first use, and returns its player.
     */
    public FloatPlayerView show() {
        if (playerView == null) {
            playerView = new FloatPlayerView(context);
        }
        if (!showing) {
            // A full-width strip at the bottom; TYPE_APPLICATION_OVERLAY needs the overlay
            // permission, and FLAG_NOT_FOCUSABLE leaves key input with the app below.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.BOTTOM;
            windowManager.addView(playerView, params);
            showing = true;
        }
        return playerView;
    }

    public FloatPlayerView getPlayerView() {
        return playerView;
    }

    public void dismiss() {
        if (showing) {
            windowManager.removeView(playerView);
            showing = false;
        }
    }
}
