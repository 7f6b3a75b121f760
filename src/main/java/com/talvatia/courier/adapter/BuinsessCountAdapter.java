/*
 * Shows one row per SubBuinessModel.userListModel entry, with the entry's login id beside its
 * current-month and previous-month amounts. A caller hands a new list to setItems, which refills
 * the adapter's own list and asks for a full redraw. getItemCount and onBindViewHolder then read
 * that same list by position. Each row's three text views are looked up once in the view holder,
 * so binding only sets text.
 */
package com.talvatia.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.SubBuinessModel;

import app.util.TextFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class BuinsessCountAdapter extends RecyclerView.Adapter<BuinsessCountAdapter.AccountViewHolder> {
    /**
     * The adapter's own backing list. setItems copies entries into it, so later changes to the
     * caller's list do not reach the adapter until setItems is called again.
     */
    public List<SubBuinessModel.userListModel> models = new ArrayList<>();
    public Context context;

    public BuinsessCountAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces all rows at once and signals a full data change, so no per-item animations run.
     * Passing null fails at addAll after the list has already been cleared.
     */
    public void setItems(List<SubBuinessModel.userListModel> items) {
        models.clear();
        models.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
        SubBuinessModel.userListModel model = models.get(position);
        holder.accountTv.setText(model.getLoginId());

        // Any exception thrown while formatting is swallowed. The login id is already set by then,
        // and a money field not yet written keeps the text from the holder's previous row.
        try {
            holder.moneyTv.setText(TextFormatUtil.formatMoney(model.getCurrMothAmt()));
            holder.preMoneyTv.setText(TextFormatUtil.formatMoney(model.getLastMothAmt()));
        } catch (Exception e) {

        }
    }

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflates with the adapter's stored context rather than the parent's, and passes false so
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_rcy_buinsess_count, viewGroup, false);
        return new AccountViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Caches the three text views of the item layout so binding does no view lookups.
     */
    public class AccountViewHolder extends RecyclerView.ViewHolder {
        public TextView accountTv;
        public TextView moneyTv;
        public TextView preMoneyTv;

        public AccountViewHolder(@NonNull View itemView) {
            super(itemView);
            accountTv = itemView.findViewById(R.id.tv_account);
            moneyTv = itemView.findViewById(R.id.tv_money);
            preMoneyTv = itemView.findViewById(R.id.tv_pre_money);
        }
    }
}
