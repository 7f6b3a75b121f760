package androidx.camera.core;

/**
 * Stand-in for CameraX's UseCase (served by Google's repository only): the common type of Preview and
 * ImageAnalysis that ProcessCameraProvider.bindToLifecycle takes. No member is called.
 */
public abstract class UseCase {
}
