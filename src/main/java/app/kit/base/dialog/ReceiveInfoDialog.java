/*
 * Builds a receiver-details prompt on DefaultDialog: the record's address is the message, and name
 * and phone fields are inserted directly under it, pre-filled from receiveName and receiveTel. The
 * host id is resolved once, in the constructor. Both buttons dismiss before calling the listener.
 * Confirm passes the trimmed name, the trimmed phone and that host.
 */
package app.kit.base.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talvatia.courier.model.WintheLotteryMsgModel;

import ui.dialog.DefaultDialog;

/**
 * Asks the winner for the receiver's name and phone, on the app's DefaultDialog; the prize goes to
 * the cabinet the record names (its selected host, else its first).
 */
public class ReceiveInfoDialog extends DefaultDialog {

    public interface OnReceiveListener {
        void onConfirm(String receiveName, String receiveTel, String hostId);

        void onCancel();
    }

    public final EditText nameEdit;
    public final EditText telEdit;

    public ReceiveInfoDialog(Context context, WintheLotteryMsgModel model, OnReceiveListener listener) {
        super(context);
        setTitleText("填写收货信息");
        setMessageText(model.getAddress());
        nameEdit = new EditText(context);
        nameEdit.setHint("收货人");
        nameEdit.setText(model.receiveName);
        telEdit = new EditText(context);
        telEdit.setHint("手机号");
        telEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        telEdit.setText(model.receiveTel);
        // The fields go into whichever ViewGroup holds messageTv, at the index just after it, so
        // name and then phone sit directly beneath the message whatever else that container holds.
        ViewGroup box = (ViewGroup) messageTv.getParent();
        int at = box.indexOfChild(messageTv) + 1;
        box.addView(nameEdit, at, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        box.addView(telEdit, at + 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        String hostId = model.selerctHostId;
        // A null or empty selected host falls back to the first listed one; for example,
        // selerctHostId "" with list [A, B] gives A. With no list either, the null or empty value
        // is passed on unchanged.
        if ((hostId == null || hostId.isEmpty()) && model.getHostldList() != null && !model.getHostldList().isEmpty()) {
            hostId = model.getHostldList().get(0);
        }
        // The final copy is what the lambdas capture, so confirm reports the host chosen at
        // construction even if the model's fields change later.
        final String host = hostId;
        setCancelButton(null, v -> {
            dismiss();
            listener.onCancel();
        });
        setConfirmButton(null, v -> {
            dismiss();
            // There is no validation here, so empty strings reach onConfirm when the fields are
            // left blank.
            listener.onConfirm(nameEdit.getText().toString().trim(), telEdit.getText().toString().trim(), host);
        });
    }
}
