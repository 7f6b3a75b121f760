/*
 * Shows a list of SubBuinessModel.userListModel entries, one row each with the login id, the user
 * type description and the date. Taps on a row's operate text are reported to OnUserClickListener.
 * setItems copies the given entries into the adapter's own list and redraws every row.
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

import java.util.ArrayList;
import java.util.List;

public class BuinsessAdapter extends RecyclerView.Adapter<BuinsessAdapter.BuinsessViewHolder> {

    public Context context;
    /**
     * Adapter-owned list that callers replace through setItems rather than share.
     */
    public List<SubBuinessModel.userListModel> items = new ArrayList<>();
    public OnUserClickListener listener;

    public BuinsessAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears and then copies, so passing the adapter's own items list would leave it empty.
     */
    public void setItems(List<SubBuinessModel.userListModel> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public BuinsessViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the stored context and attachToRoot false, leaving attachment to
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_rcy_buinsess, parent, false);
        return new BuinsessViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BuinsessViewHolder holder, int position) {
        SubBuinessModel.userListModel model = items.get(position);
        // A fresh handler is attached on each bind and captures this row's model. Only the operate
        // text responds to taps, not the whole row.
        holder.operateText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onUserClick(model);
            }
        });
        holder.accountText.setText(model.getLoginId());
        holder.associationText.setText(model.getUserTpDesc());
        holder.timeText.setText(model.getDt());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the four text views once, when the row is created.
     */
    public class BuinsessViewHolder extends RecyclerView.ViewHolder {
        public TextView accountText;
        public TextView associationText;
        public TextView timeText;
        public TextView operateText;

        public BuinsessViewHolder(@NonNull View itemView) {
            super(itemView);
            accountText = itemView.findViewById(R.id.tv_account);
            associationText = itemView.findViewById(R.id.tv_assocition);
            timeText = itemView.findViewById(R.id.tv_time);
            operateText = itemView.findViewById(R.id.tv_opr);
        }
    }

    /**
     * Handlers read this field when tapped, so a listener set later also applies to rows already
     * shown, and null turns the taps off.
     */
    public void setListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    public interface OnUserClickListener {
        void onUserClick(SubBuinessModel.userListModel model);
    }
}
