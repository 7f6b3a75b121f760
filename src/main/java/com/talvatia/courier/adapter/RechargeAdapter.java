/*
 * Lists recharge amounts as tappable tiles, one TextView per RechargeModel, and reports the tapped
 * model to OnRechargeSelectListener. The selected look comes from each model's isSelect flag, so
 * selection changes by updating the models and rebinding.
 */
package com.talvatia.courier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.RechargeModel;

import app.util.TextFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值列表
 */
public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.RechargeViewHolder> {

    public List<RechargeModel> items = new ArrayList<>();
    public OnRechargeSelectListener listener;
    public Context context;

    public RechargeAdapter(Context context) {
        this.context = context;
    }

    @Override public void onBindViewHolder(@NonNull RechargeViewHolder holder, int position) {
        RechargeModel model = items.get(position);
        holder.moneyTv.setText(TextFormatUtil.formatAmount("" + model.rechargeAmt));
        holder.moneyTv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRechargeSelected(model);
            }
        });
        // Both branches set a background so a recycled tile never keeps another row's selection
        // look.
        if (model.isSelect) {
            holder.moneyTv.setBackgroundResource(R.drawable.bg_recharge_item);
        } else {
            holder.moneyTv.setBackgroundResource(R.drawable.bg_white_5dp);
        }
    }

    @NonNull @Override public RechargeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout attributes on the item's root are not applied against
        // the RecyclerView.
        View view = View.inflate(context, R.layout.item_recharge_adapter, null);
        return new RechargeViewHolder(view);
    }

    public void setItems(List<RechargeModel> list) {
        // Copies the entries into the adapter's own list, so adding to or removing from the
        // caller's list shows only after another setItems; then redraws every row.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setListener(OnRechargeSelectListener listener) {
        this.listener = listener;
    }

    @Override public int getItemCount() {
        return items.size();
    }

    public class RechargeViewHolder extends RecyclerView.ViewHolder {

        public TextView moneyTv;

        public RechargeViewHolder(@NonNull View itemView) {
            super(itemView);
            moneyTv = itemView.findViewById(R.id.tv_money);
        }
    }

    public interface OnRechargeSelectListener {
        void onRechargeSelected(RechargeModel model);
    }
}
