/* Stand-in for the Hisun QR scanner (com.hisun.qrcode.scanner), not served by Maven Central: the callbacks the app implements. */
package com.hisun.qrcode.scanner;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import com.google.zxing.Result;

public interface ECQrScanDecoderListener {
    void onSurfaceCreated(SurfaceHolder holder);

    void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);

    void onSurfaceDestroyed(SurfaceHolder holder);

    void onScanFinished(Result result, Bitmap bitmap);

    void onScanFailedTimeOut();
}
