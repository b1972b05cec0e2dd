// Stand-in for CameraX: see androidx.camera.core.UseCase. stop() writes the "recorded" bytes into a
// new MediaStore entry and reports Finalize on the app's executor.
package androidx.camera.video;

import android.net.Uri;

import androidx.core.util.Consumer;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

public final class Recording {
    private final MediaStoreOutputOptions options;
    private final Executor executor;
    private final Consumer<VideoRecordEvent> listener;
    private final long started = System.currentTimeMillis();
    private boolean stopped;

    Recording(MediaStoreOutputOptions options, Executor executor, Consumer<VideoRecordEvent> listener) {
        this.options = options;
        this.executor = executor;
        this.listener = listener;
    }

    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        Uri uri = options.resolver.insert(options.collection, options.values);
        int error = VideoRecordEvent.Finalize.ERROR_NONE;
        if (uri == null) {
            uri = Uri.EMPTY;
            error = VideoRecordEvent.Finalize.ERROR_INVALID_OUTPUT_OPTIONS;
        } else {
            try (OutputStream out = options.resolver.openOutputStream(uri)) {
                // The entry receives one UTF-8 text line with the elapsed milliseconds, whereas
                // CameraX writes the encoded video there.
                out.write(("video " + (System.currentTimeMillis() - started) + " ms").getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                error = VideoRecordEvent.Finalize.ERROR_UNKNOWN;
            }
        }
        VideoRecordEvent.Finalize finalize = new VideoRecordEvent.Finalize(options, new OutputResults(uri), error);
        executor.execute(() -> listener.accept(finalize));
    }
}
