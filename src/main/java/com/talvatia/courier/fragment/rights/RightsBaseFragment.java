/*
 * Pages a list of rights from the PERSON_RIGHT endpoint into a RecyclerView, filtered by the trade
 * state that subclasses supply through getTradeSt. initViews builds the adapter, wires
 * RefreshHelper with this fragment as its load listener, and starts the first load. RefreshHelper
 * then calls onLoad with a page number for both refresh and load-more. Each successful response
 * either replaces or appends the adapter items and decides whether further pages may load. A tap
 * on an item opens the order list only when the trade state is "1".
 */
package com.talvatia.courier.fragment.rights;

import android.content.Intent;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.MyOrderListActivity;
import com.talvatia.courier.adapter.BaseRecyclerAdapter;
import com.talvatia.courier.adapter.RightsAdapter;
import com.talvatia.courier.fragment.BaseFragment;
import com.talvatia.courier.model.RightsModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.courier.core.http.HttpRequest2;
import app.courier.core.util.DataParser;
import app.courier.core.util.DisplayUtil;
import app.courier.core.util.RefreshHelper;

import java.util.HashMap;
import java.util.List;

public class RightsBaseFragment extends BaseFragment implements RefreshHelper.OnLoadListener {

    public RecyclerView recyclerView;
    public RefreshHelper refreshHelper;
    public RightsAdapter adapter;

    /**
     * Default trade state sent as tradeSt. Subclasses override it, and initViews treats only "1"
     * as usable.
     */
    public String getTradeSt() {
        return "1";
    }

    @Override
    public int getLayoutId() {
        return R.layout.include_recyclerview;
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * pulltorefresh true replaces the list with this page and re-enables load-more. False appends
     * the page. The page number goes out as the pageNum string alongside tradeSt.
     */
    @Override
    public void onLoad(boolean pulltorefresh, final int page) {
        HashMap map = HttpRequest2.newParams();
        map.put("pageNum", page + "");
        HttpRequest2.create(HttpUri.PERSON_RIGHT)
                .addParam("tradeSt", getTradeSt())
                .addParams(map)
                .setCallback(new HttpRequest2.ResponseCallback<XmlNodeData>() {
                    @Override
                    public void onFailure(HttpUri uri, String code, String msg, XmlNodeData xmlNodeData) {
                        // Ends the refresh or load-more in a failed state and leaves the current
                        // items untouched.
                        refreshHelper.finishLoad(false);
                    }

                    @Override
                    public void onSuccess(HttpUri uri, XmlNodeData xmlNodeData) {
                        // Reads every record node under records into RightsModel objects. The
                        // result may be null or empty, and the check below handles both.
                        List<RightsModel> list = DataParser.parseList(DataParser.getNodes(xmlNodeData,"records","record"), RightsModel.class);
                        if(pulltorefresh) {
                            adapter.setItems(list);
                            // A fresh first page makes more pages loadable again, unless the
                            // empty-result check that follows turns load-more back off.
                            refreshHelper.setLoadMoreEnabled(true);
                        } else {
                            adapter.addItems(list);
                        }
                        // A null or empty page means there is no more data. For example, if page 3
                        // returns zero records, load-more is disabled and page 4 is never
                        // requested.
                        if(list == null || list.size() == 0) {
                            refreshHelper.setLoadMoreEnabled(false);
                        }
                        refreshHelper.finishLoad(true);
                    }

                    @Override
                    public void onFinish(HttpUri uri, boolean cancle) {

                    }
                }).send();
    }

    @Override
    public void initViews() {
        // 10 dp of horizontal padding, converted to pixels for this screen's density.
        int p = DisplayUtil.dp2px(getContext(),10);
        rootView.setPadding(p,0,p,0);
        rootView.setBackgroundColor(Color.WHITE);
        adapter = new RightsAdapter(getContext());
        // Usable only for trade state "1". The click listener below checks this flag before
        // navigating.
        adapter.setUsable("1".equals(getTradeSt()));
        adapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                if(adapter.isUsable()) {
                    Intent intent = new Intent(getContext(),MyOrderListActivity.class);
                    // Hands the tapped right's parentCouponNo to MyOrderListActivity under the
                    // extra key parentCouponNo.
                    intent.putExtra("parentCouponNo",((RightsModel)data).parentCouponNo);
                    getActivity().startActivity(intent);
                }
            }
        });
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        refreshHelper = new RefreshHelper(getContext(),rootView);
        refreshHelper.setupRecyclerView(recyclerView);
        refreshHelper.setAdapter(recyclerView,adapter);
        // Load-more starts off and is switched on only by a successful refresh in onLoad.
        refreshHelper.setLoadMoreEnabled(false);
        refreshHelper.setOnLoadListener(this);
        // Runs last, after the adapter and load listener are in place.
        refreshHelper.onRefresh();
    }
}
