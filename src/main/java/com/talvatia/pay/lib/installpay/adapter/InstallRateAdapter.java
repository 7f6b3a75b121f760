/*
 * Supplies rows for a list of instalment plans, each showing the amount per period times the
 * number of periods, a fee line and a check icon. A single selected row is tracked by position in
 * check, and every mutator calls notifyDataSetChanged so the list redraws. Rows are recycled
 * through a Holder stored in the view's tag.
 */
package com.talvatia.pay.lib.installpay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.http.model.AllInstalRateRes;
import com.talvatia.pay.utils.StringHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc : 分期付款列表
 */
public class InstallRateAdapter extends BaseAdapter {
    public List<AllInstalRateRes.RateListBean> models;
    public Context mContext;
    /**
     * Position of the selected plan; -1 means none. It tracks a position rather than an item, and
     * the list mutators leave it unchanged.
     */
    public int check = -1;

    public InstallRateAdapter(Context mContext) {
        this.mContext = mContext;
        models = new ArrayList<>();
    }

    public void addModel(AllInstalRateRes.RateListBean model) {
        models.add(model);
        notifyDataSetChanged();
    }

    /**
     * Inserts the batch at index 0, ahead of existing rows, unlike addModel which appends.
     */
    public void addModels(List<AllInstalRateRes.RateListBean> models) {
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

    public void setModels(List<AllInstalRateRes.RateListBean> models) {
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
        Holder holder = null;
        // Inflates and caches the child views only when no recycled row is given; a recycled row
        // reuses its tagged Holder.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.talvatia_item_install_rate, null);
            holder = new Holder();
            holder.installLl = (LinearLayout) convertView.findViewById(R.id.installLl);
            holder.checkIv = (ImageView) convertView.findViewById(R.id.checkIv);
            holder.stagesTv = (TextView) convertView.findViewById(R.id.stagesTv);
            holder.rateTv = (TextView) convertView.findViewById(R.id.rateTv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        AllInstalRateRes.RateListBean model = (AllInstalRateRes.RateListBean) getItem(position);
        // The per-period amount goes through StringHelp.formatMoneyFen; with instal_num 12 the
        // text ends in "*12期".
        holder.stagesTv.setText("￥" + StringHelp.formatMoneyFen(model.instal_epay_amt) + "*" + model.instal_num + "期");
        // Fee mode "0" shows a one-time fee paid with the first period, taken from
        // instal_fpay_fee. Any other mode, including a missing one, shows a per-period fee from
        // instal_epay_fee.
        String rateStr = "0".equals(model.instal_fee_mode) ? "首期需一次性支付手续费" + StringHelp.formatMoneyFen(model.instal_fpay_fee) + "元" :
                "含手续费" + StringHelp.formatMoneyFen(model.instal_epay_fee) + "元/期";

        holder.rateTv.setText(rateStr);
        // Only the row whose position equals check gets the checked icon; every other row is
        // reset, because recycled rows may carry a stale icon.
        if (check == position) {
            holder.checkIv.setImageResource(R.drawable.talvatia_install_cb_check);
        } else {
            holder.checkIv.setImageResource(R.drawable.talvatia_install_cb_uncheck);
        }
        return convertView;
    }

    public class Holder {
        public LinearLayout installLl;
        public ImageView checkIv;
        public TextView stagesTv;
        public TextView rateTv;

        private Holder() {
        }
    }


    /**
     * Multiplies dp by screen density and adds 0.5 before truncating, which rounds to nearest: 16
     * dp at density 1.5 gives 24.0 + 0.5 = 24.5, so 24 px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}
