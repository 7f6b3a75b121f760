/*
 * Decoder whose only change is that createHandler returns a CardRecognitionHandler built from the
 * decoder's activity.
 */
package app.scan2;

import android.os.Handler;

import com.tallalix.zxing.act.BaseScanAct;

import app.scan.CardRecognitionHandler;

public class ScanHandlerProvider extends lib.scan.core.decode.Decoder {

    public ScanHandlerProvider(BaseScanAct act) {
        super(act);
    }

    @Override
    public Handler createHandler() {
        return new CardRecognitionHandler(activity);
    }

}
