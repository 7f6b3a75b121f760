package androidx.camera.core;

import android.media.Image;

/**
 * Stand-in for CameraX's ImageProxy (served by Google's repository only), with only the members the app calls:
 * one camera frame handed to an ImageAnalysis.Analyzer. There is no camera here, so nothing makes one.
 */
public interface ImageProxy extends AutoCloseable {
    @Override
    void close();

    int getWidth();

    int getHeight();

    Image getImage();
}
