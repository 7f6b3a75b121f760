/*
 * Shows a paged list of activities from the QRY_ACTIVITY_DATA request in a pull-to-refresh
 * RecyclerView. onCreateView inflates the layout and calls initViews, which hooks the refresh and
 * load-more gestures to loadActivities and starts page 1. loadActivities records the requested
 * page in pageNum and rolls it back when a later page fails. On success it replaces the list,
 * appends to it, or shows the tips view when page 1 is empty. The nested adapter chooses which
 * reward rows each card shows from the activity's couponType code.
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
 * 活动列表
 */
public class DeliveryFragment extends Fragment {

    public TextView tipsView;
    public MaterialRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public DeliveryAdapter adapter;
    /**
     * Page most recently requested. It is set by loadActivities and incremented by the load-more
     * handler to pick the next page.
     */
    public int pageNum = 1;

    /**
     * Must run after the layout is inflated because it looks up child views in it. The first load
     * is started only after the adapter is attached, so the success callback always finds one.
     */
    public void initViews(View view) {
        tipsView = view.findViewById(R.id.tv_tips);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.rcy);
        // Starts in the list state; an empty first page later hides the list and shows the tips
        // view.
        tipsView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Refresh always restarts from page 1, which also resets pageNum.
                loadActivities(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Pre-increments pageNum, so after page 2 this requests page 3, and loadActivities
                // stores 3 again.
                loadActivities(++pageNum);
            }
        });
        adapter = new DeliveryAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        loadActivities(1);
    }

    /**
     * Sends pageNo itself as the request parameter. pageNum is updated first so a load-more
     * gesture during this request builds on this page.
     */
    public void loadActivities(final int pageNo) {
        pageNum = pageNo;
        ApiClient.newRequest(HttpUri.QRY_ACTIVITY_DATA)
                .addParam("pageNum", "" + pageNo)
                .setListener(new ApiClient.ResultCallback<XmlNodeData>() {
                    @Override
                    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
                        // Takes the entries directly from the activityList key of the response and
                        // converts them to TicketModel objects; null and empty are treated alike.
                        List<TicketModel> tickets = DataUtils.toBeanList(data.get("activityList"), TicketModel.class);
                        if (tickets == null || tickets.isEmpty()) {
                            // An empty first page means there is nothing to show, so the list area
                            // is replaced by the tips view. An empty later page only means the end
                            // of the data.
                            if (pageNo == 1) {
                                tipsView.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                                showToast("暂无数据");
                            } else {
                                showToast("没有更多了");
                                refreshLayout.finishRefreshLoadMore();
                            }
                        } else {
                            if (pageNo == 1) {
                                // Page 1 replaces the list so a refresh does not duplicate rows.
                                getAdapter(DeliveryFragment.this).replaceTickets(tickets);
                                refreshLayout.finishRefresh();
                            } else {
                                // Later pages are appended after the rows already loaded.
                                getAdapter(DeliveryFragment.this).addTickets(tickets);
                            }
                        }
                        // Runs after every success branch, so the load-more indicator is stopped
                        // whether the page was empty, replaced or appended.
                        refreshLayout.finishRefreshLoadMore();
                    }

                    @Override
                    public void onRequestFailure(HttpUri uri, String tag, String msg, XmlNodeData data) {
                        // Undoes the load-more increment so the next load-more retries the same
                        // page. A failed page 4 leaves pageNum at 3; page 1 has nothing to roll
                        // back.
                        if (pageNo > 1) {
                            pageNum = pageNo - 1;
                        }
                        // Both indicators are stopped because the request may have come from
                        // either gesture.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishRefreshLoadMore();
                        // Shows the failure message passed to the callback rather than fixed text.
                        showToast(msg);
                    }

                    @Override
                    public void onRequestStart(HttpUri uri, boolean showProgress) {

                    }
                })
                .send();
    }

    /**
     * Skips the toast when the fragment is detached and getActivity returns null, since a network
     * callback can arrive after detachment.
     */
    public void showToast(String msg) {
        Context context = getActivity();
        if (context == null) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_deliver, container, false);
        initViews(view);
        return view;
    }

    /**
     * Static accessor used from the anonymous callback to reach the fragment's current adapter.
     */
    public static DeliveryAdapter getAdapter(DeliveryFragment deliveryFragment) {
        return deliveryFragment.adapter;
    }

    /**
     * Holds one list of TicketModel entries. replaceTickets and addTickets both report the whole
     * data set as changed, so every visible card is rebound.
     */
    public class DeliveryAdapter extends RecyclerView.Adapter<DeliveryAdapter.DeliveryViewHolder> {

        public Context context;
        public List<TicketModel> tickets = new ArrayList<>();

        public DeliveryAdapter(Context context) {
            this.context = context;
        }

        public void addTickets(List<TicketModel> tickets) {
            this.tickets.addAll(tickets);
            this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public DeliveryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delive_rcy, parent, false);
            return new DeliveryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull DeliveryAdapter.DeliveryViewHolder holder, int position) {
            TicketModel ticket = tickets.get(position);
            // Type codes 20 and 21 show the badge and the reward-detail row, and hide the
            // statistics-date and periodic-reward rows. couponInfo uses @ as a line separator, so
            // a value such as a@b displays as two lines.
            if (ticket.couponType.equals("21") || ticket.couponType.equals("20")) {
                holder.subscriptView.setText("投一赠一");
                holder.subscriptView.setVisibility(View.VISIBLE);
                holder.statisticalDateView.setVisibility(View.GONE);
                holder.statisticalDateValueView.setVisibility(View.GONE);
                holder.periodicRewardsView.setVisibility(View.GONE);
                holder.periodicRewardsValueView.setVisibility(View.GONE);
                holder.rewardDetailView.setVisibility(View.VISIBLE);
                holder.rewardDetailValueView.setVisibility(View.VISIBLE);
                holder.rewardDetailValueView.setText(ticket.couponInfo.replaceAll("@", "\n"));
            } else if (ticket.couponType.equals("24")) {
                holder.subscriptView.setText("投递达标");
                holder.subscriptView.setVisibility(View.VISIBLE);
                holder.statisticalDateView.setVisibility(View.VISIBLE);
                holder.statisticalDateValueView.setVisibility(View.VISIBLE);
                holder.statisticalDateValueView.setText(ticket.period);
                holder.periodicRewardsView.setVisibility(View.VISIBLE);
                holder.periodicRewardsValueView.setVisibility(View.VISIBLE);
                holder.periodicRewardsValueView.setText(ticket.couponInfo.replaceAll("@","\n"));
                holder.rewardDetailView.setVisibility(View.GONE);
                holder.rewardDetailValueView.setVisibility(View.GONE);
            } else {
                holder.subscriptView.setVisibility(View.GONE);
                holder.statisticalDateView.setVisibility(View.GONE);
                holder.statisticalDateValueView.setVisibility(View.GONE);
                holder.periodicRewardsView.setVisibility(View.GONE);
                holder.periodicRewardsValueView.setVisibility(View.GONE);
                holder.rewardDetailView.setVisibility(View.GONE);
                holder.rewardDetailValueView.setVisibility(View.GONE);
            }
            // Name, address and time are filled in for every type.
            holder.nameView.setText(ticket.areaNm);
            holder.addressView.setText(ticket.hostAddress);
            holder.timeView.setText(ticket.dateTs);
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

        /**
         * Looks up each text view once when the holder is created, so binding only sets text and
         * visibility.
         */
        public class DeliveryViewHolder extends RecyclerView.ViewHolder {

            public TextView subscriptView, nameView, addressView, timeView,
                    rewardDetailView, rewardDetailValueView, statisticalDateView, statisticalDateValueView, periodicRewardsView, periodicRewardsValueView;

            public DeliveryViewHolder(@NonNull View itemView) {
                super(itemView);
                subscriptView = itemView.findViewById(R.id.tv_subscript);
                nameView = itemView.findViewById(R.id.tv_nameVale);
                addressView = itemView.findViewById(R.id.tv_addressValue);
                timeView = itemView.findViewById(R.id.tv_timeValue);
                rewardDetailView = itemView.findViewById(R.id.tv_rewardDetail);
                rewardDetailValueView = itemView.findViewById(R.id.tv_rewardDetailValue);
                statisticalDateView = itemView.findViewById(R.id.tv_statisticalDate);
                statisticalDateValueView = itemView.findViewById(R.id.tv_statisticalDateValue);
                periodicRewardsView = itemView.findViewById(R.id.tv_periodicRewards);
                periodicRewardsValueView = itemView.findViewById(R.id.tv_periodicRewardsValue);
            }
        }
    }
}
