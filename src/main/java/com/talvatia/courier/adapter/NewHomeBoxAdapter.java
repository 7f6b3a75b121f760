/*
 * Lists delivery box sites on the home screen with area, short address and the number of empty
 * compartments. In select mode each row also shows overdue and not-picked-up counts, an optional
 * booking button and one action button chosen from the model's contractList, whose click is routed
 * by the action stored in the view's tag; otherwise those stay hidden and rows get striped
 * backgrounds with one highlighted row. All taps go to the HomeBoxListener, if one is set.
 */
package com.talvatia.courier.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.BoxModel;
import com.talvatia.courier.model.ButtonModel;

import app.courier.core.home.BoxActionListener;
import app.util.Logger;

/**
 * 首页格口列表
 */
public class NewHomeBoxAdapter extends BaseRecyclerAdapter {

    /**
     * A change takes effect only when rows are bound again.
     */
    public boolean selectMode = false;

    public BoxActionListener.HomeBoxListener listener;

    @Override public int getItemLayoutId(int viewType) {
        return R.layout.item_box_new_layout;
    }

    @Override public MyViewHolder createViewHolder(View itemView, int viewType) {
        return new BoxViewHolder(itemView);
    }

    public NewHomeBoxAdapter(Context context) {
        super(context);
    }

    /**
     * Row drawn with the pressed colour in non-select mode; -1 matches no row.
     */
    public int selectedPosition = -1;

    @Override public void bindItem(MyViewHolder holder, int position, Object item) {
        BoxViewHolder boxViewHolder = (BoxViewHolder) holder;
        BoxModel model = (BoxModel) item;

        // Each toggled view is reset first because holders are reused; the contract scan and
        // booking check below may turn contractTv and orderBtn back on.
        if (selectMode) {
            boxViewHolder.orderBtn.setVisibility(View.GONE);
            boxViewHolder.contractTv.setVisibility(View.GONE);
            boxViewHolder.overdueTv.setVisibility(View.VISIBLE);
            boxViewHolder.noTakeOutTv.setVisibility(View.VISIBLE);
        } else {
            boxViewHolder.orderBtn.setVisibility(View.GONE);
            boxViewHolder.contractTv.setVisibility(View.GONE);
            boxViewHolder.overdueTv.setVisibility(View.GONE);
            boxViewHolder.noTakeOutTv.setVisibility(View.GONE);
        }

        boxViewHolder.areaTv.setText(model.areaNm);
        boxViewHolder.addressTv.setText(model.hostAddrShort);
        // Only non-negative counts are summed: 3, -1, 2 and 0 give 5 and the text 空箱(5).
        int remain = 0;  // 格口剩余数量
        if (model.boxNumBig >= 0) remain += model.boxNumBig;
        if (model.boxNumMiddle >= 0) remain += model.boxNumMiddle;
        if (model.boxNumSmall >= 0) remain += model.boxNumSmall;
        if (model.bookNumTiny >= 0) remain += model.bookNumTiny;
        boxViewHolder.nullPkgTv.setText("空箱(" + remain + ")");

        if (selectMode) {
            int count = 0;
            // contractList must be non-null in select mode; buttons are examined in list order.
            for (int i = 0; i < model.contractList.size(); i++) {
                ButtonModel btnModel = model.contractList.get(i);
                String action = btnModel.action;
                String desc = btnModel.desc;
                int stat = btnModel.stat;
                Logger.debug("TAG", "action= " + action + "  stat= " + stat + "  desc= " + desc);

                // An enabled contractStockList or contractNotify button ends the scan: the first
                // shows a fixed label, the second only stores its action in the tag and hides the
                // view. This can override an earlier generic button, so [generic enabled,
                // contractNotify enabled] leaves contractTv hidden with tag contractNotify.
                if (("contractStockList".equals(action) || "contractNotify".equals(action)) && stat == 1) {
                    if ("contractStockList".equals(action)) {
                        boxViewHolder.contractTv.setText("承   包");
                        boxViewHolder.contractTv.setTag(action);
                        boxViewHolder.contractTv.setVisibility(View.VISIBLE);
                    } else {
                        boxViewHolder.contractTv.setTag(action);
                        boxViewHolder.contractTv.setVisibility(View.GONE);
                    }
                    break;
                } else if (stat == 1 && count == 0) {
                    // only the first enabled button is shown
                    boxViewHolder.contractTv.setText(desc);
                    boxViewHolder.contractTv.setTag(action);
                    boxViewHolder.contractTv.setVisibility(View.VISIBLE);
                    count++;
                }
            }
            if (!TextUtils.isEmpty(model.overNum)) {
                int overNum = Integer.parseInt(model.overNum);
            }
            // Both counts are concatenated exactly as the model holds them, without formatting.
            boxViewHolder.overdueTv.setText("超时（" + model.overNum + "）");
            boxViewHolder.noTakeOutTv.setText("未取件（" + model.upPickNum + "）");
        }

        if (selectMode) {
            // Only 01 reveals the booking button; any other bookNewSt leaves it hidden. The value
            // must be non-null, as a switch on a null string throws.
            switch (model.bookNewSt) {
                case "01":  // 可预约
                    boxViewHolder.orderBtn.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // Listeners are reattached on every bind so they capture this row's model and position.
        boxViewHolder.orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) listener.onOrderClick(model);
            }
        });
        boxViewHolder.contractTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) {
                    // The tag set during binding picks the callback: contractStockList goes to
                    // onContractClick, contractNotify to onContractNotify with the bound position,
                    // and any other action to onActionClick.
                    String action = (String) v.getTag();
                    if ("contractStockList".equals(action)) {
                        listener.onContractClick(model);
                    } else if ("contractNotify".equals(action)) {
                        listener.onContractNotify(model, position);
                    } else {
                        listener.onActionClick(model, action);
                    }
                }
            }
        });
        boxViewHolder.overdueTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) {
                    // true asks for the overdue list; the not-picked-up view below sends false
                    // with the same hostId.
                    listener.onPackageListClick(true, model.hostId);
                }
            }
        });
        boxViewHolder.noTakeOutTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) listener.onPackageListClick(false, model.hostId);
            }
        });
        if (!selectMode) {
            // Even rows get item1_default_color and odd rows item_default_color; the selected row
            // then overrides either.
            if (position % 2 == 0) {
                boxViewHolder.contentView.setBackgroundResource(R.color.item1_default_color);
            } else {
                boxViewHolder.contentView.setBackgroundResource(R.color.item_default_color);
            }
            if (position == selectedPosition) {
                boxViewHolder.contentView.setBackgroundResource(R.color.item_pressed_color);
            }
        }
    }

    public void setListener(BoxActionListener.HomeBoxListener listener) {
        this.listener = listener;
    }

    public class BoxViewHolder extends MyViewHolder {

        public TextView areaTv;

        public TextView addressTv;

        public TextView contractTv;

        public TextView orderBtn;

        public TextView overdueTv;

        public TextView noTakeOutTv;

        public TextView nullPkgTv;

        public View contentView;

        public BoxViewHolder(View itemView) {
            super(itemView);
        }

        @Override public void initViews() {
            areaTv = (TextView) findView(R.id.vallage);
            addressTv = (TextView) findView(R.id.address);
            orderBtn = (TextView) findView(R.id.order_btn);
            contractTv = (TextView) findView(R.id.contract);
            overdueTv = (TextView) findView(R.id.overdue_pkg);
            noTakeOutTv = (TextView) findView(R.id.no_take_out_pkg);
            nullPkgTv = (TextView) findView(R.id.null_pkg);
            contentView = findView(R.id.content_view);
        }
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }
}
