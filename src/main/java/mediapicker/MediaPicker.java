/*
 * Starts the camera screen, turning a MediaType into the mode number CameraActivity.launch takes.
 */
package mediapicker;

import android.app.Activity;

import com.selveno.localcamera.CameraActivity;

/**
 * 打开相机拍照或录像；结果以请求码 37376 回到 activity（type 0 图片、1 视频，uri 为文件）。
 */
public class MediaPicker {

    /**
     * maxSeconds limits a recording.
     */
    public void open(Activity activity, MediaType type, int maxSeconds) {
        // PICTURE passes 1 and RECORD passes 2; BOTH, or a null type, falls through to 0.
        CameraActivity.launch(activity, type == MediaType.PICTURE ? 1 : type == MediaType.RECORD ? 2 : 0, maxSeconds);
    }
}
