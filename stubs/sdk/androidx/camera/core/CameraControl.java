package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Stand-in for CameraX's CameraControl (served by Google's repository only), with only the member the app calls.
 * There is no camera device, so no torch: enableTorch changes nothing.
 */
public interface CameraControl {
    ListenableFuture<Void> enableTorch(boolean torch);
}
