package app.scan2;

import android.os.Handler;

import com.tallalix.zxing.act.BaseScanAct;

import app.scan.CardRecognitionHandler;

public class ScanHandlerProvider extends h.e.a.b.a_2 {

    public ScanHandlerProvider(BaseScanAct act) {
        super(act);
    }

    /**
     * A new CardRecognitionHandler is created on every call and none is reused.
     */
    @Override
    public Handler b() {
        return new CardRecognitionHandler(a);
    }

}
