/*
 * Eagerly created singleton whose create hands out a new MediaPicker on each call.
 */
package mediapicker;

/**
 * 媒体选择器的来源
 */
public class MediaPickerFactory {

    private static final MediaPickerFactory INSTANCE = new MediaPickerFactory();

    public static MediaPickerFactory getInstance() {
        return INSTANCE;
    }

    public MediaPicker create() {
        return new MediaPicker();
    }
}
