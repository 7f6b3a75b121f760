/*
 * Lists coupons in a RecyclerView, with pull-to-refresh and paging driven by RefreshController.
 * The controller calls onPageLoad with a page number, which sends a QRY_COUPON request; on success
 * the adapter is cleared if the controller is refreshing, the parsed TicketModel items are
 * appended, and load-more is switched off when a page comes back empty. Both success and failure
 * end the controller's loading state.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvatia.courier.R;
import com.talvatia.courier.adapter.TicketAdapter;
import com.talvatia.courier.model.TicketModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.courier.adapter.BaseRecyclerAdapter;
import app.network.ApiClient;
import app.util.DataUtils;
import app.util.RefreshController;

import java.util.List;

/**
 * 抵用券
 */
public class TicketAct extends BaseActivity implements RefreshController.PageLoadListener {

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    public TicketAdapter adapter;

    public RefreshController pageHelper;

    @BindView(R.id.rootView)
    public LinearLayout rootView;

    @Override
    public void onPageLoad(boolean isRefresh, int page) {

        // The page number is sent as a string under "pageNum"; the reply comes back to
        // onRequestSuccess or onRequestFailure.
        ApiClient.newRequest(HttpUri.QRY_COUPON).addParam("pageNum", "" + page).setCallback(this).send();
    }

    @Override
    public void initContent() {
        setTitle("券");
        setLeftVisible(true);

        // Binding has to come before the lines below, which use recyclerView and rootView.
        ButterKnife.bind(this);

        adapter = new TicketAdapter(this);

        pageHelper = new RefreshController(this, rootView);

        pageHelper.initLayoutManager(recyclerView);
        pageHelper.attach(recyclerView, adapter);

        pageHelper.setPageListener(this);
        // Starts the first load, which reaches onPageLoad.
        pageHelper.onRefresh();

        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id, Object obj) {
            }
        });
    }

    @Override
    public void onRequestFailure(HttpUri uri, String infoCode, String msgCode, XmlNodeData nodeData) {
        super.onRequestFailure(uri, infoCode, msgCode, nodeData);
        pageHelper.finishLoading(false);
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData nodeData) {
        super.onRequestSuccess(uri, nodeData);

        // A refresh drops the old items and turns load-more back on after an earlier empty page
        // had turned it off.
        if (pageHelper.isRefreshMode()) {
            adapter.clearItems();
            pageHelper.setLoadMoreEnabled(true);
        }


        // Items are read from the couponList/data path of the reply.
        Object xmlNodeData = DataUtils.getMapValue(nodeData, "couponList", "data");
        List<TicketModel> list = DataUtils.toBeanList(xmlNodeData, TicketModel.class);

        adapter.addItems(list);

        // Example: an empty first page leaves 0 items and shows 暂无券记录; an empty later page with
        // items already listed shows 没有更多了.
        if (list == null || list.isEmpty()) {
            pageHelper.setLoadMoreEnabled(false);
            showToast(adapter.getItemCount() > 0 ? "没有更多了" : "暂无券记录");
        }

        pageHelper.finishLoading(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ticket);
    }
}
