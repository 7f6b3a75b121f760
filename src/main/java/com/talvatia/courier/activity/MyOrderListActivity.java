/*
 * Shows the user's bookings as a paged list that RefreshController drives. Each resume triggers a
 * refresh, and every page request comes to onPageLoad. That method posts the page number to
 * ORDER_BOOK_QUERY, or to BOOK_ORDERS_NEW together with parentCouponNo when the launching intent
 * supplied one. Responses arrive in onRequestSuccess, which clears the adapter on a refresh,
 * appends the parsed orders, stops load-more on an empty page, and shows or hides the rules button
 * according to isShowRule. Tapping an order opens its detail screen, and the rules button opens a
 * web page.
 */
package com.talvatia.courier.activity;

import app.config.AppConfig;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.OrderModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;

import app.courier.adapter.BaseRecyclerAdapter;
import app.courier.adapter.OrderAdapter;
import app.network.ApiClient;
import app.util.DataUtils;
import app.util.RefreshController;

import java.util.HashMap;
import java.util.List;

/**
 * 我的预订
 */
public class MyOrderListActivity extends BaseActivity implements RefreshController.PageLoadListener {

    public OrderAdapter orderAdapter;
    public RecyclerView recyclerView;
    public RefreshController recyclerHelper;
    /**
     * Read from the launching intent. A null or empty value keeps onPageLoad on ORDER_BOOK_QUERY.
     */
    public String parentCouponNo;

    @Override
    public void onPageLoad(boolean isRefresh, int pageNo) {

        HashMap<String, String> params = ApiClient.newParams();
        // The page number is sent as a decimal string.
        params.put("pageNum", pageNo + "");
        HttpUri uri = HttpUri.ORDER_BOOK_QUERY;
        if (!TextUtils.isEmpty(parentCouponNo)) {
            uri = HttpUri.BOOK_ORDERS_NEW;
            params.put("parentCouponNo", parentCouponNo);
        }
        ApiClient.newRequest(uri).params(params)
                .callback(this).send();
    }

    @Override
    public void initContent() {
        setTitle("我的预订");
        setLeftVisible(true);
        // The button's text is set later from each response, through setRightTitle.
        rightButton.setTextSize(16);

        View rootView = findViewById(R.id.rootView);
        rootView.setBackgroundColor(getResources().getColor(R.color.white));

        orderAdapter = new OrderAdapter(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        recyclerHelper = new RefreshController(this, rootView);
        recyclerHelper.initLayoutManager(recyclerView);
        recyclerHelper.attach(recyclerView, orderAdapter);
        recyclerHelper.setPageListener(this);

        orderAdapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, Object data) {
                OrderModel order = (OrderModel) data;
                Intent intent = new Intent(MyOrderListActivity.this, OrderDetailActivity.class);
                intent.putExtra("_model", order);
                startActivity(intent);
            }
        });
        parentCouponNo = getIntent().getStringExtra("parentCouponNo");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.include_recyclerview);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the list in refresh mode, so coming back from a detail screen
        // fetches fresh data.
        recyclerHelper.onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the adapter's countdown after the base class has run its teardown.
        orderAdapter.stopCountdown();
    }

    @Override
    public void onRequestFailure(HttpUri httpUri, String errorcode, String errormsg, XmlNodeData rd) {
        super.onRequestFailure(httpUri, errorcode, errormsg, rd);
        // Passing false tells the controller that this load failed.
        recyclerHelper.finishLoading(false);
    }

    @Override
    public void onRequestSuccess(HttpUri httpUri, XmlNodeData rd) {
        super.onRequestSuccess(httpUri, rd);

        // On a refresh the old rows are cleared and load-more is turned back on, because an
        // earlier empty page may have turned it off.
        if (recyclerHelper.isRefreshMode()) {
            orderAdapter.clearItems();
            recyclerHelper.setLoadMoreEnabled(true);
        }

        // Orders are read from the orderList/data path of the response and converted to OrderModel
        // beans.
        Object orders = DataUtils.getMapValue(rd, "orderList", "data");
        List<OrderModel> pageOrders = DataUtils.toBeanList(orders, OrderModel.class);
        orderAdapter.addItems(pageOrders);
        // An empty page ends paging, so the controller stops requesting further pages.
        if (pageOrders == null || pageOrders.size() == 0) {
            recyclerHelper.setLoadMoreEnabled(false);
        }
        recyclerHelper.finishLoading(true);

        boolean isShowRule = rd.getBoolean("isShowRule");
        if (isShowRule) {
            setRightTitle("规则");
        } else {
            setRightTitle(null);
        }

        // The toast depends on whether rows were already loaded. For example, an empty second page
        // after 10 rows shows "没有更多了", while an empty first refresh shows "暂无预订记录".
        if (pageOrders == null || pageOrders.size() == 0) {
            showToast(orderAdapter.getItemCount() > 0 ? "没有更多了" : "暂无预订记录");
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("_title", "预订规则");
        // The rules page path is appended to the configured server URL.
        intent.putExtra("_url", AppConfig.serverUrl + "sys/ds/kdy/kdyBookRules.html");
        startActivity(intent);
    }
}
