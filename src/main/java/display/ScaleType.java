/*
 * Only these two values exist; no other setting is stored with them.
 */
package display;

/**
 * How a VideoView fits the video into its surface: DEFAULT keeps the whole picture (letterbox),
 * SCALE_CENTER_CROP fills the view and crops the overflow.
 */
public enum ScaleType {
    DEFAULT,
    SCALE_CENTER_CROP
}
