/*
 * Declares a RecyclerView adapter with header, content, footer and empty row holder types. It
 * reports zero items, so a RecyclerView using it shows no rows and never asks it to create or bind
 * a holder; the bind method only tells the holder kinds apart and does nothing with any of them.
 */
package com.talvatia.courier.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 维修
 */
public class RepairAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Defers to the base class, which gives every position view type 0, so all positions share one
     * view type.
     */
    @Override public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {

        } else if (holder instanceof FooterViewHolder) {

        } else if (holder instanceof EmptyViewHolder) {

        } else if (holder instanceof ContentViewHolder) {

        }
    }

    @Override public int getItemCount() {
        return 0;
    }

    @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
