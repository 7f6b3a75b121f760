/*
 * Supplies rows for a list of instalment banks, each showing the bank's image from bank_cd, its
 * name, an optional description and a selection icon. A single selected row is tracked by position
 * in check, and every mutator calls notifyDataSetChanged so the list redraws. Rows are recycled
 * through a Holder stored in the view's tag.
 */
package com.talvatia.pay.lib.installpay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.http.model.AllInstalListRes;
import com.talvatia.pay.lib.quickpay.help.QuickPayHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc : 分期付款银行列表
 */
public class InstallBankAdapter extends BaseAdapter {
    public List<AllInstalListRes.BankListBean> models;
    public Context mContext;
    /**
     * Position of the selected row; -1 means none. It tracks a position rather than an item, and
     * the list mutators leave it unchanged.
     */
    public int check = -1;

    public InstallBankAdapter(Context mContext) {
        this.mContext = mContext;
        models = new ArrayList<>();
    }

    public void addModel(AllInstalListRes.BankListBean model) {
        models.add(model);
        notifyDataSetChanged();
    }

    /**
     * Inserts the batch at index 0, ahead of existing rows, unlike addModel which appends; rows
     * after it shift down.
     */
    public void addModels(List<AllInstalListRes.BankListBean> models) {
        this.models.addAll(0, models);
        notifyDataSetChanged();
    }

    public int getCheck() {
        return check;
    }

    public void setCheck(int check) {
        this.check = check;
        notifyDataSetChanged();
    }

    /**
     * Clears and copies into the adapter's own list rather than adopting the caller's list.
     */
    public void setModels(List<AllInstalListRes.BankListBean> models) {
        this.models.clear();
        this.models.addAll(models);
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
        // Inflates and caches the child views only when no recycled row is given; a recycled row
        // reuses its tagged Holder.
        Holder holder = null;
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
        AllInstalListRes.BankListBean model = (AllInstalListRes.BankListBean) getItem(position);
        holder.img.setImageResource(QuickPayHelp.getBankImageRes(model.bank_cd));

        holder.tv1.setText(model.bank_name);
        // The description is hidden when empty and made visible again otherwise, because a
        // recycled row may arrive hidden.
        if (TextUtils.isEmpty(model.bank_desc)) {
            holder.tv2.setVisibility(View.GONE);
        } else {
            holder.tv2.setVisibility(View.VISIBLE);
            holder.tv2.setText(model.bank_desc);
        }
        // Cleared on every bind so a recycled row never shows earlier text.
        holder.tv3.setText("");
        if (check == position) {
            holder.checkImg.setImageResource(R.drawable.talvatia_icon_bank_select);
        } else {
            holder.checkImg.setImageResource(R.drawable.talvatia_icon_pay_bank_list_choose_false);
        }
        return convertView;
    }

    public class Holder {
        public ImageView img;
        public TextView tv1;
        public TextView tv2;
        public TextView tv3;//银行活动code
        public ImageView checkImg;

        private Holder() {
        }
    }


    /**
     * Multiplies dp by screen density and adds 0.5 before truncating, which rounds to nearest: 10
     * dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}
