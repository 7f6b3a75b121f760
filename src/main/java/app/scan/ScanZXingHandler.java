/*
 * Main-thread scan handler for ScanZXingActivity that creates a ZxingDecoder with the chosen
 * decode mode and routes decoder results to the activity. A ZXing or ZBar success marks the scan
 * SUCCESS and posts the decoded text. A return_scan_result message sets RESULT_OK with the carried
 * Intent and closes the activity.
 */
package app.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.tallalix.zxing.act.BaseScanAct;
import com.tallalix.zxing.act.BaseScanActHandler;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.ScanZXingActivity;
import com.google.zxing.Result;

import lib.scan.core.camera.ScanCallback;
import lib.scan.core.decode.Decoder;
import scanner.decode.ZxingDecoder;

/**
 * Zxing 主线程消息处理
 */
public class ScanZXingHandler extends BaseScanActHandler {
    public ScanZXingActivity activity;
    public int decodeMode;//解码方式
    public ScanZXingHandler(BaseScanAct activity, ScanCallback scanCallback,
                               int decodeMode) {
        super(activity,scanCallback);
        // Works only with a ScanZXingActivity; any other activity fails this cast.
        this.activity = (ScanZXingActivity) activity;
        this.decodeMode = decodeMode;
    }


    @Override
    public Decoder createDecodeThread(BaseScanAct activity) {
        // The stored decodeMode is passed on to the decoder.
        return new ZxingDecoder(activity, decodeMode);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        int messageWhat = message.what;
        if (messageWhat == R.id.decode_succeeded) {
            state = State.SUCCESS;
            // ZXing results arrive as a Result object, whose text is posted; ZBar results below
            // arrive as a plain String.
            activity.postScanResult(((Result) message.obj).getText());

        } else if (messageWhat == R.id.decode_succeeded_zbar) {
            state = State.SUCCESS;
            activity.postScanResult((String) message.obj);
        } else if (messageWhat == R.id.return_scan_result) {
            activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
            activity.finish();
        }
    }
}
