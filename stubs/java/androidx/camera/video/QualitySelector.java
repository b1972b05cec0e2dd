// Stand-in for CameraX: see androidx.camera.core.UseCase.
package androidx.camera.video;

import java.util.List;

public final class QualitySelector {

    private QualitySelector() {
    }

    /**
     * Both arguments are ignored, unlike CameraX.
     */
    public static QualitySelector fromOrderedList(List<Quality> qualities, FallbackStrategy fallback) {
        return new QualitySelector();
    }
}
