/*
 * Manages SMS package purchases: it shows the remaining message count and the packages offered,
 * and a tap opens a confirm dialog to buy the chosen package. The list and count come from a GET
 * to MSG_PAY_MSG_PACKAGE, and a purchase is a POST to the same URI with goodsId. Either purchase
 * outcome opens BuyResultAct for a result, and returning from it reloads the list to refresh the
 * count. selectedModel carries the tapped package from the list to the purchase request.
 */
package com.talvatia.courier.activity.smsPacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.BaseActivity;
import com.talvatia.courier.activity.smsPacket.view.SmsBuyRecordAct;
import com.talvatia.courier.adapter.SMSPacketAdapter;
import com.talvatia.courier.model.SMSPacketModel;
import com.talvatia.courier.network.HttpUri;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.courier.adapter.BaseRecyclerAdapter;
import ui.dialog.SendBatchDialog;
import app.network.ApiClient;
import app.network.callback.AuthCallback;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuySMSPacketAct extends BaseActivity {

    @BindView(R.id.residue_sms_num)
    public TextView residueSmsNum;

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    /**
     * Created lazily on the first tap and reused; only its center text changes between packages.
     */
    public SendBatchDialog purchaseDialog;
    /**
     * Set before the dialog is shown; purchasePackage reads its id as goodsId.
     */
    public SMSPacketModel selectedModel;

    public SMSPacketAdapter adapter;

    @Override
    public void initContent() {
        ButterKnife.bind(this);
        setTitle("我的短信包");
        setLeftVisible(true);

        adapter = new SMSPacketAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                // The cast relies on the adapter holding SMSPacketModel items.
                selectedModel = (SMSPacketModel) item;
                showPurchaseDialog();
            }
        });
        loadPackages();
    }

    private void loadPackages() {
        Map<String, String> params = ApiClient.newParams();
        // The same URI serves the list over GET and the purchase over POST.
        ApiClient.getJsonCached(HttpUri.MSG_PAY_MSG_PACKAGE, params, new AuthCallback(new WeakReference<>(this)) {
            @Override
            public void onResponseReceived(HttpUri httpUri, JSONObject json) {
                super.onResponseReceived(httpUri, json);
                JSONObject data = json.optJSONObject("data");
                // Without "data" the count and the list keep their previous values.
                if (data == null) {
                    return;
                }
                //剩余短信条数
                residueSmsNum.setText(data.optString("remindQty"));

                JSONArray smsArr = data.optJSONArray("packages");
                if (smsArr == null) {
                    return;
                }
                // The TypeToken keeps the element type so Gson builds SMSPacketModel objects
                // rather than maps.
                Type listType = new TypeToken<List<SMSPacketModel>>() {
                }.getType();
                List<SMSPacketModel> list = new Gson().fromJson(smsArr.toString(), listType);
                adapter.setItems(list);
            }
        });
    }

    private void purchasePackage() {
        Map<String, String> params = ApiClient.newParams();
        params.put("goodsId", selectedModel.getId());

        ApiClient.postJson(HttpUri.MSG_PAY_MSG_PACKAGE, params, new AuthCallback(new WeakReference<>(this)) {
            @Override
            public void onResponseReceived(HttpUri httpUri, JSONObject json) {
                super.onResponseReceived(httpUri, json);
                Intent i = new Intent(BuySMSPacketAct.this, BuyResultAct.class);
                i.putExtra(BuyResultAct.EXTRA_MESSAGE, json.optString("desc"));
                startActivityForResult(i, REQUEST_CODE_BUY);
                // The dialog's confirm does not close it; it closes only here, after the server
                // answers.
                purchaseDialog.cancel();
            }

            @Override
            public void onBusinessError(HttpUri tag, String retCd, String desc, JSONObject json) {
                super.onBusinessError(tag, retCd, desc, json);
                Intent i = new Intent(BuySMSPacketAct.this, BuyResultAct.class);
                i.putExtra(BuyResultAct.EXTRA_MESSAGE, desc);
                i.putExtra(BuyResultAct.EXTRA_SUCCESS, false);
                startActivityForResult(i, REQUEST_CODE_BUY);
                purchaseDialog.cancel();
            }
        });
    }

    /**
     * Used only to recognise the return from BuyResultAct.
     */
    public final int REQUEST_CODE_BUY = 321;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored, so any return, including the back key, reloads the count and
        // packages.
        if (requestCode == REQUEST_CODE_BUY) {
            loadPackages();
        }
    }

    private void showPurchaseDialog() {
        // The listener is attached once; it always buys whatever selectedModel holds when confirm
        // is pressed.
        if (purchaseDialog == null) {
            purchaseDialog = new SendBatchDialog(this).setConfirmText("购买").setListener(new SendBatchDialog.ConfirmListener() {
                @Override
                public void onConfirm(SendBatchDialog dialog) {
                    purchasePackage();
                }

                @Override
                public void cancel() {

                }
            });
        }
        // The title is refreshed on each show, so the reused dialog names the package tapped last.
        purchaseDialog.setCenterText("短信套餐" + selectedModel.getName()).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_buy_sms_packet);
    }

    @OnClick({R.id.sms_buy_record})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sms_buy_record:
                Intent i = new Intent(this, SmsBuyRecordAct.class);
                // Passes the displayed count as text, so the record screen shows whatever was last
                // loaded.
                i.putExtra("residue_sms_num", residueSmsNum.getText().toString());
                startActivity(i);
                break;
        }
    }
}
