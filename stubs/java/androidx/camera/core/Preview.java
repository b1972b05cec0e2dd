// Stand-in for CameraX: see UseCase. The preview shows nothing.
package androidx.camera.core;

public final class Preview extends UseCase {

    public interface SurfaceProvider {
    }

    /**
     * Empty here; CameraX sends camera frames to this provider.
     */
    public void setSurfaceProvider(SurfaceProvider provider) {
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
