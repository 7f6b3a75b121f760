/*
 * Binds BoxModel entries into rows that switch between a compact look and a detailed look through
 * editMode. In the detailed look a row shows action buttons taken from the box's contractList,
 * package counts, booking state and activity markers. Taps on these go to the
 * BoxActionListener.HomeBoxListener given to setListener, except the fault button, which opens
 * FaultFeedBackActivity itself. In the compact look rows get alternating backgrounds, and the row
 * at selectedPosition is highlighted. Both flags are plain fields read during binding, so a change
 * shows only when rows are bound again.
 */
package com.talvatia.courier.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.FaultFeedBackActivity;
import com.talvatia.courier.model.BoxModel;
import com.talvatia.courier.model.ButtonModel;

import app.core.base.ui.BoxActionListener;
import app.core.base.util.LogUtil;

public class HomeBoxAdapter extends BaseRecyclerAdapter {
    /**
     * When false, rows use the compact look. Set through setEditMode.
     */
    public boolean editMode = false;
    /**
     * Row drawn with the pressed colour in the compact look. -1 means no row is highlighted.
     */
    public int selectedPosition = -1;

    public HomeBoxAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItem(MyViewHolder holder, int position, Object model) {
        BoxViewHolder vh = (BoxViewHolder) holder;
        final BoxModel boxModel = (BoxModel) model;

        // visibility
        if (editMode) {
            // Both contract views start hidden on each bind, and the contractList loop below
            // re-shows only those it fills, so a recycled row never keeps another box's buttons.
            vh.contractTv.setVisibility(View.GONE);
            vh.chargeContractTv.setVisibility(View.GONE);
            vh.overdueTv.setVisibility(View.VISIBLE);
            vh.noTakeOutTv.setVisibility(View.VISIBLE);
            vh.faultBtn.setVisibility(View.VISIBLE);
            vh.boxNumLayout.setVisibility(View.VISIBLE);
            vh.arrowRightIv.setVisibility(View.INVISIBLE);
            vh.activityLayout.setVisibility(View.VISIBLE);
        } else {
            // The compact look hides the action views, the counts and the activity area, and shows
            // the arrow instead.
            vh.orderBtn.setVisibility(View.GONE);
            vh.contractTv.setVisibility(View.GONE);
            vh.chargeContractTv.setVisibility(View.GONE);
            vh.faultBtn.setVisibility(View.GONE);
            vh.boxNumLayout.setVisibility(View.GONE);
            vh.overdueTv.setVisibility(View.GONE);
            vh.noTakeOutTv.setVisibility(View.GONE);
            vh.arrowRightIv.setVisibility(View.VISIBLE);
            vh.activityLayout.setVisibility(View.GONE);
        }

        vh.areaTv.setText(boxModel.areaNm);
        vh.addressTv.setText(boxModel.hostAddrShort);

        // A size is listed only when its count is zero or more, so a negative count leaves that
        // size out. For example, big 3, middle -1, small 0 and tiny 2 give "大(3)   小(0)   超小(2)"
        // once trim drops the trailing spaces.
        StringBuilder sb = new StringBuilder();
        if (boxModel.boxNumBig >= 0) {
            sb.append("大(").append(boxModel.boxNumBig).append(")   ");
        }
        if (boxModel.boxNumMiddle >= 0) {
            sb.append("中(").append(boxModel.boxNumMiddle).append(")   ");
        }
        if (boxModel.boxNumSmall >= 0) {
            sb.append("小(").append(boxModel.boxNumSmall).append(")   ");
        }
        if (boxModel.bookNumTiny >= 0) {
            sb.append("超小(").append(boxModel.bookNumTiny).append(")   ");
        }
        vh.boxNumTv.setText(sb.toString().trim());

        if (editMode) {
            // buttons
            int shownCount = 0;
            // Walks contractList in order. A contractStockList or contractNotify action with stat
            // 1 takes contractTv and ends the loop. Other stat 1 entries fill contractTv first and
            // chargeContractTv after that, and entries with any other stat are skipped.
            for (int i = 0; i < boxModel.contractList.size(); i++) {
                ButtonModel btnModel = boxModel.contractList.get(i);
                String action = btnModel.action;
                String desc = btnModel.desc;
                int stat = btnModel.stat;
                LogUtil.debug("TAG", "action= " + action + "  stat= " + stat + "  desc= " + desc);
                if (("contractStockList".equals(action) || "contractNotify".equals(action)) && stat == 1) {
                    // 可承包提醒
                    if ("contractStockList".equals(action)) {
                        vh.contractTv.setText("承   包");
                    } else {
                        vh.contractTv.setText("可承包提醒");
                    }
                    // The tag stores the action so the click handler below can pick the matching
                    // callback.
                    vh.contractTv.setTag(action);
                    vh.contractTv.setVisibility(View.VISIBLE);
                    // The contractStockList or contractNotify button stands alone, so a second
                    // button shown by an earlier entry is hidden again.
                    if (vh.chargeContractTv.getVisibility() == View.VISIBLE) {
                        vh.chargeContractTv.setVisibility(View.GONE);
                    }
                    break;
                }
                if (stat == 1) {
                    if (shownCount == 0) {
                        vh.contractTv.setText(desc);
                        vh.contractTv.setTag(action);
                        vh.contractTv.setVisibility(View.VISIBLE);
                        shownCount++;
                    } else {
                        // Every stat 1 entry after the first writes here. With three such entries,
                        // the third one's text and action remain.
                        vh.chargeContractTv.setText(desc);
                        vh.chargeContractTv.setTag(action);
                        vh.chargeContractTv.setVisibility(View.VISIBLE);
                    }
                }
            }

            // num
            if (!TextUtils.isEmpty(boxModel.overNum) && Integer.parseInt(boxModel.overNum) > 0) {
                // overNum is parsed only when non-empty, and a non-numeric value throws
                // NumberFormatException. A positive count uses darkorange, while zero or less uses
                // a fixed hex colour.
                vh.overdueTv.setTextColor(context.getResources().getColor(R.color.darkorange));
            } else {
                vh.overdueTv.setTextColor(Color.parseColor("#4DC8F1"));
            }
            // The raw overNum string is shown as is, so a null value prints as "null".
            vh.overdueTv.setText("超时（" + boxModel.overNum + "）");
            vh.noTakeOutTv.setText("未取件（" + boxModel.upPickNum + "）");
        }

        if (editMode) {
            // boxNumTv
            if (boxModel.boxNumBig + boxModel.boxNumMiddle + boxModel.boxNumSmall < 1) {
                // Only the big, middle and small counts are summed, not the tiny count. For
                // example, 0, 0 and 0 with 4 tiny boxes still turns the text red.
                vh.boxNumTv.setTextColor(Color.RED);
            } else {
                vh.boxNumTv.setTextColor(Color.parseColor("#4DC8F1"));
            }
            // orderBtn
            switch (boxModel.bookNewSt) {
                // "01" shows the order button, while "02" and "03" show a reminder instead. Any
                // other value hides both views. A null bookNewSt throws in the string switch.
                case "01":
                    vh.orderBtn.setVisibility(View.VISIBLE);
                    vh.remindTv.setVisibility(View.GONE);
                    break;
                case "02":
                    vh.orderBtn.setVisibility(View.GONE);
                    vh.remindTv.setVisibility(View.VISIBLE);
                    vh.remindTv.setTextSize(12);
                    vh.remindTv.setText("请到柜前投递");
                    break;
                case "03":
                    vh.orderBtn.setVisibility(View.GONE);
                    vh.remindTv.setVisibility(View.VISIBLE);
                    vh.remindTv.setTextSize(14);
                    vh.remindTv.setText("箱格已满");
                    break;
                default:
                    vh.orderBtn.setVisibility(View.GONE);
                    vh.remindTv.setVisibility(View.GONE);
                    break;
            }
            // 活动标识
            vh.marketingTv.setVisibility(boxModel.marketSt ? View.VISIBLE : View.GONE);
            // Each activity marker follows its own boolean flag.
            vh.chargeBackTv.setVisibility(boxModel.chargeBackSt ? View.VISIBLE : View.GONE);
            vh.returnGiftTv.setVisibility(boxModel.canBackGiving ? View.VISIBLE : View.GONE);
        }

        // Listeners are reattached on each bind so they capture this row's boxModel. Each one
        // checks for a listener at click time.
        vh.orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOrderClick(boxModel);
                }
            }
        });
        vh.contractTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Dispatches on the tag set during binding. contractStockList and
                    // contractNotify get their own callbacks, and notify also receives the
                    // position captured at bind time. Any other action goes to onContractClick.
                    String action = (String) v.getTag();
                    if ("contractStockList".equals(action)) {
                        listener.onContractStockClick(boxModel);
                    } else if ("contractNotify".equals(action)) {
                        listener.onContractNotifyClick(boxModel, position);
                    } else {
                        listener.onContractClick(boxModel, action);
                    }
                }
            }
        });
        // The second button always routes through onContractClick with the action stored in its
        // tag.
        vh.chargeContractTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContractClick(boxModel, (String) v.getTag());
                }
            }
        });
        // The boolean tells the listener which count was tapped: true for the overdue view, false
        // for the not-taken-out view, each with the box's hostId.
        vh.overdueTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPackageClick(true, boxModel.hostId);
                }
            }
        });
        vh.noTakeOutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPackageClick(false, boxModel.hostId);
                }
            }
        });

        vh.faultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the activity straight from the adapter's context without going through the
                // listener. The box is sent under the "_model" extra, which requires BoxModel to
                // be Serializable or Parcelable.
                Intent intent = new Intent(context, FaultFeedBackActivity.class);
                intent.putExtra("_model", boxModel);
                context.startActivity(intent);
            }
        });

        // Striping and the selection highlight apply only in the compact look. The highlight is
        // set after striping so it replaces it; for example, with selectedPosition 3, row 3 gets
        // the pressed colour instead of the odd-row colour.
        if (!editMode) {
            //设置奇偶行背景
            if (position % 2 == 0) {
                vh.contentView.setBackgroundResource(R.color.item1_default_color);
            } else {
                vh.contentView.setBackgroundResource(R.color.item_default_color);
            }
            //设置selectedPosition背景
            if (position == selectedPosition) {
                vh.contentView.setBackgroundResource(R.color.item_pressed_color);
            }
        }

        //常用箱子
        if (boxModel.oftenUseBox == 1) {
            // Only an oftenUseBox of 1 shows the marker, and any other value hides it.
            vh.oftenUseIv.setVisibility(View.VISIBLE);
        } else {
            vh.oftenUseIv.setVisibility(View.GONE);
        }
    }

    /**
     * All rows share one layout regardless of position.
     */
    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_box_layout;
    }

    @Override
    public MyViewHolder createViewHolder(View view, int i) {
        return new BoxViewHolder(view);
    }

    /**
     * Holds every view of item_box_layout that binding touches. The fields are filled in
     * initViews.
     */
    public class BoxViewHolder extends MyViewHolder {
        public TextView areaTv;
        public TextView addressTv;
        public TextView boxNumTv;
        public TextView faultBtn;
        public TextView overdueTv;
        public TextView noTakeOutTv;
        public TextView orderBtn;
        public TextView contractTv;
        public TextView chargeContractTv;
        public TextView remindTv;
        public ImageView arrowRightIv;
        public View boxNumLayout;
        public View activityLayout;
        public View lineView;
        public ImageView oftenUseIv;
        public View contentView;
        public TextView marketingTv;
        public TextView chargeBackTv;
        public TextView returnGiftTv;

        public BoxViewHolder(View view) {
            super(view);
        }

        @Override
        public void initViews() {
            areaTv = (TextView) findView(R.id.vallage);
            addressTv = (TextView) findView(R.id.address);
            boxNumTv = (TextView) findView(R.id.box_num);
            faultBtn = (TextView) findView(R.id.fault_btn);
            orderBtn = (TextView) findView(R.id.order_btn);
            contractTv = (TextView) findView(R.id.contract);
            chargeContractTv = (TextView) findView(R.id.charge_contract);
            remindTv = (TextView) findView(R.id.remindTv);
            overdueTv = (TextView) findView(R.id.overdue_pkg);
            noTakeOutTv = (TextView) findView(R.id.no_take_out_pkg);
            arrowRightIv = (ImageView) findView(R.id.arrow_right);
            boxNumLayout = findView(R.id.box_num_layout);
            activityLayout = findView(R.id.activity_layout);
            lineView = findView(R.id.line);
            oftenUseIv = (ImageView) findView(R.id.oftenIv);
            contentView = findView(R.id.content_view);

            marketingTv = (TextView) findView(R.id.marketing_activities);
            chargeBackTv = (TextView) findView(R.id.charge_back_activities);
            returnGiftTv = (TextView) findView(R.id.return_gift_use);
        }
    }

    /**
     * Receives every tap except the fault button. It may stay null, in which case those taps are
     * ignored.
     */
    public BoxActionListener.HomeBoxListener listener;

    public void setListener(BoxActionListener.HomeBoxListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the flag. Rows already bound keep their old look until they are bound again.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

}
