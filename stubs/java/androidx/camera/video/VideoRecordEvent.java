// Stand-in for CameraX: see androidx.camera.core.UseCase. Only the end of a recording is reported.
package androidx.camera.video;

public abstract class VideoRecordEvent {
    private final OutputOptions outputOptions;

    VideoRecordEvent(OutputOptions outputOptions) {
        this.outputOptions = outputOptions;
    }

    public OutputOptions getOutputOptions() {
        return outputOptions;
    }

    public static final class Finalize extends VideoRecordEvent {
        public static final int ERROR_NONE = 0;
        public static final int ERROR_UNKNOWN = 1;
        public static final int ERROR_FILE_SIZE_LIMIT_REACHED = 2;
        public static final int ERROR_INSUFFICIENT_STORAGE = 3;
        public static final int ERROR_SOURCE_INACTIVE = 4;
        public static final int ERROR_INVALID_OUTPUT_OPTIONS = 5;
        public static final int ERROR_ENCODING_FAILED = 6;
        public static final int ERROR_RECORDER_ERROR = 7;
        public static final int ERROR_NO_VALID_DATA = 8;
        public static final int ERROR_DURATION_LIMIT_REACHED = 9;

        private final int error;
        private final OutputResults outputResults;

        Finalize(OutputOptions outputOptions, OutputResults outputResults, int error) {
            super(outputOptions);
            this.outputResults = outputResults;
            this.error = error;
        }

        public int getError() {
            return error;
        }

        public OutputResults getOutputResults() {
            return outputResults;
        }
    }
}
