// Stand-in for CameraX: see androidx.camera.core.UseCase.
package androidx.camera.video;

public final class FallbackStrategy {

    private FallbackStrategy() {
    }

    /**
     * The quality is ignored here, unlike CameraX.
     */
    public static FallbackStrategy lowerQualityOrHigherThan(Quality quality) {
        return new FallbackStrategy();
    }
}
