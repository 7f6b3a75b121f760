/* Stand-in for the Intsig express-waybill recogniser SDK (com.intsig.exp.sdk), not served by Maven Central: only the members the app calls. */
package com.intsig.exp.sdk;

import android.app.Application;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Has no recognition engine of its own: initialisation answers 0 (so the scan screen stays usable for
 * typing the waybill and phone by hand); a waybill bar code in the crop is read with ZXing core, as the
 * SDK reads it; phones (text recognition) are never recognised.
 */
public class ExpScannerCardUtil {

    private int recognizeType = -1;

    public ExpScannerCardUtil() {
    }

    /** 0 = initialised. */
    public int initRecognizer(Application application, String appKey) {
        return 0;
    }

    public void releaseRecognizer() {
    }

    /**
     * Recognises the waybill number and/or phone in the crop {top, left, bottom, right} (upright screen
     * coordinates) of a landscape preview frame. The stand-in reads a bar code only (type 0), else null.
     */
    public String commonRecognizeExpBox(byte[] data, int width, int height, int[] cropRegion) {
        recognizeType = -1;
        byte[] upright = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                upright[x * height + height - y - 1] = data[x + y * width];
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.CODE_128,
                BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.ITF));
        try {
            LuminanceSource crop = new PlanarYUVLuminanceSource(upright, height, width,
                    cropRegion[1], cropRegion[0], cropRegion[3] - cropRegion[1], cropRegion[2] - cropRegion[0], false);
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(crop)), hints).getText();
            recognizeType = 0;
            return text;
        } catch (NotFoundException | IllegalArgumentException e) {
            return null;
        }
    }

    /** 0 = waybill only, 1 = phone only, 2 = both; -1 = nothing recognised. */
    public int getRecognizeType() {
        return recognizeType;
    }
}
