/*
 * Lists SMSPacketModel items, showing each item's name and a trimmed price. bindItem casts the
 * holder and item, then fills the two text views bound in HolderView. formatPrice reshapes the
 * formatted amount so that whole amounts drop their zero fraction.
 */
package com.talvatia.courier.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvatia.courier.R;
import com.talvatia.courier.model.SMSPacketModel;

import app.courier.adapter.BaseRecyclerAdapter;
import app.util.TextFormatUtil;

public class SMSPacketAdapter extends BaseRecyclerAdapter {


    public SMSPacketAdapter (Context context) {
        super(context);
    }

    // Drops the currency unit and a zero fraction (".00") from the formatted amount.
    private String formatPrice (int price) {
        // Zero skips the formatter and returns the literal 0.00. It therefore keeps a fraction
        // that other whole amounts lose below.
        if (price ==0) {
            return "0.00";
        }
        String str = TextFormatUtil.formatYuanSymbol(price).replace("元","").trim();
        if (str.contains(".")) {
            String[] strArray = str.split("\\.");
            // Only a fraction of exactly 00 is removed. A formatted 12.00 becomes 12, while 12.50
            // is left as it is.
            if ("00".equals(strArray[1])) {
                str = strArray[0];
            }
        }
        return str;
    }

    @Override
    public void bindItem(BaseViewHolder holderView, int position, Object item) {
        HolderView vHolder = (HolderView)holderView;
        SMSPacketModel model = (SMSPacketModel)item;
        vHolder.smsCountTv.setText(model.getName());
        // The int price goes through formatPrice, so what appears is the trimmed string without
        // the currency unit, not the raw number.
        vHolder.packetAmtTv.setText(formatPrice(model.getPrice()));
    }




    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_sms_packet;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        return new HolderView(view);
    }

    public class HolderView extends BaseViewHolder {

        @BindView(R.id.sms_count_tv)
        public TextView smsCountTv;
        @BindView(R.id.packet_amt_tv)
        public TextView packetAmtTv;
        public HolderView(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void initViews() {
        }

    }
}
