/*
 * Turns device tilt readings into player window changes for the video found under one key.
 * startListening installs a sensor callback that, while system auto-rotate is on, maps the angle
 * to one of three enter methods. Each enter method looks up the VideoView and compares it with the
 * orientation remembered in mCurrentOrientation. It then updates that field and may call the
 * OrientationListener. stopListening detaches the sensor callback.
 */
package app.player.orientation;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.selveno.bdplayer.view.VideoView;

import playback.PlayerManager;
import playback.PlaybackUtils;

public class OrientationController{

    // 重力感应监听回调
    public OrientationListener mOrientationListener;

    // 屏幕方向监听
    public OrientationEventListener mOrientationEventListener;

    // 当前屏幕状态
    public int mCurrentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Key passed to PlayerManager.getInstance on every enter call, so each call acts on whatever
     * VideoView that manager holds at that moment.
     */
    public final String videoKey;

    // 系统自动旋转功能是否开启
    public int systemAutoRotate;

    // 上一次状态变更的时间，防止重力感应器灵敏度过高
    public long oLastChangeTime;

    /**
     * Constructor
     */
    public OrientationController(String videoKey) {
        this.videoKey = videoKey;

        // Zero lets the first tilt reading pass the one-second gap check, since the current time
        // is far more than 1000 ms past it.
        oLastChangeTime = 0;
    }

    /**
     * 开启重力感应监听
     * @param context
     * @param orientationListener
     */
    public void startListening(Context context, OrientationListener orientationListener){
        mOrientationListener = orientationListener;

        //开启重力感应监听
        mOrientationEventListener = new OrientationEventListener(context, 5) {
            @Override
            public void onOrientationChanged(int rotation) {
                try {
                    // The setting is read on every sensor event, so turning auto-rotate on or off
                    // in system settings takes effect at once. If the setting is missing, the
                    // previous value is kept. That value starts at 0, which blocks all rotation.
                    systemAutoRotate = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }

                if (systemAutoRotate == 0) {
                    return;
                }

                // The three bands have dead zones between them (31 to 69, 91 to 259 and 281 to 299
                // degrees), so wobble near a boundary does nothing. A flat device reports -1,
                // which falls in the portrait band. The timestamp is reset after any band hit,
                // even when the enter method returns early, so a hit at 5000 ms blocks a hit at
                // 5500 ms.
                if (((rotation >= 300 || rotation <= 30)
                        && ((System.currentTimeMillis() - oLastChangeTime) > 1000L)))
                {
                    enterPortraitMode();

                    oLastChangeTime = System.currentTimeMillis();
                }
                else if ((rotation >= 260 && rotation <= 280) && (System.currentTimeMillis() - oLastChangeTime) > 1000L) {
                    enterFullscreenMode();

                    oLastChangeTime = System.currentTimeMillis();
                }
                else if ((rotation >= 70 && rotation <= 90) && (System.currentTimeMillis() - oLastChangeTime) > 1000L) {
                    enterLandscapeMode();

                    oLastChangeTime = System.currentTimeMillis();
                }
            }
        };

        // Seeded from the real screen before enable, so the first event is compared with the
        // actual orientation. This is the only assignment in this class that can store LANDSCAPE
        // or REVERSE_LANDSCAPE.
        mCurrentOrientation = PlaybackUtils.getScreenOrientation(context);

        mOrientationEventListener.enable();
    }

    /**
     * 关闭监听
     */
    public void stopListening(){
        // Returns here if listening was never started or was already stopped, so repeated calls do
        // nothing.
        if(null == mOrientationEventListener){
            return;
        }

        mOrientationEventListener.disable();
        mOrientationEventListener = null;
    }

    /**
     * 设置监听事件
     */
    public void setOnOrientationChangeListener(OrientationListener orientationListener){
        mOrientationListener = orientationListener;
    }

    /**
     * 进入全屏
     */
    public final void enterFullscreenMode() {
        VideoView videoView = PlayerManager.getInstance(videoKey).getVideoView();

        if (videoView == null) {
            return;
        }

        // Both landscape entries store SENSOR_LANDSCAPE. So after a turn to 270 degrees, a later
        // turn to 80 degrees returns here and fires no second callback.
        if (mCurrentOrientation == SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            return;
        }

        // The view is already full screen, so only the orientation is recorded and the listener is
        // not called.
        if (mCurrentOrientation == SCREEN_ORIENTATION_PORTRAIT
                && videoView.getWindowType() == VideoView.PlayMode.FULLSCREEN) {

            mCurrentOrientation = SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            return;
        }

        mCurrentOrientation = SCREEN_ORIENTATION_SENSOR_LANDSCAPE;


        if(videoView.getWindowType() != VideoView.PlayMode.FULLSCREEN){
            if (mOrientationListener != null) {
                mOrientationListener.enterFullscreen(videoView);
            }
        }
    }

    /**
     * 进入竖屏
     */
    public final void enterPortraitMode() {
        VideoView videoView = PlayerManager.getInstance(videoKey).getVideoView();

        if (videoView == null) {
            return;
        }

        if (mCurrentOrientation == SCREEN_ORIENTATION_PORTRAIT) {
            return;
        }

        // Only a value seeded from the screen can match here, and a non-full-screen view then
        // needs no restore. Coming from SENSOR_LANDSCAPE, restoreWindow is called whatever the
        // window type.
        if ((mCurrentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || mCurrentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                && videoView.getWindowType() != VideoView.PlayMode.FULLSCREEN) {

            mCurrentOrientation = SCREEN_ORIENTATION_PORTRAIT;
            return;
        }

        mCurrentOrientation = SCREEN_ORIENTATION_PORTRAIT;

        if (mOrientationListener != null) {
            mOrientationListener.restoreWindow(videoView);
        }
    }

    /**
     * 进入横屏
     */
    public final void enterLandscapeMode() {
        VideoView videoView = PlayerManager.getInstance(videoKey).getVideoView();

        if (videoView == null) {
            return;
        }

        if (mCurrentOrientation == SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            return;
        }

        if (mCurrentOrientation == SCREEN_ORIENTATION_PORTRAIT
                && videoView.getWindowType() == VideoView.PlayMode.FULLSCREEN) {

            mCurrentOrientation = SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            return;
        }

        mCurrentOrientation = SCREEN_ORIENTATION_SENSOR_LANDSCAPE;


        if(videoView.getWindowType() != VideoView.PlayMode.FULLSCREEN){
            if (mOrientationListener != null) {
                mOrientationListener.enterLandscape(videoView);
            }
        }
    }

    /**
     * 屏幕旋转监听
     */
    public interface OrientationListener{
        /**
         * 进入全屏状态
         */
        void enterFullscreen(VideoView videoView);

        /**
         * 恢复屏幕原本屏幕
         */
        void restoreWindow(VideoView videoView);

        /**
         * 进入横屏模式
         */
        void enterLandscape(VideoView videoView);
    }
}
