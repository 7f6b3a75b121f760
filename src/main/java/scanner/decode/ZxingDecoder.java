package scanner.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.tallalix.zxing.act.BaseScanAct;
import com.talvatia.courier.R;

import java.util.EnumMap;
import java.util.Map;

import lib.scan.core.decode.Decoder;

/**
 * ZXing 解码线程：把预览帧转成竖屏，裁剪到取景框，用 MultiFormatReader 识别条码/二维码。
 * Success posts decode_succeeded with the zxing Result to the activity's scan handler, otherwise
 * decode_failed. decodeMode is the decode mode the caller chose (the app passes 512); every mode
 * is decoded with ZXing here.
 */
public class ZxingDecoder extends Decoder {

    public final int decodeMode;

    public ZxingDecoder(BaseScanAct activity, int decodeMode) {
        super(activity);
        this.decodeMode = decodeMode;
    }

    @Override
    public Handler createHandler() {
        return new DecodeHandler();
    }

    private final class DecodeHandler extends Handler {

        private final MultiFormatReader multiFormatReader = new MultiFormatReader();
        private boolean running = true;

        DecodeHandler() {
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            multiFormatReader.setHints(hints);
        }

        @Override
        public void handleMessage(Message message) {
            if (!running) {
                return;
            }
            if (message.what == R.id.decode) {
                decode((byte[]) message.obj, message.arg1, message.arg2);
            } else if (message.what == R.id.quit) {
                running = false;
                Looper.myLooper().quit();
            }
        }

        /**
         * data is a landscape frame of width x height; the framing rect is in portrait
         * coordinates, so the luminance plane is turned 90 degrees clockwise first.
         */
        private void decode(byte[] data, int width, int height) {
            Result rawResult = null;
            if (data != null) {
                byte[] rotatedData = new byte[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        rotatedData[x * height + height - y - 1] = data[x + y * width];
                    }
                }
                try {
                    PlanarYUVLuminanceSource source = activity.buildLuminanceSource(rotatedData, height, width);
                    if (source != null) {
                        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                        rawResult = multiFormatReader.decodeWithState(bitmap);
                    }
                } catch (ReaderException re) {
                    // continue
                } catch (IllegalArgumentException iae) {
                    // framing rect outside the frame
                } finally {
                    multiFormatReader.reset();
                }
            }
            Handler handler = activity.getScanHandler();
            if (handler != null) {
                if (rawResult != null) {
                    Message.obtain(handler, R.id.decode_succeeded, rawResult).sendToTarget();
                } else {
                    Message.obtain(handler, R.id.decode_failed).sendToTarget();
                }
            }
        }
    }
}
