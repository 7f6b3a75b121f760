/*
 * Binds a cabinet order's box list to RecyclerView rows. replaceData swaps in a new list and
 * refreshes the whole view. onBindViewHolder writes the box number, the type text from getBoxType
 * and the status description, then colors the status by its code.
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
import com.talvatia.courier.model.BoxStatusModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的柜订详情的格口列表adapter
 */
public class MyCabinetOrderDetailAdapter extends RecyclerView.Adapter<MyCabinetOrderDetailAdapter.BoxViewHolder> {
    public Context context;
    /**
     * Owned by the adapter; replaceData refills this list rather than keeping the caller's list,
     * so later changes to the caller's list do not reach the rows.
     */
    public List<BoxStatusModel> boxes = new ArrayList<>();
    public MyCabinetOrderDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull BoxViewHolder holder, int position) {
        BoxStatusModel boxStatusModel = boxes.get(position);
        holder.boxNoText.setText(boxStatusModel.boxNo);
        holder.boxTypeText.setText(boxStatusModel.getBoxType(boxStatusModel.boxType));
        holder.statusText.setText(boxStatusModel.boxStDesc);
        // The status code chooses only the text color: "1" uses one color resource, "2", "4" and
        // "9" use gray_66, and "3" and "5" share a third. Any other code sets no color. A null
        // code would throw in the switch.
        String boxStatusCd = boxStatusModel.boxSt;
        switch (boxStatusCd) {
            case "1":
                holder.statusText.setTextColor(context.getResources().getColor(R.color.color_3DCO5A));
                break;
            case"2":
                holder.statusText.setTextColor(context.getResources().getColor(R.color.gray_66));
                break;

            case"4":
                holder.statusText.setTextColor(context.getResources().getColor(R.color.gray_66));
                break;
            case "9":
                holder.statusText.setTextColor(context.getResources().getColor(R.color.gray_66));
                break;
            case "3":
                holder.statusText.setTextColor(context.getResources().getColor(R.color.color_F29558));
                break;
            case "5":
                holder.statusText.setTextColor(context.getResources().getColor(R.color.color_F29558));
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public BoxViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cabinet_order_detail_rcy,parent,false);

        return new BoxViewHolder(view);
    }

    public  class BoxViewHolder extends RecyclerView.ViewHolder{

        public TextView boxNoText;
        public TextView boxTypeText;
        public TextView statusText;

        public BoxViewHolder(@NonNull View itemView) {
            super(itemView);

            // Views are looked up once per holder and reused whenever the holder is bound to
            // another row.
            boxNoText = (TextView)itemView.findViewById(R.id.tvBox);
            boxTypeText = (TextView)itemView.findViewById(R.id.tvBoxType);
            statusText = (TextView)itemView.findViewById(R.id.tvCabinst);
        }

    }

    /**
     * Clears and copies before notifyDataSetChanged, so an empty list empties the view; a null
     * argument would throw in addAll.
     */
    public void replaceData(List<BoxStatusModel> boxStatusModelList){

        boxes.clear();
        boxes.addAll(boxStatusModelList);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return boxes.size();
    }
}
