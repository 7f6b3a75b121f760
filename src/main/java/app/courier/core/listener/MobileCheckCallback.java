package app.courier.core.listener;

import com.talvatia.courier.activity.deliver.BarCodeAndPhoneScanActBatch;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.network.ApiClient;

/**
 * The batch scan screen's confirm button checks the recipient's phone (KDY_APP_MOBILE_CHECK);
 * a number the server accepts is submitted as a batch parcel, a refused one shows the reason.
 */
public class MobileCheckCallback implements ApiClient.ResultCallback<XmlNodeData> {
    public BarCodeAndPhoneScanActBatch activity;

    public MobileCheckCallback(BarCodeAndPhoneScanActBatch activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
        activity.submitInput(true);
    }

    @Override
    public void onRequestFailure(HttpUri uri, String rcd, String rDesc, XmlNodeData data) {
        activity.showToast(rDesc);
    }

    @Override
    public void onRequestStart(HttpUri uri, boolean showProgress) {
    }
}
