/*
 * Renders BoxModel rows for a recycler list in one of two layouts chosen by actionMode. In action
 * mode a row shows up to two contract buttons built from contractList, overdue and not-picked-up
 * counts, the three box size counts, a booking state from bookNewSt and three activity badges;
 * otherwise those views are hidden and the row shows a right arrow on a striped or pressed
 * background. Clicks go to the OnBoxActionListener with data from the bound box, except the fault
 * button, which opens FaultFeedBackActivity itself. setActionMode and setting pressedPosition only
 * change fields, so rows change on their next bind.
 */
package app.courier.adapter;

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

import app.util.Logger;

public class BoxAdapter extends BaseRecyclerAdapter {

    /**
     * May stay null; every click handler except the fault button checks for null and then does
     * nothing.
     */
    public BoxListAdapter.OnBoxActionListener listener;

    /**
     * Read on every bind to choose between the two row layouts; changing it does not refresh rows
     * that are already bound.
     */
    public boolean actionMode = false;
    /**
     * Adapter position painted with item_pressed_color in normal mode; -1 matches no row, since
     * positions start at 0.
     */
    public int pressedPosition = -1;

    public void setListener(BoxListAdapter.OnBoxActionListener listener) {
        this.listener = listener;
    }

    public void setActionMode(boolean actionMode) {
        this.actionMode = actionMode;
    }

    public BoxAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId(int type) {
        return R.layout.item_box_layout;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        return new BoxViewHolder(view);
    }

    @Override
    public void bindItem(BaseViewHolder baseViewHolder, final int position, Object item) {
        BoxViewHolder viewHolder = (BoxViewHolder) baseViewHolder;
        final BoxModel box = (BoxModel) item;

        // Each mode first forces its views to a known visibility, because a recycled holder keeps
        // whatever the previous row left. Both contract buttons start hidden in action mode and
        // only the contractList loop below shows them, so a box with no entry whose stat is 1
        // shows neither.
        if (actionMode) {
            viewHolder.contractBtn.setVisibility(View.GONE);
            viewHolder.chargeContractBtn.setVisibility(View.GONE);
            viewHolder.faultBtn.setVisibility(View.VISIBLE);
            viewHolder.overduePkg.setVisibility(View.VISIBLE);
            viewHolder.noTakeOutPkg.setVisibility(View.VISIBLE);
            viewHolder.boxNumLayout.setVisibility(View.VISIBLE);
            viewHolder.arrowRight.setVisibility(View.INVISIBLE);
            viewHolder.activityLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.orderBtn.setVisibility(View.GONE);
            viewHolder.contractBtn.setVisibility(View.GONE);
            viewHolder.chargeContractBtn.setVisibility(View.GONE);
            viewHolder.faultBtn.setVisibility(View.GONE);
            viewHolder.boxNumLayout.setVisibility(View.GONE);
            viewHolder.overduePkg.setVisibility(View.GONE);
            viewHolder.noTakeOutPkg.setVisibility(View.GONE);
            viewHolder.arrowRight.setVisibility(View.VISIBLE);
            viewHolder.activityLayout.setVisibility(View.GONE);
        }

        viewHolder.village.setText(box.areaNm);
        viewHolder.address.setText(box.hostAddrShort);
        // box_num is a format string taking the big, middle and small counts as three string
        // arguments.
        viewHolder.boxNum.setText(context.getString(R.string.box_num, String.valueOf(box.boxNumBig), String.valueOf(box.boxNumMiddle), String.valueOf(box.boxNumSmall)));
        if (actionMode) {
            //按钮交互
            for (int i = 0, count = 0; i < box.contractList.size(); i++) {
                ButtonModel buttonModel = box.contractList.get(i);
                final String action = buttonModel.action;
                final String desc = buttonModel.desc;
                final int stat = buttonModel.stat;
                Logger.verbose("TAG", "action= " + action + "  stat= " + stat + "  desc= " + desc);
                if ((("contractStockList".equals(action) || "contractNotify".equals(action)) && stat == 1)) {
                    if ("contractStockList".equals(action)) {
                        viewHolder.contractBtn.setText("承   包");
                    } else {
                        viewHolder.contractBtn.setText("可承包提醒");
                    }
                    // The action string is kept as the tag so the contractBtn click handler can
                    // dispatch on it later.
                    viewHolder.contractBtn.setTag(action);
                    viewHolder.contractBtn.setVisibility(View.VISIBLE);
                    if (viewHolder.chargeContractBtn.getVisibility() == View.VISIBLE) {
                        viewHolder.chargeContractBtn.setVisibility(View.GONE);
                    }
                    break;
                }
                if (stat == 1) {
                    if (count == 0) {
                        viewHolder.contractBtn.setText(desc);
                        viewHolder.contractBtn.setTag(action);
                        viewHolder.contractBtn.setVisibility(View.VISIBLE);
                        count++;
                    } else {
                        viewHolder.chargeContractBtn.setText(desc);
                        viewHolder.chargeContractBtn.setTag(action);
                        viewHolder.chargeContractBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
            // overNum is a string and must be empty or an integer, since Integer.parseInt throws
            // NumberFormatException otherwise. A count above 0 turns the label darkorange; 0 or
            // empty uses the fixed hex color.
            if (!TextUtils.isEmpty(box.overNum) && Integer.parseInt(box.overNum) > 0) {
                viewHolder.overduePkg.setTextColor(context.getResources().getColor(R.color.darkorange));
            } else {
                viewHolder.overduePkg.setTextColor(Color.parseColor("#4DC8F1"));
            }
            viewHolder.overduePkg.setText("逾期（" + box.overNum + "）");
            viewHolder.noTakeOutPkg.setText("未取件（" + box.upPickNum + "）");
        }

        if (actionMode) {
            // Red is used when the three size counts sum to less than 1, e.g. 0, 0 and 0; any
            // single count of 1 gives the fixed hex color.
            if (box.boxNumBig + box.boxNumMiddle + box.boxNumSmall < 1) {
                viewHolder.boxNum.setTextColor(Color.RED);
            } else {
                viewHolder.boxNum.setTextColor(Color.parseColor("#4DC8F1"));
            }

            // Codes other than 01, 02 and 03 hide both orderBtn and remindTv, so those views do not
            // keep the state of the recycled row.
            switch (box.bookNewSt) {
                // Only code 01 shows orderBtn; 02 and 03 show remindTv with their own text at
                // sizes 12 and 14. bookNewSt must not be null, since switching on a null String
                // throws NullPointerException.
                case "01":
                    viewHolder.orderBtn.setVisibility(View.VISIBLE);
                    viewHolder.remindTv.setVisibility(View.GONE);
                    break;
                case "02":
                    viewHolder.orderBtn.setVisibility(View.GONE);
                    viewHolder.remindTv.setVisibility(View.VISIBLE);
                    viewHolder.remindTv.setTextSize(12);
                    viewHolder.remindTv.setText("请到柜前投递");
                    break;
                case "03":
                    viewHolder.orderBtn.setVisibility(View.GONE);
                    viewHolder.remindTv.setVisibility(View.VISIBLE);
                    viewHolder.remindTv.setTextSize(14);
                    viewHolder.remindTv.setText("箱格已满");
                    break;
                default:
                    viewHolder.orderBtn.setVisibility(View.GONE);
                    viewHolder.remindTv.setVisibility(View.GONE);
                    break;
            }
            // The three badges follow their flags on every action-mode bind, so a recycled row
            // never keeps a badge of another box.
            viewHolder.marketingActivities.setVisibility(box.marketSt ? View.VISIBLE : View.GONE);
            viewHolder.chargeBackActivities.setVisibility(box.chargeBackSt ? View.VISIBLE : View.GONE);
            viewHolder.returnGiftUse.setVisibility(box.canBackGiving ? View.VISIBLE : View.GONE);
        }

        // Listeners are set on every bind in both modes, so each captures this row's box and
        // position and replaces the one left by the holder's previous item.
        viewHolder.orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOrderClick(box);
                }
            }
        });

        viewHolder.contractBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The tag is the action chosen in the contractList loop; onNotifyClick is also
                    // given the bound position.
                    String tag = (String) v.getTag();
                    if ("contractStockList".equals(tag)) {
                        listener.onStockListClick(box);
                    } else if ("contractNotify".equals(tag)) {
                        listener.onNotifyClick(box, position);
                    } else {
                        listener.onContractAction(box, tag);
                    }
                }
            }
        });

        viewHolder.chargeContractBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContractAction(box, (String) v.getTag());
                }
            }
        });

        viewHolder.overduePkg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // true comes from the overdue label and false from the not-picked-up label
                    // below; both pass only the box's hostId.
                    listener.onPackageFilter(true, box.hostId);
                }
            }
        });

        viewHolder.noTakeOutPkg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPackageFilter(false, box.hostId);
                }
            }
        });

        viewHolder.faultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handled here rather than by the listener; the box travels as the _model extra,
                // which putExtra accepts only as a Serializable or Parcelable.
                Intent intent = new Intent(context, FaultFeedBackActivity.class);
                intent.putExtra("_model", box);
                context.startActivity(intent);
            }
        });

        // Normal mode stripes rows by position parity, e.g. position 4 gets item1_default_color
        // and 5 item_default_color; pressedPosition is applied last so it overrides the stripe.
        if (!actionMode) {
            if (position % 2 == 0) {
                viewHolder.contentView.setBackgroundResource(R.color.item1_default_color);
            } else {
                viewHolder.contentView.setBackgroundResource(R.color.item_default_color);
            }
            if (position == pressedPosition) {
                viewHolder.contentView.setBackgroundResource(R.color.item_pressed_color);
            }
        }
    }

    /**
     * Holds the item_box_layout views that bindItem changes; initViews looks up every field by id
     * and casts the text ones to TextView.
     */
    public class BoxViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        public TextView village;
        public TextView address;
        public TextView boxNum;
        public TextView faultBtn;
        public TextView orderBtn;
        public TextView contractBtn;
        public TextView chargeContractBtn;
        public TextView remindTv;
        public TextView overduePkg;
        public TextView noTakeOutPkg;
        public ImageView arrowRight;
        public View line;
        public View boxNumLayout;
        public View activityLayout;
        public TextView marketingActivities;
        public TextView chargeBackActivities;
        public TextView returnGiftUse;
        public View contentView;

        public BoxViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews() {
            village = (TextView) findView(R.id.vallage);
            address = (TextView) findView(R.id.address);
            boxNum = (TextView) findView(R.id.box_num);
            faultBtn = (TextView) findView(R.id.fault_btn);
            orderBtn = (TextView) findView(R.id.order_btn);
            contractBtn = (TextView) findView(R.id.contract);
            chargeContractBtn = (TextView) findView(R.id.charge_contract);
            remindTv = (TextView) findView(R.id.remindTv);
            overduePkg = (TextView) findView(R.id.overdue_pkg);
            noTakeOutPkg = (TextView) findView(R.id.no_take_out_pkg);
            arrowRight = (ImageView) findView(R.id.arrow_right);
            boxNumLayout = findView(R.id.box_num_layout);
            activityLayout = findView(R.id.activity_layout);
            line = findView(R.id.line);
            contentView = findView(R.id.content_view);
            marketingActivities = (TextView) findView(R.id.marketing_activities);
            chargeBackActivities = (TextView) findView(R.id.charge_back_activities);
            returnGiftUse = (TextView) findView(R.id.return_gift_use);
        }
    }
}
