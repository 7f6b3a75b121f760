/*
 * Renders one ListView row per BoxModel in one of two modes. Detailed mode shows the three boxNum
 * counts, up to two contract action buttons, the overNum and upPickNum labels and an order button.
 * Compact mode shows area and short address with an arrow, alternating backgrounds and a
 * highlighted selected row. getView reuses rows through a tag-held ViewHolder, resets visibility
 * for the current mode, fills text, then wires listeners that forward the row's box to
 * OnBoxActionListener, while the fault button starts FaultFeedBackActivity itself. setDetailed
 * does not notify, so it should be called before setBoxes or be followed by a refresh.
 */
package app.courier.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.FaultFeedBackActivity;
import com.talvatia.courier.model.BoxModel;
import com.talvatia.courier.model.ButtonModel;

import java.util.List;

/**
 * 箱子列表adapter
 */
public class BoxListAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public List<BoxModel> boxes;
    public OnBoxActionListener actionListener;
    /**
     * Read on every getView call, so a change shows only when rows are next drawn.
     */
    public boolean detailed = false;
    /**
     * Index of the row highlighted in compact mode; -1 matches no row. Callers set it directly,
     * and the adapter never changes it.
     */
    public int selectedPosition = -1;


    public BoxListAdapter(Context context) {

        this.context = context;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setBoxes(List<BoxModel> boxes) {

        this.boxes = boxes;
        notifyDataSetChanged();
    }

    public void setActionListener(OnBoxActionListener listener) {

        this.actionListener = listener;
    }

    /**
     * 设置true时，显示详细信息
     *
     * @param detailed
     */
    public void setDetailed(boolean detailed) {

        this.detailed = detailed;
    }


    @Override
    public int getCount() {

        return boxes == null ? 0 : boxes.size();
    }

    @Override
    public Object getItem(int position) {

        return boxes.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder vh;
        if (convertView == null) {
            // Inflated without a parent, so the layout params on the item layout's root are not
            // applied.
            convertView = inflater.inflate(R.layout.item_box_layout, null);
            vh = new ViewHolder();
            vh.villageText = (TextView) convertView.findViewById(R.id.vallage);
            vh.addressText = (TextView) convertView.findViewById(R.id.address);
            vh.boxNumText = (TextView) convertView.findViewById(R.id.box_num);
            vh.faultButton = (TextView) convertView.findViewById(R.id.fault_btn);
            vh.orderButton = (TextView) convertView.findViewById(R.id.order_btn);
            vh.contractButton = (TextView) convertView.findViewById(R.id.contract);
            vh.chargeContractButton = (TextView) convertView.findViewById(R.id.charge_contract);
            vh.overduePkgText = (TextView) convertView.findViewById(R.id.overdue_pkg);
            vh.noTakeOutText = (TextView) convertView.findViewById(R.id.no_take_out_pkg);
            vh.arrowRight = (ImageView) convertView.findViewById(R.id.arrow_right);
            vh.boxNumLayout = convertView.findViewById(R.id.box_num_layout);
            vh.divider = convertView.findViewById(R.id.line);
            vh.contentView = convertView.findViewById(R.id.content_view);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Visibility is reset on every call because a recycled row may have been drawn for another
        // box; both contract buttons start hidden and only the loop below shows them.
        if (detailed) {

            vh.orderButton.setVisibility(View.INVISIBLE);
            vh.contractButton.setVisibility(View.INVISIBLE);
            vh.overduePkgText.setVisibility(View.VISIBLE);
            vh.noTakeOutText.setVisibility(View.VISIBLE);
            vh.boxNumLayout.setVisibility(View.VISIBLE);
            vh.chargeContractButton.setVisibility(View.GONE);
            vh.arrowRight.setVisibility(View.INVISIBLE);
        } else {

            // Compact mode hides every action and count view, leaving village, address and the
            // arrow.
            vh.orderButton.setVisibility(View.INVISIBLE);
            vh.contractButton.setVisibility(View.GONE);
            vh.chargeContractButton.setVisibility(View.GONE);
            vh.faultButton.setVisibility(View.GONE);
            vh.boxNumLayout.setVisibility(View.GONE);
            vh.overduePkgText.setVisibility(View.GONE);
            vh.noTakeOutText.setVisibility(View.GONE);
            vh.arrowRight.setVisibility(View.VISIBLE);
        }

        final BoxModel box = boxes.get(position);

        vh.villageText.setText(box.areaNm);
        vh.addressText.setText(box.hostAddrShort);
        // Fills the box_num format string with the three counts in big, middle, small order.
        vh.boxNumText.setText(context.getString(R.string.box_num, String.valueOf(box.boxNumBig), String
                .valueOf(box.boxNumMiddle), String.valueOf(box.boxNumSmall)));
        if (detailed) {
            int count = 0;
            // Walks contractList in order. The first enabled entry (stat 1) whose action is
            // contractStockList or contractNotify takes the main button, hides the second and ends
            // the loop. Otherwise the first enabled entry takes the main button, and each later
            // enabled entry overwrites the second, so the last one wins. Example: A(1), B(0),
            // C(1), D(1) gives A on the main button and D on the second; if C were contractNotify,
            // the loop would stop at C, with C on the main button and the second hidden.
            for (int i = 0; i < box.contractList.size(); i++) {

                ButtonModel item = box.contractList.get(i);
                String action = item.action;
                String desc = item.desc;
                int stat = item.stat;
                if (("contractStockList".equals(action) || "contractNotify".equals(action)) && stat == 1) {

                    vh.contractButton.setText(desc);
                    vh.contractButton.setTag(action);
                    vh.contractButton.setVisibility(View.VISIBLE);
                    if(vh.chargeContractButton.getVisibility() == View.VISIBLE){

                        vh.chargeContractButton.setVisibility(View.GONE);
                    }

                    break;
                }

                if (stat == 1) {
                    if(count == 0){

                        vh.contractButton.setText(desc);
                        vh.contractButton.setTag(action);
                        vh.contractButton.setVisibility(View.VISIBLE);

                        count ++;
                    }else {

                        vh.chargeContractButton.setText(desc);
                        vh.chargeContractButton.setTag(action);
                        vh.chargeContractButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Each label is fixed text around a count: overNum here and upPickNum on the next
            // line.
            vh.overduePkgText.setText("\u903e\u671f\uff08" + box.overNum + "\uff09");
            vh.noTakeOutText.setText("\u672a\u53d6\u4ef6\uff08" + box.upPickNum + "\uff09");
        }

        if (detailed) {
            // 格口数量是否小于1
            if (box.boxNumBig + box.boxNumMiddle + box.boxNumSmall < 1) {
                // Red when the three counts sum to less than 1, green otherwise; for example 0+0+1
                // is green.
                vh.boxNumText.setTextColor(Color.RED);
            } else {
                vh.boxNumText.setTextColor(context.getResources().getColor(R.color.green));
            }

            // The order button shows only when bookSt is true and the three book counts sum to at
            // least 1; bookSt true with 0, 0, 0 keeps it hidden.
            if (box.bookNumBig + box.bookNumMiddle + box.bookNumSmall < 1 || !box.bookSt) {
                vh.orderButton.setVisibility(View.INVISIBLE);
            } else {
                vh.orderButton.setVisibility(View.VISIBLE);
            }
        }

        // Listeners are set on every bind, replacing those of the row's previous box, and each
        // captures this call's box and position.
        vh.orderButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (actionListener != null) {
                    actionListener.onOrderClick(box);
                }
            }
        });

        vh.contractButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (actionListener != null) {

                    // The tag holds the action the contract loop stored for this row, so the click
                    // follows the entry the row was last bound with.
                    String action = (String) v.getTag();
                    if ("contractStockList".equals(action) ) {

                        actionListener.onStockListClick(box);
                    }else if("contractNotify".equals(action)){
                        actionListener.onNotifyClick(box,position);
                    } else {

                        actionListener.onContractAction(box, action);
                    }
                }
            }
        });

        vh.chargeContractButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (actionListener != null) {

                    actionListener.onContractAction(box, (String)v.getTag());
                }
            }
        });

        vh.overduePkgText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (actionListener != null) {
                    // The overdue label passes true and the untaken label below passes false, both
                    // keyed by the box's hostId.
                    actionListener.onPackageFilter(true,box.hostId);
                }
            }
        });

        vh.noTakeOutText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (actionListener != null) {
                    actionListener.onPackageFilter(false,box.hostId);
                }
            }
        });
        vh.faultButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, FaultFeedBackActivity.class);
                // putExtra accepts the box only because BoxModel is Serializable or Parcelable.
                intent.putExtra("_model", box);
                context.startActivity(intent);
            }
        });

        // The last row hides its divider; compact mode further down hides every divider.
        if (position == getCount() - 1) {
            vh.divider.setVisibility(View.GONE);
        } else {
            vh.divider.setVisibility(View.VISIBLE);
        }

        if (!detailed) {

            // Even rows get item1_default_color and odd rows item_default_color, and the selected
            // row overrides either one.
            if ((position % 2) == 0) {
                vh.contentView.setBackgroundResource(R.color.item1_default_color);
            } else
                vh.contentView.setBackgroundResource(R.color.item_default_color);

            if (position == selectedPosition) {
                vh.contentView.setBackgroundResource(R.color.item_pressed_color);
            }

            vh.divider.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Child views of one row, kept as the row's tag so findViewById runs only when the row is
     * first inflated.
     */
    public class ViewHolder {
        public TextView villageText, addressText, boxNumText, faultButton, orderButton, contractButton,chargeContractButton,overduePkgText, noTakeOutText;
        public View contentView, divider, boxNumLayout;
        public ImageView arrowRight;
    }

    /**
     * Callbacks get the row's box, or only its hostId for package filters.
     */
    public interface OnBoxActionListener {

        public void onNotifyClick(BoxModel box,int position);
        public void onContractAction(BoxModel boxModel, String action);

        public void onStockListClick(BoxModel box);

        public void onOrderClick(BoxModel box);

        public void onPackageFilter(boolean overdue, String hostId);
    }
}
