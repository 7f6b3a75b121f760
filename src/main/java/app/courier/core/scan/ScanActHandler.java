package app.courier.core.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tallalix.zxing.act.BaseScanAct;
import com.tallalix.zxing.act.BaseScanActHandler;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.deliver.BarCodeBaiduScanActTest;
import com.talvatia.courier.model.OCRBaiduModel;
import com.talvatia.courier.utils.PredictorWrapper;

import java.io.ByteArrayOutputStream;

import lib.scan.core.camera.ScanCallback;
import lib.scan.core.decode.Decoder;

/**
 * Scan handler of the OCR scanner variant (BarCodeBaiduScanActTest): its decode thread hands each
 * preview frame to the waybill OCR engine (PredictorWrapper); a frame with a waybill goes to the
 * screen's addOcrModel, any other asks for the next frame, as BarCodeScanHandler does for the live screen.
 */
public class ScanActHandler extends BaseScanActHandler {
    public final BarCodeBaiduScanActTest activity;

    public ScanActHandler(BarCodeBaiduScanActTest activity, ScanCallback scanCallback) {
        super(activity, scanCallback);
        this.activity = activity;
    }

    @Override
    public Decoder createDecodeThread(BaseScanAct activity) {
        return new Decoder(activity) {
            @Override
            public Handler createHandler() {
                return new OcrFrameHandler(this.activity);
            }
        };
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            activity.addOcrModel((OCRBaiduModel) message.obj);
        }
    }

    /** Runs on the decode thread: one frame in, decode_succeeded (with the OCR model) or decode_failed out. */
    public static class OcrFrameHandler extends Handler {
        public final BaseScanAct activity;

        public OcrFrameHandler(BaseScanAct activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == R.id.decode) {
                OCRBaiduModel model = PredictorWrapper.syncTestOneImage(activity,
                        toBitmap((byte[]) message.obj, message.arg1, message.arg2));
                Handler handler = activity.getScanHandler();
                if (handler != null) {
                    boolean found = model != null && model.getWaybill() != null && model.getWaybill().length() > 0;
                    Message.obtain(handler, found ? R.id.decode_succeeded : R.id.decode_failed, model).sendToTarget();
                }
            } else if (message.what == R.id.quit) {
                Looper.myLooper().quit();
            }
        }

        /** The NV21 preview frame as a bitmap; null when it cannot be read. */
        public static Bitmap toBitmap(byte[] data, int width, int height) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                new YuvImage(data, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, out);
                byte[] jpeg = out.toByteArray();
                return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
