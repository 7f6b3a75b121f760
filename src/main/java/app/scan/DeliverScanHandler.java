/*
 * Handler for the batch delivery scan screen. createDecodeThread supplies ScanHandlerProvider as
 * the decoder. handleMessage lets the base class process every message first; on decode_succeeded
 * it then marks the state SUCCESS and passes the result's phone, waybill and cropped bitmap to the
 * activity.
 */
package app.scan;

import android.os.Message;

import com.tallalix.zxing.act.BaseScanAct;
import com.tallalix.zxing.act.BaseScanActHandler;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.deliver.BarCodeAndPhoneScanActBatch;
import com.talvatia.courier.model.WaybillModel;

import app.scan2.ScanHandlerProvider;
import lib.scan.core.camera.ScanCallback;
import lib.scan.core.decode.Decoder;

/**
 * The batch scan screen's handler: the same decode thread as BarCodeScanHandler, the decoded
 * phone and waybill go to BarCodeAndPhoneScanActBatch.onBarcodeRecognized.
 */
public class DeliverScanHandler extends BaseScanActHandler {
    public BarCodeAndPhoneScanActBatch activity;

    public DeliverScanHandler(BarCodeAndPhoneScanActBatch activity, ScanCallback scanCallback) {
        super(activity, scanCallback);
        this.activity = activity;
    }

    @Override
    public Decoder createDecodeThread(BaseScanAct activity) {
        return new ScanHandlerProvider(activity);
    }

    @Override
    public void handleMessage(Message message) {
        // The base handling runs for every message, including decode_succeeded, before this
        // class's own branch.
        super.handleMessage(message);
        if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            // On success message.obj must be a WaybillModel; any other type throws
            // ClassCastException here.
            WaybillModel waybillModel = (WaybillModel) message.obj;
            activity.onBarcodeRecognized(waybillModel.getPhoneStr(), waybillModel.getWaybillStr(), waybillModel.getCropBitmap());
        }
    }
}
