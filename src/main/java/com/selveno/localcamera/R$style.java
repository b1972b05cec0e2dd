/*
 * Holds integer resource ID constants for the bottom tab and record progress styles.
 */
package com.selveno.localcamera;

/**
 * The private constructor keeps this constant holder from being instantiated.
 */
public final class R$style {
    private R$style() {
    }

    public static final int CameraBottomTabStyle = 2131951918;
    public static final int RecordProgressStyle = 2131952005;
}
