/* Stand-in for the Hisun QR scanner (com.hisun.qrcode.scanner), not served by Maven Central: only the members the
 * app calls. There is no camera here: a scan starts and finds nothing. */
package com.hisun.qrcode.scanner;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;

import com.hisun.qrcode.scanner.view.ViewfinderView;

public class ECQrCodeManager {
    private static ECQrCodeManager instance;
    private ECQrScanDecoderListener listener;
    private boolean scanning;

    public static synchronized ECQrCodeManager getInstance(Context context) {
        if (instance == null) {
            instance = new ECQrCodeManager();
        }
        return instance;
    }

    public void initListenetAndResultisVibrate(ECQrScanDecoderListener listener, boolean vibrate) {
        this.listener = listener;
    }

    public void startScan(Activity activity, ViewfinderView viewfinderView, SurfaceView surfaceView) {
        scanning = true;
    }

    public void stopScan() {
        scanning = false;
    }

    public void restartPreviewAfterDelay(long delayMillis) {
    }

    public void release() {
        listener = null;
        scanning = false;
    }
}
