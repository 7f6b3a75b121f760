package app.courier.common.dialog;

import android.content.Context;

import app.courier.core.dialog.ConfirmDialog;

/**
 * BarCodeGoogleScanAct's question when the number the server found belongs to another waybill than the one
 * shown: fill in that number for the shown waybill, or clear both, on the app's ConfirmDialog;
 * confirm or cancel tells the Listener.
 */
public class DuplicatePhoneDialog extends ConfirmDialog {

    public interface Listener extends ConfirmDialog.OnConfirmListener {
    }

    public DuplicatePhoneDialog(Context context, String waybill, String mobile) {
        super(context, "", "运单号 " + waybill + "\n查询到的手机号 " + mobile + "\n是否使用该号码？");
    }

    public void setListener(Listener listener) {
        setOnConfirmListener(listener);
    }
}
