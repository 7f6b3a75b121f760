/*
 * Fills a list from EmptyCabinetModel entries using two row layouts chosen by each model's
 * itemType: 0 gives a cabinet row with box counts and buttons, and 1 gives a reminder row that is
 * inflated and never bound. Two flags set before binding change what a cabinet row shows. Booking
 * mode swaps in bookable box counts. Manage mode reveals the box-count area, the contract, remind
 * and order controls, and the activity badges. getView sets visibility and text on each bind
 * because rows are recycled between positions, and button taps go to an EmptyCabinetActionListener
 * that is read at click time.
 */
package app.courier.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.ButtonModel;
import com.talvatia.courier.model.EmptyCabinetModel;

import java.util.List;

/**
 * 空柜子列表适配器
 */
public class EmptyCabinetAdapter2 extends BaseAdapter {

    public LayoutInflater inflater;

    /**
     * Used in getView to resolve the box_num format string.
     */
    public Context context;
    /**
     * 预定模式
     */
    public boolean bookingMode;
    /**
     * 管理模式
     */
    public boolean manageMode;
    public List<EmptyCabinetModel> cabinets;
    public EmptyCabinetActionListener listener;


    public EmptyCabinetAdapter2(Context context) {
        // The inflater comes from the context's layout-inflater system service, which is the same
        // service LayoutInflater.from returns.
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Takes effect on the next bind only; unlike setCabinets it does not call
     * notifyDataSetChanged, so set it before setCabinets or refresh afterwards.
     */
    public void setBookingMode(boolean bookingMode) {
        this.bookingMode = bookingMode;
    }

    public void setListener(EmptyCabinetActionListener listener) {
        this.listener = listener;
    }

    public void setManageMode(boolean manageMode) {
        this.manageMode = manageMode;
    }

    /**
     * Keeps the caller's list reference and triggers a redraw; a null list makes getCount return
     * zero.
     */
    public void setCabinets(List<EmptyCabinetModel> cabinets) {
        this.cabinets = cabinets;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cabinets == null ? 0 : cabinets.size();
    }

    /**
     * There is no null guard here, so it is only valid for positions below getCount().
     */
    @Override
    public Object getItem(int position) {
        return cabinets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * The list recycles views per type, so each itemType must lie in 0..1 to get back a
     * convertView inflated from the matching layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // The type is read straight from the model with no mapping, so it must be 0 or 1.
        EmptyCabinetModel cabinet = cabinets.get(position);
        return cabinet.itemType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 视图类型：0-柜子，1-提醒用户
        int type = getItemViewType(position);
        EmptyCabinetViewHolder holder = null;
        // Because recycling is per view type, a non-null convertView for type 0 was inflated from
        // item_empty_cabinet and carries a holder. Type 1 rows are never tagged, so holder stays
        // null for them, and the bind switch below skips them.
        if (convertView == null) {
            switch (type) {
                case 1:
                    convertView = inflater.inflate(R.layout.item_remind_user, null);
                    break;
                case 0:
                    convertView = inflater.inflate(R.layout.item_empty_cabinet, null);
                    holder = new EmptyCabinetViewHolder(convertView);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            switch (type) {
                case 1:
                    break;
                case 0:
                    holder = (EmptyCabinetViewHolder) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case 1:
                break;
            case 0:

                // Declared final so the click handlers below can capture this row's cabinet.
                final EmptyCabinetModel cabinet = cabinets.get(position);
                EmptyCabinetViewHolder.getAreaText(holder).setText(cabinet.areaNm);
                EmptyCabinetViewHolder.getAddressText(holder).setText(cabinet.hostAddrShort);

                // Manage mode hides both buttons first, then lets contractList turn each one back
                // on. An entry with action contractStockList controls the contract button, and
                // contractNotify controls the remind button. If the same action appears twice, the
                // last entry's stat wins; for example, a list holding only contractNotify with
                // stat 1 shows remind and leaves contract hidden.
                if (manageMode) {

                    EmptyCabinetViewHolder.getContractBtn(holder).setVisibility(View.GONE);
                    EmptyCabinetViewHolder.getRemindBtn(holder).setVisibility(View.GONE);
                    // contractList must be non-null in manage mode, since size() is called on it.
                    for (int j = 0; j < cabinet.contractList.size(); j++) {
                        ButtonModel button = cabinet.contractList.get(j);
                        String action = button.action;
                        String desc = button.desc;

                        // 接口返回数据为：1-显示，0-不显示
                        int stat = button.stat;

                        if ("contractStockList".equals(action)) {
                            if (stat == 1) {
                                EmptyCabinetViewHolder.getContractBtn(holder).setVisibility(View.VISIBLE);
                            } else {
                                EmptyCabinetViewHolder.getContractBtn(holder).setVisibility(View.GONE);
                            }
                        } else if ("contractNotify".equals(action)) {

                            if (stat == 1) {
                                EmptyCabinetViewHolder.getRemindBtn(holder).setVisibility(View.VISIBLE);
                            } else {
                                EmptyCabinetViewHolder.getRemindBtn(holder).setVisibility(View.GONE);
                            }
                        }
                    }

                    // bookNewSt must be non-null, because a switch on a null String throws
                    // NullPointerException. 01 shows the order button. 02 and 03 hide it and show
                    // the status text with different messages. A value outside these three changes
                    // neither view.
                    switch (cabinet.bookNewSt) {
                        case "01":
                            EmptyCabinetViewHolder.getOrderBtn(holder).setVisibility(View.VISIBLE);
                            EmptyCabinetViewHolder.getStatusText(holder).setVisibility(View.GONE);
                            break;
                        case "02":
                            EmptyCabinetViewHolder.getOrderBtn(holder).setVisibility(View.GONE);
                            EmptyCabinetViewHolder.getStatusText(holder).setVisibility(View.VISIBLE);
                            // setTextSize takes scaled pixels: 12 for 请到柜前投递 and 14 for 箱格已满.
                            EmptyCabinetViewHolder.getStatusText(holder).setTextSize(12);
                            EmptyCabinetViewHolder.getStatusText(holder).setText("请到柜前投递");
                            break;
                        case "03":
                            EmptyCabinetViewHolder.getOrderBtn(holder).setVisibility(View.GONE);
                            EmptyCabinetViewHolder.getStatusText(holder).setVisibility(View.VISIBLE);
                            EmptyCabinetViewHolder.getStatusText(holder).setTextSize(14);
                            EmptyCabinetViewHolder.getStatusText(holder).setText("箱格已满");
                            break;
                    }
                }

                // Booking mode shows bookable counts and always hides the activity badges; the
                // else branch shows empty-box counts instead.
                if (bookingMode) {

                    EmptyCabinetViewHolder.getBoxNumTitleText(holder).setText("可预订箱数：");
                    // box_num is a format string that takes the big, middle and small counts in
                    // that order.
                    EmptyCabinetViewHolder.getBoxNumText(holder).setText(context.getString(R.string.box_num, String.valueOf(cabinet.bigBookNum), String.valueOf(cabinet.middleBookNum), String.valueOf(cabinet.smallBookNum)));
                    // A total below 1, for example 0, 0 and 0, turns the text red; any total of
                    // one or more, such as 1, 0 and 0, gets the fixed accent colour.
                    if ((cabinet.bigBookNum + cabinet.middleBookNum + cabinet.smallBookNum) < 1) {
                        EmptyCabinetViewHolder.getBoxNumText(holder).setTextColor(Color.RED);
                    } else {
                        EmptyCabinetViewHolder.getBoxNumText(holder).setTextColor(Color.parseColor("#4DC8F1"));
                    }
                    EmptyCabinetViewHolder.getActivityLayout(holder).setVisibility(View.GONE);
                } else {
                    // Restores the layout's own title that the holder saved in the tag, undoing
                    // the booking-mode text if this view was last bound in booking mode.
                    EmptyCabinetViewHolder.getBoxNumTitleText(holder).setText((CharSequence) EmptyCabinetViewHolder.getBoxNumTitleText(holder).getTag());
                    EmptyCabinetViewHolder.getBoxNumText(holder).setText(context.getString(R.string.box_num, String.valueOf(cabinet.bigBoxEmptyNum), String.valueOf(
                            cabinet.middleBoxEmptyNum), String.valueOf(cabinet.smallBoxEmptyNum)));
                    if ((cabinet.bigBoxEmptyNum + cabinet.middleBoxEmptyNum + cabinet.smallBoxEmptyNum) < 1) {
                        EmptyCabinetViewHolder.getBoxNumText(holder).setTextColor(Color.RED);
                    } else {
                        EmptyCabinetViewHolder.getBoxNumText(holder).setTextColor(Color.parseColor("#4DC8F1"));
                    }

                    // Badges show only outside booking mode and in manage mode, and each badge
                    // follows its own boolean on the model.
                    if (manageMode) {
                        EmptyCabinetViewHolder.getActivityLayout(holder).setVisibility(View.VISIBLE);
                        // 营销活动
                        holder.marketingActivities.setVisibility(cabinet.marketSt ? View.VISIBLE : View.GONE);
                        holder.chargeBackActivities.setVisibility(cabinet.chargeBackSt ? View.VISIBLE : View.GONE);
                        // 可领用回馈礼
                        holder.returnGiftUse.setVisibility(cabinet.canBackGiving ? View.VISIBLE : View.GONE);
                    } else {
                        EmptyCabinetViewHolder.getActivityLayout(holder).setVisibility(View.GONE);
                    }
                }

                // Outside manage mode the remind and contract buttons are hidden again here, so a
                // row recycled from a manage-mode bind does not keep them; the order button and
                // status text are not touched on this path.
                if (manageMode) {
                    EmptyCabinetViewHolder.getBoxNumLayout(holder).setVisibility(View.VISIBLE);
                } else {
                    EmptyCabinetViewHolder.getRemindBtn(holder).setVisibility(View.GONE);
                    EmptyCabinetViewHolder.getContractBtn(holder).setVisibility(View.GONE);
                    EmptyCabinetViewHolder.getBoxNumLayout(holder).setVisibility(View.GONE);
                }

                // Handlers are attached on every bind, even to hidden buttons, and each captures
                // this row's cabinet; remind passes only hostId, while the other two pass the
                // whole model.
                EmptyCabinetViewHolder.getRemindBtn(holder).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRemind(cabinet.hostId);
                        }
                    }
                });

                EmptyCabinetViewHolder.getContractBtn(holder).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onContract(cabinet);
                        }
                    }
                });

                EmptyCabinetViewHolder.getOrderBtn(holder).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onOrder(cabinet);
                        }
                    }
                });
                break;
        }

        return convertView;
    }

    /**
     * Callbacks for the three cabinet-row buttons.
     */
    public interface EmptyCabinetActionListener {

        void onRemind(String hostId);

        void onContract(EmptyCabinetModel cabinet);

        void onOrder(EmptyCabinetModel cabinet);
    }

    /**
     * Looks up each child view once when a cabinet row is inflated; the static getters only read
     * the fields of the holder passed in.
     */
    public class EmptyCabinetViewHolder {

        public TextView areaText; // 区域
        public TextView addressText; // 地址

        public TextView boxNumText; // 箱数
        public TextView boxNumTitleText; // 箱数标题

        public TextView remindBtn; // 提醒按钮
        public TextView contractBtn; // 承包按钮
        public TextView orderBtn; // 预订按钮
        public TextView statusText; // 状态提示

        public View boxNumLayout;
        public View activityLayout;

        public TextView marketingActivities;
        public TextView chargeBackActivities;
        public TextView returnGiftUse;

        public EmptyCabinetViewHolder(View convertView) {

            areaText = (TextView) convertView.findViewById(R.id.vallage);
            addressText = (TextView) convertView.findViewById(R.id.address);

            boxNumText = (TextView) convertView.findViewById(R.id.box_num);
            boxNumTitleText = (TextView) convertView.findViewById(R.id.box_num_title);
            // Keep the layout's own title so a rebind outside booking mode can restore it.
            boxNumTitleText.setTag(boxNumTitleText.getText());

            remindBtn = (TextView) convertView.findViewById(R.id.remindBtn);
            contractBtn = (TextView) convertView.findViewById(R.id.contractBtn);
            orderBtn = (TextView) convertView.findViewById(R.id.orderBtn);
            statusText = (TextView) convertView.findViewById(R.id.remindTv);

            boxNumLayout = convertView.findViewById(R.id.box_num_layout);
            activityLayout = convertView.findViewById(R.id.activity_layout);
            marketingActivities = (TextView) convertView.findViewById(R.id.marketing_activities);
            chargeBackActivities = (TextView) convertView.findViewById(R.id.charge_back_activities);
            returnGiftUse = (TextView) convertView.findViewById(R.id.return_gift_use);
        }

        public static TextView getAreaText(EmptyCabinetViewHolder holder) {
            return holder.areaText;
        }

        public static TextView getAddressText(EmptyCabinetViewHolder holder) {
            return holder.addressText;
        }

        public static TextView getContractBtn(EmptyCabinetViewHolder holder) {
            return holder.contractBtn;
        }

        public static TextView getRemindBtn(EmptyCabinetViewHolder holder) {
            return holder.remindBtn;
        }

        public static TextView getOrderBtn(EmptyCabinetViewHolder holder) {
            return holder.orderBtn;
        }

        public static TextView getStatusText(EmptyCabinetViewHolder holder) {
            return holder.statusText;
        }

        public static TextView getBoxNumTitleText(EmptyCabinetViewHolder holder) {
            return holder.boxNumTitleText;
        }

        public static TextView getBoxNumText(EmptyCabinetViewHolder holder) {
            return holder.boxNumText;
        }

        public static View getActivityLayout(EmptyCabinetViewHolder holder) {
            return holder.activityLayout;
        }

        public static View getBoxNumLayout(EmptyCabinetViewHolder holder) {
            return holder.boxNumLayout;
        }
    }
}
