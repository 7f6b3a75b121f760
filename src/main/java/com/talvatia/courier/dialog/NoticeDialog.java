/*
 * Lists message records for one package in a dialog. setQueryParams stores the package id and
 * start date, and onCreate, which runs when the dialog is first shown, builds the list and posts
 * an XML query with those two values. On success the response's pkgMsgDtos become PkgMsgDtoData
 * beans that replace the adapter's contents and hide the tips text; on failure the tips text is
 * shown and the list is hidden. setQueryParams therefore has to be called before the dialog is
 * shown, or null values are sent.
 */
package com.talvatia.courier.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.PkgMsgDtoData;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.network.ApiClient;
import app.util.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoticeDialog extends AlertDialog {
    public RecyclerView recyclerView;
    public TextView tipsView;
    public String pkgId;
    public String startDate;
    public Context context;
    public List<PkgMsgDtoData> dtoList;
    public NoticeAdapter adapter;

    public NoticeDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only stores the values; they are read when onCreate sends the query.
     */
    public void setQueryParams(String pkgId, String startDate) {
        this.pkgId = pkgId;
        this.startDate = startDate;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_item_notice);
        recyclerView = (RecyclerView) findViewById(R.id.rcy);
        tipsView = (TextView) findViewById(R.id.tv_tips_dialog);
        loadNotices();
        // The adapter shares this list by reference, so replaceItems mutates it in place rather
        // than swapping the field.
        dtoList=new ArrayList<>();
        adapter = new NoticeAdapter(context, dtoList);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Adapter over a list held by reference; each row shows a record's business-type description,
     * state description and send time.
     */
    public class NoticeAdapter extends RecyclerView.Adapter<NoticeViewHolder> {
        public Context context;
        public List<PkgMsgDtoData> items;

        public NoticeAdapter(Context context, List<PkgMsgDtoData> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public void onBindViewHolder(@NonNull NoticeViewHolder holder, int position) {
            PkgMsgDtoData item = items.get(position);
            holder.titleView.setText(item.getBizTypeDesc());
            holder.noticeView.setText(item.getStateDesc());
            holder.timeView.setText(item.getSendTs());
        }

        @NonNull
        @Override
        public NoticeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_recycler_notice, parent, false);
            return new NoticeViewHolder(itemView);
        }

        /**
         * Clears and refills the same list object, then redraws every row; an empty list leaves
         * the dialog showing no rows.
         */
        public void replaceItems(List<PkgMsgDtoData> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public class NoticeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, noticeView, timeView;

        public NoticeViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            noticeView = (TextView) itemView.findViewById(R.id.tv_notice);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * Builds the standard parameter map, adds startDt and pkgId, and posts to the package notice
     * query; the start callback does nothing.
     */
    private void loadNotices(){
        HashMap<String, String> params = ApiClient.newParams();
        params.put("startDt", startDate);
        params.put("pkgId", pkgId);
        ApiClient.postXml(HttpUri.QRY_PKG_NOTICE, params, new ApiClient.ResultCallback<XmlNodeData>() {
            @Override
            public void onRequestStart(HttpUri httpUri, boolean isStart) {

            }

            @Override
            public void onRequestFailure(HttpUri httpUri, String rspCd, String message, XmlNodeData data) {
                tipsView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onRequestSuccess(HttpUri httpUri, XmlNodeData data) {
                List<PkgMsgDtoData> list=new ArrayList<>();
                // Copying into a fresh list keeps the argument distinct from the adapter's own
                // list, which replaceItems clears before adding.
                list.addAll(DataUtils.toBeanList(data.get("pkgMsgDtos"), PkgMsgDtoData.class));
                adapter.replaceItems(list);
                tipsView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
    }
}
