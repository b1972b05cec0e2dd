/*
 * Holds integer resource ID constants for view IDs, including the tab bar, preview, close, reverse
 * and shoot button views.
 */
package com.selveno.localcamera;

/**
 * The private constructor keeps this constant holder from being instantiated.
 */
public final class R$id {
    private R$id() {
    }

    public static final int back = 2131361970;
    public static final int camera_tab = 2131362047;
    public static final int camera_view = 2131362048;
    public static final int close = 2131362128;
    public static final int front = 2131362433;
    public static final int record_time = 2131363082;
    public static final int reverse = 2131363131;
    public static final int shoot_btn = 2131363245;
    public static final int shoot_btn_text = 2131363246;
}
