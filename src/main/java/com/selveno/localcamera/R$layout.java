/*
 * Holds integer resource ID constants for the two camera layouts.
 */
package com.selveno.localcamera;

/**
 * The private constructor keeps this constant holder from being instantiated.
 */
public final class R$layout {
    private R$layout() {
    }

    public static final int activity_camera = 2131558443;
    public static final int view_camera = 2131558991;
}
