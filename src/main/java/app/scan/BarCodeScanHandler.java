/*
 * Main-thread scan handler for the waybill and phone scan screen. It creates a ScanHandlerProvider
 * as its decoder and lets the screen pass a card scanner down to the decoder's handler. On a
 * decode_succeeded message it marks the scan SUCCESS and gives the phone, waybill and cropped
 * image to the activity.
 */
package app.scan;

import android.os.Message;

import com.tallalix.zxing.act.BaseScanAct;
import com.tallalix.zxing.act.BaseScanActHandler;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.deliver.BarCodeAndPhoneScanAct;
import com.talvatia.courier.model.WaybillModel;
import com.intsig.exp.sdk.ExpScannerCardUtil;

import app.scan2.ScanHandlerProvider;
import lib.scan.core.camera.ScanCallback;
import lib.scan.core.decode.Decoder;

/**
 * Zxing 主线程消息处理类
 */
public class BarCodeScanHandler extends BaseScanActHandler {
    public BarCodeAndPhoneScanAct activity;

    public BarCodeScanHandler(BaseScanAct activity, ScanCallback scanCallback) {
        super(activity,scanCallback);
        // Works only with a BarCodeAndPhoneScanAct; any other activity fails this cast.
        this.activity = (BarCodeAndPhoneScanAct) activity;
    }


    @Override
    public Decoder createDecodeThread(BaseScanAct activity) {
        return new ScanHandlerProvider(activity);
    }

    /**
     * Needs decodeThread to exist already and its handler to be a CardRecognitionHandler, which
     * keeps the scanner for decodeFrame.
     */
    public void setCardScanner(ExpScannerCardUtil cardScanner) {
        //设置activity中的通用运单识别插件
        ((CardRecognitionHandler)decodeThread.getHandler()).setCardScanner(cardScanner);
    }

    @Override
    public void handleMessage(Message message) {
        // The base class handles the shared messages first; only the success case is added here.
        super.handleMessage(message);
        int messageWhat = message.what;
        if (messageWhat == R.id.decode_succeeded) {
            state = State.SUCCESS;
            WaybillModel waybillModel = (WaybillModel) message.obj;
            activity.handleDecodeResult(waybillModel.getPhoneStr(),waybillModel.getWaybillStr(),waybillModel.getCropBitmap());
        }
    }
}
