/*
 * Holds the integer resource ID constant for the camera_face attribute.
 */
package com.selveno.localcamera;

/**
 * The private constructor keeps this constant holder from being instantiated.
 */
public final class R$attr {
    private R$attr() {
    }

    public static final int camera_face = 2130968765;
}
