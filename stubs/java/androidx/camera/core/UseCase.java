// Stand-in for CameraX (androidx.camera), whose served versions the build cannot take and whose
// camera the test host does not have. A camera is a device: this one "captures" a plain grey frame
// or a few bytes of video into the MediaStore entry the app names, so that the app's capture code
// runs. UseCase: what a camera can be bound to.
package androidx.camera.core;

public abstract class UseCase {
}
