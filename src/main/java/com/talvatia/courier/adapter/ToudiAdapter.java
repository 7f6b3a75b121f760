/*
 * Shows ToudiModel entries in a list. The base adapter inflates item_toudi for every view type and
 * wraps each row in a ViewHolder whose text views are bound through ButterKnife. bindItem then
 * writes the model's dt and pkgNum into them.
 */
package com.talvatia.courier.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvatia.courier.R;
import com.talvatia.courier.model.ToudiModel;

public class ToudiAdapter extends BaseRecyclerAdapter {

    public ToudiAdapter( Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_toudi;
    }

    @Override
    public MyViewHolder createViewHolder(View v, int viewType) {
        return new ViewHolder(v);
    }

    @Override
    public void bindItem(MyViewHolder holder, int itemPosition, Object model) {
        // The casts assume every item handed in is a ToudiModel and every holder came from
        // createViewHolder; anything else throws ClassCastException.
        ToudiModel toudiModel = (ToudiModel) model;
        ViewHolder vh = (ViewHolder) holder;
        vh.actDateTv.setText(toudiModel.dt);
        vh.actNumTv.setText(toudiModel.pkgNum);
    }

    public class ViewHolder extends MyViewHolder{

        @BindView(R.id.actDateTv)
        public TextView actDateTv;

        @BindView(R.id.actNumTv)
        public TextView actNumTv;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        @Override
        public void initViews() {

        }
    }
}
