/*
 * Decodes camera frames into waybill and phone text on the thread whose looper runs this handler.
 * A decode message carries the frame bytes, width and height. decodeFrame passes them with the
 * framing rect to the card scanner, then posts decode_succeeded with a WaybillModel, or
 * decode_failed, to the activity's scan handler. A quit message stops the looper and clears
 * running so that later messages are ignored.
 */
package app.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tallalix.zxing.act.BaseScanAct;
import com.talvatia.courier.R;
import com.talvatia.courier.model.WaybillModel;
import com.intsig.exp.sdk.ExpScannerCardUtil;

import java.io.ByteArrayOutputStream;

/**
 * 电子面单扫描结果处理
 */
public class CardRecognitionHandler extends Handler {
    /**
     * Cleared on quit; handleMessage drops every message once it is false.
     */
    public boolean running = true;
    public final BaseScanAct activity;
    public ExpScannerCardUtil cardScanner;
    /**
     * Reused for every frame to hold the framing rect as top, left, bottom, right.
     */
    public int[] cropRegion = new int[4];

    public CardRecognitionHandler(BaseScanAct activity) {
        this.activity = activity;
    }

    /**
     * Crops the frame to the framing rect through a quality-100 JPEG, then rotates it by 90
     * degrees. Any exception yields null, so a success can carry no image.
     */
    private Bitmap yuvToBitmap(byte[] data, int width, int height) {
        try {
            //根据toolpview框的区域掩模
            Rect rect = activity.getFramingRect();
            YuvImage image = new YuvImage(data, activity.getCameraManager().getPreviewFormat(), width, height,
                    null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The framing rect's coordinates are passed with x and y swapped: top as left, left as
            // top, bottom as right and right as bottom.
            image.compressToJpeg(new Rect(rect.top, rect.left, rect.bottom, rect.right), 100, stream);
            byte[] bts = stream.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bts, 0, bts.length);
            Matrix matrix = new Matrix();
            int rotateAngle = 90;
            matrix.setRotate(rotateAngle);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, false);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private void decodeFrame(byte[] data, int width, int height) {
        // With no card scanner set, the frame is dropped and neither a success nor a failure is
        // posted.
        if (cardScanner != null) {
            Rect rect = activity.getFramingRect();
            cropRegion[0] = rect.top;
            cropRegion[1] = rect.left;
            cropRegion[2] = rect.bottom;
            cropRegion[3] = rect.right;
            String msg = cardScanner.commonRecognizeExpBox(data, width, height, cropRegion);
            // A null or empty recognition result is reported as a failure.
            if (TextUtils.isEmpty(msg)) {
                sendFailure(0);
                return;
            }

            int recogType = cardScanner.getRecognizeType();
            switch (recogType){
                // Type 0 yields only a waybill number and no image.
                case 0:
                    sendResult(null,msg.trim(),null);
                    break;

                // Type 1 yields only a phone number, plus the cropped image.
                case 1:
                    sendResult(msg.trim(),null,yuvToBitmap(data,width,height));
                    break;

                case 2:
                    // For type 2 the text must hold at least two lines: the waybill on the first
                    // and the phone on the second. For example, "A\nB" gives waybill "A" and phone
                    // "B".
                    String[] array = msg.split("\n");
                    sendResult(array[1].trim(),array[0].trim(),yuvToBitmap(data,width,height));
                    break;
                // Any other recognition type counts as a failure.
                default:
                    sendFailure(0);
                    break;
            }
        }
    }


    public void sendFailure(int format) {
        // Both senders skip posting when the activity has no scan handler.
        Handler handler = activity.getScanHandler();
        if (handler != null) {
            Message message = Message.obtain(handler, R.id.decode_failed);
            message.sendToTarget();
        }
    }

    public void sendResult(String phoneStr, String waybillStr,Bitmap cropBitmap) {
        Handler handler = activity.getScanHandler();
        if (handler != null) {
            Message message = Message.obtain(handler, R.id.decode_succeeded, new WaybillModel(phoneStr,waybillStr,cropBitmap));
            message.sendToTarget();
        }
    }

    public void setCardScanner(ExpScannerCardUtil cardScanner) {
        this.cardScanner = cardScanner;
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        int what = message.what;
        if (what == R.id.decode) {
            decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
        } else if (what == R.id.quit) {
            running = false;
            // Stops the looper of the thread running this handler, which ends its message loop.
            Looper looper = Looper.myLooper();
            looper.quit();
        }
    }
}
