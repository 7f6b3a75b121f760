/* Stand-in for CameraX's androidx.camera.view.PreviewView (androidx.camera is not served by Maven Central): a plain FrameLayout, only the members the app uses. */
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

/** The camera preview area of the scanner variants; this build has no CameraX, so it shows nothing. */
public class PreviewView extends FrameLayout {

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Where a Preview would draw (BarCodeGoogleScanAct hands it to its Preview; no frame ever comes). */
    public final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
    };

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }
}
