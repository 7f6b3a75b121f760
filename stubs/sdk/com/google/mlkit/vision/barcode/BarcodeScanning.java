package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for ML Kit's BarcodeScanning (served by Google's repository only), with only the member the app calls.
 * Its scanner reads the frame's luminance (the Y plane of an NV21 / YV12 image) with ZXing core's readers, as the
 * Intsig stand-in does, and reports the code under ML Kit's format number; a frame without a code gives no barcode.
 */
public class BarcodeScanning {

    public static BarcodeScanner getClient() {
        return new BarcodeScanner() {
            @Override
            public Task<List<Barcode>> process(InputImage image) {
                List<Barcode> found = new ArrayList<>();
                try {
                    ByteBuffer buffer = image.getByteBuffer();
                    byte[] data = new byte[buffer.remaining()];
                    buffer.duplicate().get(data);
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, image.getWidth(),
                            image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
                    Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
                    hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
                    Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
                    found.add(new Barcode(result.getText(), formatOf(result.getBarcodeFormat())));
                } catch (NotFoundException e) {
                    // no code in this frame
                } catch (RuntimeException e) {
                    return Tasks.forException(e);
                }
                return Tasks.forResult(found);
            }

            @Override
            public void close() {
            }
        };
    }

    static int formatOf(BarcodeFormat format) {
        switch (format) {
            case CODE_128: return Barcode.FORMAT_CODE_128;
            case CODE_39: return Barcode.FORMAT_CODE_39;
            case CODE_93: return Barcode.FORMAT_CODE_93;
            case CODABAR: return Barcode.FORMAT_CODABAR;
            case DATA_MATRIX: return Barcode.FORMAT_DATA_MATRIX;
            case EAN_13: return Barcode.FORMAT_EAN_13;
            case EAN_8: return Barcode.FORMAT_EAN_8;
            case ITF: return Barcode.FORMAT_ITF;
            case QR_CODE: return Barcode.FORMAT_QR_CODE;
            case UPC_A: return Barcode.FORMAT_UPC_A;
            case UPC_E: return Barcode.FORMAT_UPC_E;
            case PDF_417: return Barcode.FORMAT_PDF417;
            case AZTEC: return Barcode.FORMAT_AZTEC;
            default: return Barcode.FORMAT_UNKNOWN;
        }
    }
}
