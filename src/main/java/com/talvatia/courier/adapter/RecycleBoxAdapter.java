/*
 * Lists recycle records for delivery boxes, showing box number, waybill, drop-in time, exception
 * note and a masked phone number. Tapping the row or the force-receive button sends the position
 * and model to the OnRecycleBoxListener given to the constructor, each skipped when ClickUtils
 * reports a fast double click. The force-receive button is disabled when the model's forceRcvSt is
 * 1.
 */
package com.talvatia.courier.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.DeliverBoxModel;
import com.talvatia.pay.utils.ClickUtils;

/**
 * 回收格口
 */
public class RecycleBoxAdapter extends BaseRecyclerAdapter {

    public boolean selectMode;
    public OnRecycleBoxListener listener;

    public RecycleBoxAdapter(Context context, OnRecycleBoxListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override public int getItemLayoutId(int viewType) {
        return R.layout.item_rcy_recycle;
    }

    @Override public MyViewHolder createViewHolder(View itemView, int viewType) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindItem(MyViewHolder holder, int position, Object item) {
        final DeliverBoxModel.RecycleModel recycleModel = (DeliverBoxModel.RecycleModel) item;
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.boxNumTv.setText(recycleModel.boxNo);//格口编号
        viewHolder.orderNumTv.setText(recycleModel.waybill);//快递单号
        viewHolder.pushTimeTv.setText(recycleModel.pushTs);//投入时间
        viewHolder.abnormalTv.setText(recycleModel.desc);//异常说明

        // Keeps the last four characters behind seven stars: 12345678901 gives *******8901. A
        // number of four characters or fewer is shown whole after the stars, and a null number
        // formats as *******null.
        String lastFourDigits;
        //电话号码显示后四位
        if (!TextUtils.isEmpty(recycleModel.mobile) && recycleModel.mobile.length() > 4) {
            lastFourDigits = recycleModel.mobile.substring(recycleModel.mobile.length() - 4);
        } else {
            lastFourDigits = recycleModel.mobile;
        }
        viewHolder.phoneNumTv.setText(String.format("*******%s", lastFourDigits));//手机号码

        // Each bind replaces both click listeners so they carry this row's model and its position
        // at bind time.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }

                if (listener != null) {
                    listener.onRecycleClick(position, recycleModel);
                }
            }
        });
        viewHolder.forceRcvBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }

                if (listener != null) {
                    listener.onForceReceive(position, recycleModel);
                }
            }
        });



           // forceRcvSt must be non-null. 1 greys the button with colour d9 and disables it; any
           // other value restores colour org and enables it, which matters because holders are
           // reused.
           if(recycleModel.forceRcvSt.equals("1")){
               viewHolder.forceRcvBtn.setTextColor(context.getResources().getColor(R.color.d9));
               viewHolder.forceRcvBtn.setClickable(false);
               viewHolder.forceRcvBtn.setEnabled(false);
           }else{
               viewHolder.forceRcvBtn.setTextColor(context.getResources().getColor(R.color.org));
               viewHolder.forceRcvBtn.setClickable(true);
               viewHolder.forceRcvBtn.setEnabled(true);
           }


    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public interface OnRecycleBoxListener {
        void onRecycleClick(int position, DeliverBoxModel.RecycleModel model);

        void onForceReceive(int position, DeliverBoxModel.RecycleModel model);
    }

    /**
     * Views are found in the constructor while initViews stays empty; the whole-row click target
     * is R.id.recyTv.
     */
    public class ViewHolder extends MyViewHolder {

        public TextView orderNumTv;//快递单号

        public TextView phoneNumTv;//手机号

        public TextView pushTimeTv;//投箱日期

        public TextView abnormalTv;//异常说明

        public TextView forceRcvBtn;//强制揽收按钮

        public TextView boxNumTv;//格口名称

        public RelativeLayout itemLayout;//整行

        public ViewHolder(View itemView) {
            super(itemView);

            orderNumTv = (TextView) itemView.findViewById(R.id.order_num);
            phoneNumTv = (TextView) itemView.findViewById(R.id.phone_num_tv);
            pushTimeTv = (TextView) itemView.findViewById(R.id.push_time);
            abnormalTv = (TextView) itemView.findViewById(R.id.abnormal_value);
            forceRcvBtn = (TextView) itemView.findViewById(R.id.ctTv);
            boxNumTv = (TextView) itemView.findViewById(R.id.box_num);
            itemLayout = itemView.findViewById(R.id.recyTv);
        }

        @Override public void initViews() {

        }
    }
}
