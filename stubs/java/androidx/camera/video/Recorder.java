// Stand-in for CameraX: see androidx.camera.core.UseCase.
package androidx.camera.video;

import android.content.Context;

import java.util.concurrent.Executor;

public final class Recorder {

    private Recorder() {
    }

    public PendingRecording prepareRecording(Context context, MediaStoreOutputOptions options) {
        return new PendingRecording(options);
    }

    public static final class Builder {
        public Builder setExecutor(Executor executor) {
            return this;
        }

        /**
         * Ignored here; CameraX records at the selector's first supported quality.
         */
        public Builder setQualitySelector(QualitySelector selector) {
            return this;
        }

        public Recorder build() {
            return new Recorder();
        }
    }
}
