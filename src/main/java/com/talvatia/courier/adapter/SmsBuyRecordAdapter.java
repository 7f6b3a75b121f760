/*
 * Shows SMS package purchase records. Each row has a fixed title, the bought count and the paid
 * amount, and some rows also carry a date header. bindItem fills the views bound in
 * HolderViewRecord. formatPrice trims the amount, and formatDate rewrites the record date for
 * header rows. Which rows get a header is decided by the model's isHead flag, not by this adapter.
 */
package com.talvatia.courier.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvatia.courier.R;
import com.talvatia.courier.model.SmsRecordModel;

import app.courier.adapter.BaseRecyclerAdapter;
import app.util.TextFormatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SmsBuyRecordAdapter extends BaseRecyclerAdapter {

    public SmsBuyRecordAdapter (Context context) {
        super(context);
    }

    // Drops the currency unit and a zero fraction (".00") from the formatted amount.
    private String formatPrice(int price) {
        // Zero skips the formatter and the fraction stripping and returns a fixed yuan-sign
        // string.
        if (price == 0) {
            return "￥ 0" ;
        }
        String str = TextFormatUtil.formatYuanSymbol(price).replace("元","").trim();
        if (str.contains(".")) {
            String[] strArray = str.split("\\.");
            if ("00".equals(strArray[1])) {
                str = strArray[0];
            }
        }
        return str;
    }

    private String formatDate(String dt) {
        // Reads dt as a compact yyyyMMdd date and rewrites it as month and day without leading
        // zeros in the M月d日 pattern. Both formatters are created on every call.
        SimpleDateFormat srcFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = null;
        try {
            date = srcFormat.parse(dt);
        }catch (ParseException e){
            e.printStackTrace();
        }
        // When parsing fails, the stack trace is printed and date stays null. The raw dt string is
        // then shown as-is instead of an empty header.
        if (date==null) {
            return dt;
        }
        SimpleDateFormat desrFormat = new SimpleDateFormat("M月d日", Locale.getDefault());
        return desrFormat.format(date);
    }

    @Override
    public void bindItem(BaseViewHolder holderView, int position, Object item) {
        HolderViewRecord vHolder = (HolderViewRecord)holderView;
        SmsRecordModel model = (SmsRecordModel)item;

        vHolder.userPhoneTv.setText("短信套餐");
        // equityNum and the formatted price are inserted with %s, so any type prints through its
        // string form.
        vHolder.smsTypeTv.setText(String.format("%s条", model.equityNum));
        vHolder.smsStateTv.setText(String.format("支付金额：%s", formatPrice(model.price)));

        // Only rows flagged isHead show the date. All other rows set it GONE, so a reused view
        // that was last a header row does not keep its date.
        if(model.isHead) {
            vHolder.dateStr.setVisibility(View.VISIBLE);
            vHolder.dateStr.setText(formatDate(model.dt));
        } else {
            vHolder.dateStr.setVisibility(View.GONE);
        }
    }




    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_sms_buy_record;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        return new HolderViewRecord(view);
    }

    public class HolderViewRecord extends BaseViewHolder {
        @BindView(R.id.date_str)
        public TextView dateStr;
        @BindView(R.id.user_phone_tv)
        public TextView userPhoneTv;
        @BindView(R.id.sms_type_tv)
        public TextView smsTypeTv;
        @BindView(R.id.sms_state_tv)
        public TextView smsStateTv;

        public HolderViewRecord(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void initViews() {
        }
    }

}
