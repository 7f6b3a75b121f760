/*
 * Lists SMSSendModel records of sent SMS. Each row shows the recipient mobile, the stored state
 * text, and a notification label. bindItem picks the label from the numeric type with a switch,
 * while the layout and the HolderView come from getLayoutResId and createViewHolder.
 */
package com.talvatia.courier.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvatia.courier.R;
import com.talvatia.courier.model.SMSSendModel;

import app.courier.adapter.BaseRecyclerAdapter;

public class TodaySendSmsAdapter extends BaseRecyclerAdapter {

    public TodaySendSmsAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItem(BaseViewHolder holderView, int position, Object item) {
        HolderView vHolder = (HolderView) holderView;
        SMSSendModel model = (SMSSendModel)item;

        // state and mobile are shown exactly as stored, with no formatting.
        vHolder.smsStateTv.setText(model.state);
        vHolder.userPhoneTv.setText(model.mobile);

        // Each listed type code maps to one fixed label. Codes not listed, such as 2 or 6, fall
        // through to default.
        switch (model.type) {
            case 0:
                vHolder.smsTypeTv.setText("取件通知");
                break;
            case 1:
                vHolder.smsTypeTv.setText("取件完成通知");
                break;
            case 4:
                vHolder.smsTypeTv.setText("将逾期取件通知");
                break;
            case 5:
                vHolder.smsTypeTv.setText("快递员回收通知");
                break;
            case 10:
                vHolder.smsTypeTv.setText("普通重发取件通知");
                break;
            case 11:
                vHolder.smsTypeTv.setText("快递员重发取件通知");
                break;
            case 12:
                vHolder.smsTypeTv.setText("无可用箱重发一次取件通知");
                break;
            case 13:
                vHolder.smsTypeTv.setText("短信包重发取件通知");
                break;
            case 40:
                vHolder.smsTypeTv.setText("已逾期72小时取件通知");
                break;
            default:
                // The text is cleared on purpose. If a holder is reused, an unlisted code would
                // otherwise keep the label from the row that used this view before.
                vHolder.smsTypeTv.setText("");
                break;
        }
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_today_sms_record;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        return new HolderView(view);
    }

    public class HolderView extends BaseViewHolder {

        @BindView(R.id.user_phone_tv)
        public TextView userPhoneTv;
        @BindView(R.id.sms_type_tv)
        public TextView smsTypeTv;
        @BindView(R.id.sms_state_tv)
        public TextView smsStateTv;

        public HolderView(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public void initViews() {
        }
    }
}
