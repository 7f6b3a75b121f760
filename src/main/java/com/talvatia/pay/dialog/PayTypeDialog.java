/*
 * Shows a full-width dialog that lists bank models and lets the user pick one or ask to add a new
 * bank card. initView runs from onCreate once the content layout is set, and it looks up and wires
 * the views. Picking a row marks it checked in the adapter, reports the model through
 * OnCloseListener and closes the dialog. Only the three-argument constructor supplies the list and
 * the listener. With the other constructors, a row click marks the row but neither reports nor
 * dismisses.
 */
package com.talvatia.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.lib.bank.activity.ListViewForScrollView;
import com.talvatia.pay.lib.bank.adapter.BankModel;
import com.talvatia.pay.lib.bank.adapter.BankTypeAdapter;

import java.util.List;

public class PayTypeDialog extends Dialog {
    public Context mContext;
    public ImageView closeImageView;
    public ListViewForScrollView listView;
    public RelativeLayout addBankRl;

    public List<BankModel> list;
    public OnCloseListener listener;

    public PayTypeDialog(Context context) {
        super(context);
        mContext = context;
    }

    public PayTypeDialog(Context context, List<BankModel> list,
                         OnCloseListener listener) {
        // Only this constructor applies the R.style.Dialog theme.
        super(context, R.style.Dialog);
        mContext = context;
        this.list = list;
        this.listener = listener;
    }

    public PayTypeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public void initView() {
        closeImageView = (ImageView) findViewById(R.id.closeImageView);
        listView = (ListViewForScrollView) findViewById(R.id.listView);
        addBankRl = (RelativeLayout) findViewById(R.id.addBankRl);
        final BankTypeAdapter bankTypeAdapter = new BankTypeAdapter(mContext);
        listView.setAdapter(bankTypeAdapter);
        bankTypeAdapter.addModels(list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes list directly, so the rows must follow list
                // order.
                bankTypeAdapter.setCheck(position);
                if (list != null) {
                    BankModel bankModel = list.get(position);
                    if (listener != null)
                        listener.onClick(bankModel);
                    dismiss();
                }

            }
        });
        closeImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Reports the add-bank request when a listener is set, and closes the dialog either way.
        addBankRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddBank();
                }
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.talvatia_dialog_paytype);
        // Taps outside the dialog do not close it; the close icon, a row pick or the add-bank row
        // do.
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    @Override
    public void show() {
        // An exception thrown while showing the window is printed and swallowed, not passed to the
        // caller.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The window attributes are set after super.show, so the full-width, wrap-height size
        // applies to the window as it is shown.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    public interface OnCloseListener {
        /**
         * 点击了一个条目
         */
        void onClick(BankModel bankModel);

        /**
         * 添加新银行卡
         */
        void onAddBank();
    }

}
