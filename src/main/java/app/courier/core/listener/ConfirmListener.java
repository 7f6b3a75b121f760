package app.courier.core.listener;

import android.widget.Toast;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.FaultActivity;
import com.talvatia.courier.model.FaultBoxModel.BoxInfoModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;
import com.talvatia.courier.utils.BatchHelper;

import app.config.Session;
import app.courier.core.dialog.ConfirmDialog;
import app.network.ApiClient;

/**
 * FaultActivity's "report this box" confirmation: reports the selected box of the attached
 * cabinet as faulty; on success the screen closes with the box number as its result, which
 * BatchDeliverResultAct shows as "N号门已打开并报修". The wire action is the app's repair report
 * (KDY_HOST_REPAIR); the exact parameters of the batch variant are not in the tree.
 */
public class ConfirmListener implements ConfirmDialog.OnConfirmListener {
    public FaultActivity activity;

    public ConfirmListener(FaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        BoxInfoModel box = FaultActivity.getSelectedBox(activity);
        ApiClient.newRequest(HttpUri.KDY_HOST_REPAIR)
                .addParam("hostId", Session.getDeliver().hostId)
                .addParam("attachedId", BatchHelper.attachedIdSelect)
                .addParam("boxNo", box.boxNo)
                .addParam("tag", activity.tag)
                .setCallback(new ApiClient.ResultCallback<XmlNodeData>() {
                    @Override
                    public void onRequestFailure(HttpUri uri, String code, String msg, XmlNodeData data) {
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onRequestStart(HttpUri uri, boolean showLoading) {
                    }

                    @Override
                    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
                        FaultActivity.setResultSet(activity, true);
                        FaultActivity.setResultCode(activity, Integer.parseInt(box.boxNo));
                        activity.findViewById(R.id.iv_back).performClick();
                    }
                }).send();
    }
}
