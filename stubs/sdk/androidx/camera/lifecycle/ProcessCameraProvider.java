package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for CameraX's ProcessCameraProvider (androidx.camera is served by Google's repository only, not Maven
 * Central), with only the members the app calls. A camera is a device and there is none here: binding use cases
 * opens no camera and keeps them (so the screen starts), and no frame ever reaches a preview or an analyzer.
 */
public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    /** The use cases bound to owners not yet destroyed (nothing runs them). */
    public final List<UseCase> boundUseCases = new ArrayList<>();

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        final List<UseCase> bound = Arrays.asList(useCases);
        boundUseCases.addAll(bound);
        // As CameraX does, the use cases are unbound when their owner is destroyed.
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                boundUseCases.removeAll(bound);
            }
        });
        return new Camera() {
            @Override
            public CameraControl getCameraControl() {
                return torch -> Futures.immediateFuture(null);
            }
        };
    }
}
