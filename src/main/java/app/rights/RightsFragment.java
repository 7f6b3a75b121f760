/*
 * Shows pages of rights records for the trade status from getTradeStatus, which subclasses
 * override ("1" usable, "2" expired). initView builds the adapter and a RefreshController,
 * registers this fragment as the page listener and starts a refresh. Each onPageLoad call sends
 * PERSON_RIGHT with tradeSt and pageNum. The callback replaces or appends adapter items and tells
 * the controller whether loading succeeded and whether more pages may follow.
 */
package app.rights;

import android.content.Intent;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.MyOrderListActivity;
import com.talvatia.courier.adapter.RightsAdapter;
import com.talvatia.courier.model.RightsModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.courier.adapter.BaseRecyclerAdapter.OnItemClickListener;
import app.fragment.BaseFragment;
import app.network.ApiClient;
import app.util.DataUtils;
import app.util.DeviceUtil;
import app.util.RefreshController;

import java.util.HashMap;
import java.util.List;

/**
 * 权益列表页，按 tradeSt 分页查询
 */
public class RightsFragment extends BaseFragment implements RefreshController.PageLoadListener {
    public RightsAdapter adapter;
    public RefreshController refreshHelper;
    public RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.include_recyclerview;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void initView() {
        int padding = DeviceUtil.dpToPx(getContext(),10);
        rootView.setPadding(padding,0,padding,0);
        rootView.setBackgroundColor(Color.WHITE);

        adapter = new RightsAdapter(getContext());
        // Items count as checked only for status "1". The click listener below tests isChecked, so
        // a tap on the expired list does nothing.
        adapter.setChecked("1".equals(getTradeStatus()));
        adapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                if (adapter.isChecked()) {
                    Intent intent = new Intent(getContext(), MyOrderListActivity.class);
                    // Hands the tapped record's parentCouponNo to the order list screen.
                    intent.putExtra("parentCouponNo", ((RightsModel) data).parentCouponNo);
                    getActivity().startActivity(intent);
                }

            }
        });
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        refreshHelper = new RefreshController(getContext(), rootView);
        refreshHelper.initLayoutManager(recyclerView);
        refreshHelper.attach(recyclerView, adapter);
        // Load-more starts off and is switched on only after a refresh succeeds.
        refreshHelper.setLoadMoreEnabled(false);
        refreshHelper.setPageListener(this);

        // Runs last, once the adapter, layout manager and page listener are all in place.
        refreshHelper.onRefresh();
    }


    /**
     * Defaults to "1", the same status UsableRightsFragment returns.
     */
    public String getTradeStatus(){
        return "1";
    }

    @Override
    public void onPageLoad(boolean isRefresh, int pageNo) {
        HashMap<String, String> params = ApiClient.newParams();
        // The page number is sent as a string; for example, pageNo 3 becomes "3".
        params.put("pageNum", "" + pageNo);
        ApiClient.newRequest(HttpUri.PERSON_RIGHT).addParam("tradeSt",getTradeStatus()).addParams(params).setCallback(new ApiClient.ResultCallback<XmlNodeData>() {
            @Override
            public void onRequestStart(HttpUri uri, boolean showProgress) {
            }

            @Override
            public void onRequestSuccess(HttpUri uri, XmlNodeData result) {

                // Records sit under records/record in the reply, and the list may come back null
                // or empty.
                List<RightsModel> modelList = DataUtils.toBeanList(DataUtils.getMapValue(result, "records", "record"), RightsModel.class);
                if (isRefresh) {
                    adapter.setItems(modelList);
                    refreshHelper.setLoadMoreEnabled(true);
                } else {
                    adapter.addItems(modelList);
                }
                // A null or empty page turns load-more off. For example, a refresh with zero rows
                // enables load-more above and disables it here, so the list ends at once.
                if (modelList == null || modelList.size() == 0) {
                    refreshHelper.setLoadMoreEnabled(false);
                }
                refreshHelper.finishLoading(true);

            }

            @Override
            public void onRequestFailure(HttpUri uri, String errCode, String errMsg, XmlNodeData result) {
                // A failure only ends the loading state; the items already shown stay as they are.
                refreshHelper.finishLoading(false);
            }
        }).send();
    }
}
