/*
 * Feeds a list view with instalment plans. Each row shows an amount text, a fee text, and whether
 * the fee is charged at once or per instalment, and it is tinted red when selected. A tap calls
 * setCheck when isPick is true; otherwise it shows a toast asking the user to tick the instalment
 * bank first. setCheck marks one model and redraws, and getView then records the checked row in
 * check and reports its model to the listener.
 */
package com.talvatia.pay.lib.bank.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.http.model.AllInstalRateRes;
import com.talvatia.pay.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class InstallAdapter extends BaseAdapter {
    public List<AllInstalRateRes.RateListBean> models;
    public Context mContext;
    /**
     * Set only at construction; when false, taps never change the selection.
     */
    public boolean isPick;
    public int check = -1;
    public InstallClickListener listener;

    public interface InstallClickListener {
        public void click(AllInstalRateRes.RateListBean model);
    }

    public InstallAdapter(Context context, boolean isPick) {
        this.mContext = context;
        this.isPick = isPick;
        this.models = new ArrayList<>();
    }


    /**
     * Prepends the list and also replaces the listener. setModels and addModel leave the listener
     * as it is, so no listener is called until this has run once.
     */
    public void addModels(List<AllInstalRateRes.RateListBean> list, InstallClickListener listener) {
        this.models.addAll(0, list);
        this.listener = listener;
        notifyDataSetChanged();
    }

    public void setModels(List<AllInstalRateRes.RateListBean> models) {
        this.models.clear();
        this.models.addAll(models);
        notifyDataSetChanged();
    }

    public void addModel(AllInstalRateRes.RateListBean model) {
        this.models.add(model);
        notifyDataSetChanged();
    }

    public int getCheck() {
        return check;
    }

    /**
     * Only the matching index keeps the flag "1"; -1 or any out-of-range index clears every row.
     */
    public void setCheck(int check) {
        this.check = check;
        for (int i = 0; i < models.size(); i++) {
            if (check == i) {
                models.get(i).setCheckFlag("1");
            } else {
                models.get(i).setCheckFlag("");
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }


    /**
     * Rounds dp to pixels: 12dp at density 1.5 gives 18 + 0.5 = 18.5, which truncates to 18.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_install, null);
            holder = new Holder();
            holder.installLl = convertView.findViewById(R.id.installLl);
            holder.nameTv = convertView.findViewById(R.id.nameTv);
            holder.feeTv = convertView.findViewById(R.id.feeTv);
            holder.typeTv = convertView.findViewById(R.id.typeTv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final AllInstalRateRes.RateListBean model = (AllInstalRateRes.RateListBean) getItem(position);
        holder.nameTv.setText(model.getAmountDesc());
        holder.feeTv.setText(model.getFeeDesc());
        holder.typeTv.setText(model.isOneTimeFeeMode()? "一次性收取":"分期收取");
        // The listener is called while drawing, not on the tap. It fires each time the checked row
        // is rendered, for example after a redraw or a scroll, so it may receive the same model
        // many times.
        if (model.isCheck()) {
            check = position;

            if(listener != null){
                listener.click(model);
            }
            holder.typeTv.setBackgroundResource(R.drawable.bg_type_select);
            holder.typeTv.setTextColor(mContext.getResources().getColor(R.color.talvatia_white));
            holder.installLl.setBackgroundResource(R.drawable.bg_install_check);
            holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.talvatia_red_color));
            holder.feeTv.setTextColor(mContext.getResources().getColor(R.color.talvatia_red_color2));
        } else {

            // Every style set in the checked branch is reset here, so recycled rows lose the
            // previous row's highlight.
            holder.typeTv.setBackgroundResource(R.drawable.bg_type_normal);
            holder.typeTv.setTextColor(mContext.getResources().getColor(R.color.talvatia_type_red));
            holder.installLl.setBackgroundResource(R.drawable.bg_install_normal);
            holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.talvatia_gray_color));
            holder.feeTv.setTextColor(mContext.getResources().getColor(R.color.talvatia_gray_color));
        }

        // A new listener is set on each bind so that the captured position matches the row now
        // shown.
        holder.installLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isPick){
                    ToastUtils.showToast("请先勾选对应的分期银行");
                }else{
                    setCheck(position);
                }
            }
        });
        return convertView;
    }


    public class Holder {
        public LinearLayout installLl;
        public TextView nameTv;
        public TextView feeTv;
        public TextView typeTv;

        private Holder() {}
    }
}
