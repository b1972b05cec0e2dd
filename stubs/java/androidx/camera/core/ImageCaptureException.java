// Stand-in for CameraX: see UseCase.
package androidx.camera.core;

public class ImageCaptureException extends Exception {
    /**
     * CameraX's constructor also takes an error code and a cause.
     */
    public ImageCaptureException(String message) {
        super(message);
    }
}
