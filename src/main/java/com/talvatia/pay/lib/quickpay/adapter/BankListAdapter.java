/*
 * Backs a list of banks supported for quick pay. Each row shows the bank icon chosen from insCd,
 * the bank name, an optional limit text and a card-type label. Rows are recycled, and a Holder
 * kept in the view's tag keeps their child views so findViewById runs only when a row is first
 * inflated. setModels is the only way the shown code fills the list.
 */
package com.talvatia.pay.lib.quickpay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.http.model.LmtQueryLocalModel;
import com.talvatia.pay.lib.quickpay.help.QuickPayHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc : 快捷支付支持银行及限额列表
 */
public class BankListAdapter extends BaseAdapter {
    /**
     * The adapter owns this list; setModels copies elements into it, so later changes to the
     * caller's list do not show until setModels is called again.
     */
    public List<LmtQueryLocalModel> models;
    public Context mContext;

    public BankListAdapter(Context mContext) {
        this.mContext = mContext;
        // Starts empty so getCount returns 0 before any data is set.
        models = new ArrayList<>();
    }

    /**
     * Replaces the list contents; a null list empties it.
     */
    public void setModels(List<LmtQueryLocalModel> models) {
        this.models.clear();
        if (models != null) {
            this.models.addAll(models);
        }
        // Makes the list view query getCount and getView again.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        return models == null ? null : models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in its tag is reused.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.talvatia_item_bank, null);
            holder = new Holder();
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            holder.checkImg = (ImageView) convertView.findViewById(R.id.checkImg);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        LmtQueryLocalModel model = (LmtQueryLocalModel) getItem(position);
        holder.img.setImageResource(QuickPayHelp.getBankImageRes(model.insCd));
        holder.tv1.setText(model.name);
        // Visibility is set in both branches because a recycled row keeps the state of the bank it
        // last showed; null or empty lmtDes hides the line.
        if (TextUtils.isEmpty(model.lmtDes)) {
            holder.tv2.setVisibility(View.GONE);
        } else {
            holder.tv2.setVisibility(View.VISIBLE);
            holder.tv2.setText(model.lmtDes);
        }
        holder.tv3.setText(QuickPayHelp.getCardTypeDes(model.cardType));
        // The check mark is always hidden in this list.
        holder.checkImg.setVisibility(View.GONE);
        return convertView;
    }

    public class Holder {
        public ImageView img;
        public TextView tv1;
        public TextView tv2;
        public TextView tv3;
        public ImageView checkImg;

        private Holder() {
        }
    }
}
