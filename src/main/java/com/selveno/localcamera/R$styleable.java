/*
 * Maps the CameraView attribute set, whose one entry equals camera_face's attribute ID, to its
 * index 0.
 */
package com.selveno.localcamera;

public final class R$styleable {
    private R$styleable() {
    }

    /**
     * Index into the CameraView array below at which the camera_face attribute ID sits.
     */
    public static final int CameraView_camera_face = 0;
    public static final int[] CameraView = {2130968765};
}
