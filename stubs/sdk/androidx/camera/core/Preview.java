package androidx.camera.core;

/**
 * Stand-in for CameraX's Preview use case (served by Google's repository only), with only the members the app
 * calls. There is no camera, so no preview frame ever reaches the surface provider.
 */
public final class Preview extends UseCase {
    public SurfaceProvider surfaceProvider;
    public int targetRotation;

    /** Where the preview would be drawn (PreviewView hands one out). */
    public interface SurfaceProvider {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public void setTargetRotation(int rotation) {
        this.targetRotation = rotation;
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
