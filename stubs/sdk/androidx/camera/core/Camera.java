package androidx.camera.core;

/**
 * Stand-in for CameraX's Camera (androidx.camera is served by Google's repository only, not Maven Central), with
 * only the member the app calls. A camera is a device and there is none here: ProcessCameraProvider's stand-in hands
 * out a Camera that opens nothing.
 */
public interface Camera {
    CameraControl getCameraControl();
}
