/*
 * Shows a paged list of coupons from the QRY_COUPON request in a pull-to-refresh RecyclerView.
 * onCreateView inflates the layout and hands it to initViews, which wires the refresh listener,
 * installs the adapter and requests page 1. loadCoupons keeps the shared pageNum field in step
 * with the page last asked for, and rolls it back when a later page fails. On success, page 1
 * replaces the adapter's list, later pages are appended, and an empty page 1 swaps the list for
 * the tips view. The nested adapter binds each TicketModel to one row.
 */
package com.talvatia.courier.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.talvatia.courier.R;
import com.talvatia.courier.model.TicketModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.network.ApiClient;
import app.util.DataUtils;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表
 */
public class CouponFragment extends Fragment {


    public RecyclerView recyclerView;
    public CouponAdapter adapter;
    public MaterialRefreshLayout refreshLayout;
    public TextView tipsView;
    /**
     * Page most recently requested. It starts at 1, is set by loadCoupons, and is read back by the
     * load-more handler to work out the next page.
     */
    public int pageNum = 1;

    /**
     * Must run after the layout is inflated, since it looks up child views in it. The first load
     * starts only after the adapter is attached, so results always have somewhere to go.
     */
    public void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.rcy);
        tipsView = view.findViewById(R.id.tv_tips);
        // Reset to the list state; an empty first page later flips these two views the other way.
        tipsView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Pull-down refresh always restarts from page 1, and loadCoupons resets pageNum to
                // match.
                loadCoupons(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Pre-increments pageNum, so after page 2 has loaded this requests page 3;
                // loadCoupons then stores 3 again.
                loadCoupons(++pageNum);
            }
        });
        adapter = new CouponAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        loadCoupons(1);
    }

    /**
     * pageNo is final so the callbacks can compare it with 1. The request parameter is built from
     * the pageNum field, which equals pageNo at this point.
     */
    public void loadCoupons(final int pageNo) {
        pageNum = pageNo;
        ApiClient.newRequest(HttpUri.QRY_COUPON)
                .addParam("pageNum", "" + pageNum)
                .setListener(new ApiClient.ResultCallback<XmlNodeData>() {
                    @Override
                    public void onRequestFailure(HttpUri uri, String tag, String msg, XmlNodeData data) {
                        // Undoes the load-more increment so the next attempt asks for the same
                        // page again. A failed page 3 leaves pageNum at 2, and the next load-more
                        // retries 3; page 1 has nothing to undo.
                        if (pageNo > 1) {
                            pageNum = pageNo - 1;
                        }
                        // Both indicators are stopped because the failure can follow either a
                        // refresh or a load-more.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishRefreshLoadMore();
                        showToast("网络异常,请稍后再试");
                    }

                    @Override
                    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
                        // Reads the entries under couponList then data in the response and
                        // converts them to TicketModel objects; a null or empty result is handled
                        // the same way below.
                        List<TicketModel> tickets = DataUtils.toBeanList(DataUtils.getMapValue(data, "couponList", "data"), TicketModel.class);
                        if (tickets == null || tickets.isEmpty()) {
                            // An empty first page means there are no coupons at all, so the list
                            // area is hidden and the tips view shown instead; an empty later page
                            // only means the end was reached.
                            if (pageNo == 1) {
                                getTipsView(CouponFragment.this).setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                                showToast("暂无数据");
                            } else {
                                showToast("没有更多了");
                                refreshLayout.finishRefreshLoadMore();
                            }
                        } else {
                            if (pageNo == 1) {
                                // Page 1 replaces the whole list so a pull-down refresh does not
                                // duplicate rows; later pages are appended.
                                getAdapter(CouponFragment.this).replaceTickets(tickets);
                                refreshLayout.finishRefresh();
                            } else {
                                getAdapter(CouponFragment.this).addTickets(tickets);
                                refreshLayout.finishRefreshLoadMore();
                            }
                        }
                    }

                    @Override
                    public void onRequestStart(HttpUri uri, boolean showProgress) {

                    }
                })
                .send();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_coupon, container, false);
        initViews(view);
        return view;
    }

    /**
     * Static accessors used from the anonymous callback to reach the fragment's current fields.
     */
    public static TextView getTipsView(CouponFragment couponFragment) {
        return couponFragment.tipsView;
    }

    public static CouponFragment.CouponAdapter getAdapter(CouponFragment couponFragment) {
        return couponFragment.adapter;
    }

    public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {

        public Context context;
        /**
         * Backing list shared by addTickets and replaceTickets. Both report the whole data set as
         * changed, so every visible row is rebound.
         */
        public List<TicketModel> tickets = new ArrayList<>();

        public CouponAdapter(Context context) {
            this.context = context;
        }

        public void addTickets(List<TicketModel> tickets) {
            this.tickets.addAll(tickets);
            this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public CouponAdapter.CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_rcy, parent, false);
            return new CouponAdapter.CouponViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull CouponAdapter.CouponViewHolder holder, int position) {
            TicketModel ticket = tickets.get(position);
            // Removes every occurrence of the character 折 from the description before showing it.
            holder.discountView.setText(ticket.discountDesc.replace("折", ""));
            holder.valueView.setText(ticket.val);
            holder.couponNumView.setText(ticket.couponNum);
            holder.pushChannelView.setText(ticket.pushChannelDesc);
            // Keeps only the text before the first space, so a date followed by a time shows just
            // the date; an empty value, or any exception such as a null expireTs, leaves the
            // expiry view blank.
            holder.expireView.setText("");
            try {
                if (!ticket.expireTs.isEmpty()) {
                    holder.expireView.setText(ticket.expireTs.split(" ")[0]);
                }  }
            catch (Exception e){

            }
        }

        /**
         * Clears before adding so the list holds exactly the given tickets.
         */
        public void replaceTickets(List<TicketModel> tickets) {
            this.tickets.clear();
            this.tickets.addAll(tickets);
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return tickets.size();
        }

        public class CouponViewHolder extends RecyclerView.ViewHolder {
            public TextView discountView, valueView, pushChannelView, couponNumView, expireView;

            public CouponViewHolder(@NonNull View itemView) {
                super(itemView);
                discountView = itemView.findViewById(R.id.tv_discount);
                valueView = itemView.findViewById(R.id.tv_rangevale);
                pushChannelView = itemView.findViewById(R.id.tv_riteffValue);
                couponNumView = itemView.findViewById(R.id.tv_numValue);
                expireView = itemView.findViewById(R.id.tv_loseValue);
            }
        }
    }

    /**
     * getActivity returns null once the fragment is detached, which can happen before a network
     * callback arrives; the toast is then skipped instead of being built without a context.
     */
    public void showToast(String msg) {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
