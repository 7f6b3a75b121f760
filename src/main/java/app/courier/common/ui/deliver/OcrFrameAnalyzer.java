package app.courier.common.ui.deliver;

import android.text.TextUtils;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.talvatia.courier.activity.deliver.BarCodeGoogleScanAct;
import com.talvatia.courier.model.OCRBaiduModel;

import app.util.DateUtils;

/**
 * The ML Kit scan screen's frame analyzer: for each camera frame it takes the NV21 bytes
 * (BarCodeGoogleScanAct.imageToNv21), reads the bar code with the screen's BarcodeScanner (the first linear
 * format counts, as isLinearBarcodeFormat says) and the text with its TextRecognizer; in the OCR modes that use
 * the Baidu engine too (all but 1 and 11) it runs that as well, then hands the result to onOcrResult, which
 * closes the frame. The Baidu modes want the recipient read with the first frame.
 */
public class OcrFrameAnalyzer implements ImageAnalysis.Analyzer {
    public final BarCodeGoogleScanAct act;

    public OcrFrameAnalyzer(BarCodeGoogleScanAct act) {
        this.act = act;
    }

    @Override
    public void analyze(ImageProxy image) {
        int ocrMode = BarCodeGoogleScanAct.getOcrMode(act);
        boolean withBaidu = ocrMode != 1 && ocrMode != 11;
        OCRBaiduModel model = new OCRBaiduModel();
        model.setStartTime(System.nanoTime());
        model.setStartTimeString(System.currentTimeMillis());
        act.lastOcrModel = model;
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] nv21 = act.imageToNv21(image.getImage());
        model.setData(nv21);
        model.setWidth(width);
        model.setHeight(height);
        model.setMlwaybill("");
        model.setBdwaybill("");
        InputImage input = InputImage.fromByteArray(nv21, width, height, 0, InputImage.IMAGE_FORMAT_NV21);
        BarCodeGoogleScanAct.getBarcodeScanner(act).process(input).addOnSuccessListener(barcodes -> {
            for (Barcode barcode : barcodes) {
                if (act.isLinearBarcodeFormat(barcode.getFormat()) && !TextUtils.isEmpty(barcode.getRawValue())) {
                    model.setMlwaybill(barcode.getRawValue());
                    break;
                }
            }
            BarCodeGoogleScanAct.getTextRecognizer(act).process(input).addOnSuccessListener(text -> {
                model.setMlkitString(text.getText());
                model.setDurationML(DateUtils.duration(model.getStartTime()));
                if (withBaidu) {
                    BarCodeGoogleScanAct.runBaiduOcr(act, nv21, width, height, model);
                }
                model.setWaybill(!TextUtils.isEmpty(model.getMlwaybill()) ? model.getMlwaybill() : model.getBdwaybill());
                act.onOcrResult(withBaidu, image, model);
            }).addOnFailureListener(e -> image.close());
        }).addOnFailureListener(e -> image.close());
    }
}
