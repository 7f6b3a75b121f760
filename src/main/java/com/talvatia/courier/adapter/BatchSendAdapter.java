/*
 * List adapter for picking packages to notify by SMS. Packages are grouped by input date, and each
 * group begins with a header row. A header row shows the group's date, an arrow for its folded
 * state and a batch-select button, and every row shows package details and a checkbox. The fold
 * state is stored on the header model and reaches the group's other rows through the shared
 * packageVisible flag. appendPackages joins pages so a date split across two pages keeps one
 * header, and checkbox changes are written straight into the models.
 */
package com.talvatia.courier.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvatia.courier.R;
import com.talvatia.courier.model.BatchPackageModel;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class BatchSendAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    /**
     * Null until the first appendPackages. getCount then returns zero.
     */
    public List<BatchPackageModel> packages;
    /**
     * This is shared across rows. Each row sets it from its own group's header before reading it,
     * so a group follows its header's fold state in any binding order.
     */
    public boolean packageVisible;//投递包裹列表显示，默认为隐藏状态
    public OnBatchSelectListener batchSelectListener;

    public BatchSendAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return packages == null ? 0 : packages.size();
    }

    @Override
    public Object getItem(int position) {
        return packages == null ? null : packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_batch_send_sms, null);
            holderView = new HolderView(convertView);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Every bind goes through initViewHolder, so a recycled row gets its texts, visibility,
        // check state and listeners set again.
        initViewHolder(holderView, position);
        return convertView;
    }

    private void initViewHolder(HolderView holderView, int position) {
        final BatchPackageModel model = packages.get(position);
        Log.w("TAG", "initViewHolder== " + position);

        if (model.isHead()) { //是否显示上面头部
            holderView.headLayout.setVisibility(View.VISIBLE);
            //判断是否是当日数据
            String dateStr;
            // The "today" wording is used only for the first row, and only when its input time
            // falls on the current date. Other headers show their input date.
            if (position == 0 && isToday(model.getInputTm())) {
                dateStr = "今日投递包裹";
            } else {
                dateStr = model.getInputDate() + "投递包裹";
            }
            holderView.packageDateTv.setText(dateStr);
            // The header reads its own model, and the arrow shows arrow_down_small when the group
            // is expanded.
            packageVisible = model.isPackageVisibility();
            holderView.arrowImg.setImageResource(packageVisible ? R.drawable.arrow_down_small : R.drawable.arrow_up_small);
        } else {
            holderView.headLayout.setVisibility(View.GONE);//隐藏
            // Rows without a header look back through the list for their group's header.
            packageVisible = isGroupVisible(position);
        }
        holderView.boxNum.setText(model.getBoxNo());
        holderView.waybillNum.setText(String.format("运单号：%s", model.getPostNo()));
        holderView.userPhone.setText(String.format("收件人手机号：%s", model.getRcvMobile()));
        holderView.communityName.setText(String.format("小区：%s", model.getAreaNm()));
        holderView.addressTv.setText(String.format("地址：%s", model.getHostAddr()));
        // 复用视图时先解除旧监听，避免把勾选状态写入上一条数据
        holderView.sendSmsCb.setOnCheckedChangeListener(null);
        holderView.sendSmsCb.setChecked(model.isCheckState());

        // A header row's details follow the same flag as its group's rows, so a folded group shows
        // only its header bar.
        holderView.contentLayout.setVisibility(packageVisible ? View.VISIBLE : View.GONE);

        holderView.sendSmsCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The model captured for this bind is updated, so the listener writes into the
                // package the row now shows.
                model.setCheckState(isChecked);
            }
        });

        holderView.arrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //显示、隐藏列表
                model.setPackageVisibility(!model.isPackageVisibility());
                notifyDataSetChanged();
            }
        });

        holderView.batchSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (batchSelectListener != null) {
                    // Passes the header's full input time and its input date text to the listener.
                    batchSelectListener.onBatchSelected(model.getInputTm(), model.getInputDate());
                }
            }
        });

    }

    public class HolderView {
        @BindView(R.id.arrow_img)
        public ImageView arrowImg;//箭头图标
        @BindView(R.id.arrow_btn)
        public RelativeLayout arrowBtn;//箭头
        @BindView(R.id.batch_select_btn)
        public TextView batchSelectBtn;//批量选择操作按钮
        @BindView(R.id.package_date_tv)
        public TextView packageDateTv;
        @BindView(R.id.head_layout)
        public RelativeLayout headLayout;//头部切换布局
        @BindView(R.id.box_num)
        public TextView boxNum;
        @BindView(R.id.waybill_num)
        public TextView waybillNum;
        @BindView(R.id.user_phone)
        public TextView userPhone;
        @BindView(R.id.community_name)
        public TextView communityName;
        @BindView(R.id.address_tv)
        public TextView addressTv;
        @BindView(R.id.send_sms_cb)
        public CheckBox sendSmsCb;
        @BindView(R.id.content_wrap)
        public RelativeLayout contentLayout;


        public HolderView(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    //添加列表
    public void appendPackages(List<BatchPackageModel> entities) {
        // The first page is copied into a new list, so the caller's list object is not kept.
        if (packages == null) {
            packages = new ArrayList<>();
            packages.addAll(entities);
            notifyDataSetChanged();
        } else {
            // If either list is empty there is no boundary between dates to join, so the entries
            // are added unchanged.
            if (packages.isEmpty() || entities.isEmpty()) {
                //任一列表为空，直接添加进去
                packages.addAll(entities);
                notifyDataSetChanged();
            } else {
                BatchPackageModel lastModel = packages.get(packages.size() - 1);
                BatchPackageModel newModel = entities.get(0);
                // Only the first new row is compared with the current last row. Example: if both
                // are dated D, the new row loses its header flag and joins the existing group,
                // taking its fold state from that earlier header.
                if (TextUtils.equals(newModel.getInputDate(), lastModel.getInputDate())) {
                    //日期相同不显示头部
                    newModel.setHead(false);
                }
                packages.addAll(entities);
                notifyDataSetChanged();
            }

        }
    }

    //所在分组头部的展开状态
    private boolean isGroupVisible(int position) {
        // Scans backward from position itself to the nearest header. Example: with headers at 0
        // and 5, row 7 checks 7, 6 and 5 and uses header 5's state. If no header is found the row
        // is treated as hidden.
        for (int i = position; i >= 0; i--) {
            BatchPackageModel head = packages.get(i);
            if (head.isHead()) return head.isPackageVisibility();
        }
        return false;
    }

    //是否是当日信息
    private boolean isToday(String dateStr) {
        // Values that are empty or shorter than the ten characters of yyyy-MM-dd count as not
        // today.
        if (TextUtils.isEmpty(dateStr) || dateStr.length() < 10) return false;
        try {
            String nowStr = DateUtils.formatNow("yyyy-MM-dd");
            // Only the first ten characters are compared, so any time part after the date is
            // ignored.
            String dateOnlyStr = dateStr.substring(0, 10);
            return TextUtils.equals(nowStr, dateOnlyStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //取消所有勾选项
    public void uncheckAll(){
        // Check states are cleared on the models, then the list is redrawn so every checkbox
        // rereads its model.
        if (packages == null || packages.isEmpty())return;
        for (int i = 0; i < packages.size(); i++) {
            BatchPackageModel model = packages.get(i);
            model.setCheckState(false);
        }
        notifyDataSetChanged();
    }

    public List<BatchPackageModel> getPackages() {
        return packages;
    }

    public void clearPackages() {
        if (packages == null) return;
        // Clears in place and keeps the list object. The next appendPackages then takes the branch
        // for an empty list and adds the entries without joining.
        packages.clear();
        notifyDataSetChanged();
    }

    public void setBatchSelectListener(OnBatchSelectListener batchSelectListener) {
        this.batchSelectListener = batchSelectListener;
    }

    //批量选择监听
    public interface OnBatchSelectListener {
        void onBatchSelected(String datetime, String dateStr);
    }

}
