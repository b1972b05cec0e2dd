/*
 * Capture modes taken by MediaPicker.open, which maps each to a camera launch mode.
 */
package mediapicker;

/**
 * 拍摄类型：拍照、录像或两者皆可
 */
public enum MediaType {
    PICTURE, RECORD, BOTH
}
