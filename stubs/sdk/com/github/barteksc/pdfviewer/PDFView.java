/* Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer, not served by Maven Central): only the
 * members the app calls. It renders no page (there is no PDFium): load() only checks that the asset opens and
 * throws if it does not; the load listener is not called. */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.IOException;

public class PDFView extends View {
    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public class Configurator {
        private final String assetName;

        Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator enableSwipe(boolean enable) { return this; }
        public Configurator swipeHorizontal(boolean horizontal) { return this; }
        public Configurator enableDoubletap(boolean enable) { return this; }
        public Configurator defaultPage(int page) { return this; }
        public Configurator onDraw(OnDrawListener listener) { return this; }
        public Configurator onDrawAll(OnDrawListener listener) { return this; }
        public Configurator onLoad(OnLoadCompleteListener listener) { return this; }
        public Configurator enableAnnotationRendering(boolean enable) { return this; }
        public Configurator password(String password) { return this; }
        public Configurator scrollHandle(ScrollHandle handle) { return this; }
        public Configurator enableAntialiasing(boolean enable) { return this; }
        public Configurator spacing(int spacing) { return this; }

        public void load() {
            try {
                getContext().getAssets().open(assetName).close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
