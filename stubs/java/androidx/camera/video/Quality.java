// Stand-in for CameraX: see androidx.camera.core.UseCase.
package androidx.camera.video;

public class Quality {
    public static final Quality SD = new Quality();
    public static final Quality HD = new Quality();
    public static final Quality FHD = new Quality();
    public static final Quality UHD = new Quality();

    private Quality() {
    }
}
