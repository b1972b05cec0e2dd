// Stand-in for CameraX: see androidx.camera.core.UseCase.
package androidx.camera.video;

public abstract class OutputOptions {
}
