/*
 * Holds integer resource ID constants for the camera screen's drawables: icons, shoot button
 * states and the record progress.
 */
package com.selveno.localcamera;

/**
 * The private constructor keeps this constant holder from being instantiated.
 */
public final class R$drawable {
    private R$drawable() {
    }

    public static final int camera_reverse_icon = 2131230921;
    public static final int camera_shoot_button = 2131230922;
    public static final int camera_shoot_button_recording = 2131230923;
    public static final int camera_shoot_button_selector = 2131230924;
    public static final int close_icon_white = 2131230940;
    public static final int record_progress = 2131231310;
}
