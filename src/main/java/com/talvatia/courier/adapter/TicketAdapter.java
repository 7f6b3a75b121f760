/*
 * Displays TicketModel coupons. Each field of the model goes straight into one text view of the
 * row, with no conditions. getLayoutResId and createViewHolder provide the ticket row layout and
 * its ViewHolder, and bindItem copies the model fields into the bound views.
 */
package com.talvatia.courier.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvatia.courier.R;
import com.talvatia.courier.model.TicketModel;

import app.courier.adapter.BaseRecyclerAdapter;

public class TicketAdapter extends BaseRecyclerAdapter {

    public TicketAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItem(BaseViewHolder holderView, int position, Object item) {

        TicketModel model = (TicketModel)item;
        ViewHolder holder = (ViewHolder)holderView;

        // Plain fields are passed straight to setText, where null shows as empty. The two
        // formatted lines use %s, which turns a null field into the word null.
        holder.villageTicket.setText(model.couponNm);
        holder.indateTicket.setText(String.format("有效期至 %s", model.expireTs));
        // A couponNum of 2 shows as 2张.
        holder.numberTicket.setText(String.format("%s张", model.couponNum));
        holder.useCountTicket.setText(model.discountType);
        holder.discountTicket.setText(model.discountDesc);
        holder.addressTicket.setText(model.couponDesc);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_ticket;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.village_ticket)
        public TextView villageTicket;
        @BindView(R.id.indate_ticket)
        public TextView indateTicket;
        @BindView(R.id.number_ticket)
        public TextView numberTicket;
        @BindView(R.id.use_count_ticket)
        public TextView useCountTicket;
        @BindView(R.id.discount_ticket)
        public TextView discountTicket;
        @BindView(R.id.address_ticket)
        public TextView addressTicket;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void initViews() {
        }
    }
}
