/*
 * Shows delivery details for the ticket passed in as TICKETMODEL. initContent sends one query with
 * the ticket's host, start and end times and coupon type, and sets the volume label from the
 * coupon type. Each successful reply appends the parsed pkgDataInfoList rows to the adapter. A
 * toast appears when a reply carries no rows.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvatia.courier.R;
import com.talvatia.courier.adapter.ToudiAdapter;
import com.talvatia.courier.model.TicketModel;
import com.talvatia.courier.model.ToudiModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.network.ApiClient;
import app.util.DataUtils;

import java.util.List;

/*
* 投递详情
* */
public class ToudiDetailActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.actNumTv)
    public TextView actNumTv; // 行动量
    public ToudiAdapter adapter;

    private boolean isPaidCoupon(String couponType) {
        // Only coupon types 20 and 21 count. A null type gives false, because the literal is the
        // receiver of equals.
        return "21".equals(couponType) || "20".equals(couponType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toudi);
    }

    @Override
    public void initContent() {
        setTitle("投递详情");
        setLeftVisible(true);
        ButterKnife.bind(this);
        adapter = new ToudiAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        TicketModel model = (TicketModel) getIntent().getSerializableExtra("TICKETMODEL");
        // Without a ticket no request is sent, and the label keeps its layout text.
        if (model != null) {
            ApiClient.newRequest(HttpUri.QRY_TOUDI_DETAIL).addParam("hostId", model.hostId + "")
                    .addParam("startDt", model.startTs + "")
                    .addParam("endDt", model.endTs + "")
                    .addParam("couponType", model.couponType + "")
                    .setCallback(this).send();

            // 根据couponType进行判断行动量
            if (isPaidCoupon(model.couponType)) {
                actNumTv.setText("付费投递量");
            } else {
                actNumTv.setText("总投递量");
            }
        }
    }

    @Override
    public void onRequestFailure(HttpUri uri, String retCode, String retMsg, XmlNodeData data) {
        super.onRequestFailure(uri, retCode, retMsg, data);
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
        super.onRequestSuccess(uri, data);
        // Every successful request reaches this point. Results are added after any rows already
        // shown rather than replacing them.
        List<ToudiModel> toudiList = DataUtils.toBeanList(data.get("pkgDataInfoList"), ToudiModel.class);
        adapter.addItems(toudiList);
        if (null == toudiList || toudiList.isEmpty()) {
            // Example: an empty reply after earlier rows were loaded shows the no-more toast. An
            // empty first reply shows the no-data toast.
            showToast(adapter.getItemCount() > 0 ? "没有更多了" : "暂无数据");
        }
    }
}
