/*
 * Shows cabinet rows in one of two shapes chosen by isBoxMode, with BoxModel or EmptyCabinetModel
 * items held in one untyped list. Each bind fills the area name, short address and box count line.
 * It then sets the contract and remind buttons from the item's contractList and the remind text
 * from its bookNewSt code. Taps go to an OnCabinetActionListener: the contract button hands over a
 * BoxModel in both modes, and the remind button hands over the host id. setCabinets replaces the
 * list, addCabinets grows it and clear empties it. isBoxMode must match the item type before rows
 * are drawn.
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
import com.talvatia.courier.model.BoxModel;
import com.talvatia.courier.model.ButtonModel;
import com.talvatia.courier.model.EmptyCabinetModel;

import java.util.List;

public class EmptyCabinetAdapter extends BaseAdapter {

    /**
     * Selects which model class getView casts each item to. setBoxMode changes it without
     * refreshing, so the change shows only on the next bind.
     */
    public boolean isBoxMode;
    /**
     * A raw list holding either BoxModel or EmptyCabinetModel items. An item whose type disagrees
     * with isBoxMode fails the cast in getView.
     */
    public List cabinets;
    public LayoutInflater inflater;
    public Context context;
    public OnCabinetActionListener listener;

    public EmptyCabinetAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The first call adopts the given list object itself, so later calls append into that same
     * object and the caller's list grows with it. It therefore has to be a modifiable list.
     */
    public void addCabinets(List newCabinets) {
        if (cabinets == null) {
            cabinets = newCabinets;
        } else {
            cabinets.addAll(newCabinets);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place, which also empties any caller list adopted by addCabinets or
     * setCabinets. A null list is left alone, with no refresh.
     */
    public void clear() {
        if (cabinets != null) {
            cabinets.clear();
            notifyDataSetChanged();
        }
    }

    public void setBoxMode(boolean boxMode) {
        isBoxMode = boxMode;
    }

    public void setListener(OnCabinetActionListener listener) {
        this.listener = listener;
    }

    public void setCabinets(List list) {
        this.cabinets = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (cabinets == null)
            return 0;
        else
            return cabinets.size();
    }

    @Override
    public Object getItem(int position) {
        return cabinets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CabinetViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_empty_cabinet, null);
            holder = new CabinetViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CabinetViewHolder) convertView.getTag();
        }
        int bookState = -1;
        List<ButtonModel> contractList;//按钮list
        final String bookNewSt;//order预约状态
        final String hostId;
        // Both buttons are hidden first, so a recycled row shows only the buttons that this item's
        // contractList turns on below.
        CabinetViewHolder.getContractButton(holder).setVisibility(View.GONE);
        CabinetViewHolder.getRemindButton(holder).setVisibility(View.GONE);
        if (isBoxMode) {
            final BoxModel boxModel = (BoxModel) cabinets.get(position);
            holder.getVillageView().setText(boxModel.areaNm);//小区名
            holder.getAddressView().setText(boxModel.hostAddrShort);//小区地址
            holder.getBoxNumView().setText(context.getString(R.string.box_num,
                    String.valueOf(boxModel.boxNumBig),
                    String.valueOf(boxModel.boxNumMiddle),
                    String.valueOf(boxModel.boxNumSmall)));
            // The count text turns red when the three counts add up to less than 1, for example
            // 0+0+0. Otherwise it takes the fixed highlight colour, for example for 2+0+1=3.
            if ((boxModel.boxNumBig + boxModel.boxNumMiddle + boxModel.boxNumSmall ) < 1 ) {
                holder.getBoxNumView().setTextColor(Color.RED);
            } else {
                holder.getBoxNumView().setTextColor(Color.parseColor("#4DC8F1"));
            }
            contractList = boxModel.contractList;
            bookNewSt = boxModel.bookNewSt;
            hostId = boxModel.hostId;
            // In box mode the bound BoxModel itself goes to the listener.
            CabinetViewHolder.getContractButton(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCabinetSelected(boxModel);
                    }
                }
            });
        } else {
            final EmptyCabinetModel emptyCabinetModel = (EmptyCabinetModel) cabinets.get(position);
            holder.getVillageView().setText(emptyCabinetModel.areaNm);
            holder.getAddressView().setText(emptyCabinetModel.hostAddrShort);
            holder.getBoxNumView().setText(context.getString(R.string.box_num,
                    String.valueOf(emptyCabinetModel.bigBoxEmptyNum),
                    String.valueOf(emptyCabinetModel.middleBoxEmptyNum),
                    String.valueOf(emptyCabinetModel.smallBoxEmptyNum)));
            if ((emptyCabinetModel.bigBoxEmptyNum + emptyCabinetModel.middleBoxEmptyNum + emptyCabinetModel.smallBoxEmptyNum ) < 1 ) {
                holder.getBoxNumView().setTextColor(Color.RED);
            } else {
                holder.getBoxNumView().setTextColor(Color.parseColor("#4DC8F1"));
            }
            contractList = emptyCabinetModel.contractList;
            bookNewSt = emptyCabinetModel.bookNewSt;
            hostId = emptyCabinetModel.hostId;
            // In the other mode a fresh BoxModel is built from the empty-cabinet item with an
            // empty bookContent, so onCabinetSelected gets the same type in both modes. Only
            // hostId, areaNm and hostAddrShort are copied.
            CabinetViewHolder.getContractButton(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        BoxModel boxModel = new BoxModel();
                        boxModel.hostId = emptyCabinetModel.hostId;
                        boxModel.bookContent = "";
                        boxModel.areaNm = emptyCabinetModel.areaNm;
                        boxModel.hostAddrShort = emptyCabinetModel.hostAddrShort;
                        listener.onCabinetSelected(boxModel);
                    }
                }
            });
        }
        // Action "contractStockList" controls the contract button and "contractNotify" controls
        // the remind button. Stat 1 shows the button and any other stat hides it. Entries are
        // applied in order, so a repeated action is decided by its later entry, and other actions
        // are ignored.
        for (int k = 0; k < contractList.size(); k++) {
            //判断快件操作按钮类型
            String action = contractList.get(k).action;
            String desc = contractList.get(k).desc;
            int stat = contractList.get(k).stat;
            if ("contractStockList".equals(action)) {
                if (stat == 1) {
                    CabinetViewHolder.getContractButton(holder).setVisibility(View.VISIBLE);
                } else {
                    CabinetViewHolder.getContractButton(holder).setVisibility(View.GONE);
                }
            } else if ("contractNotify".equals(action)) {
                if (stat == 1) {
                    CabinetViewHolder.getRemindButton(holder).setVisibility(View.VISIBLE);
                } else {
                    CabinetViewHolder.getRemindButton(holder).setVisibility(View.GONE);
                }
            }
        }

        // "01" hides the remind text, "02" shows the deliver-at-cabinet notice at 12sp, and "03"
        // shows the boxes-full notice at 14sp. Any other code hides the text and leaves bookState
        // at -1.
        switch (bookNewSt) {
            case "01":
                CabinetViewHolder.getRemindText(holder).setVisibility(View.GONE);
                bookState = 0;
                break;
            case "02":
                CabinetViewHolder.getRemindText(holder).setVisibility(View.VISIBLE);
                CabinetViewHolder.getRemindText(holder).setTextSize(12);
                CabinetViewHolder.getRemindText(holder).setText("请到柜前投递");
                bookState=1;
                break;
            case "03":
                CabinetViewHolder.getRemindText(holder).setVisibility(View.VISIBLE);
                CabinetViewHolder.getRemindText(holder).setTextSize(14);
                CabinetViewHolder.getRemindText(holder).setText("箱格已满");
                bookState=2;
                break;
            default:
                CabinetViewHolder.getRemindText(holder).setVisibility(View.GONE);
                break;
        }
        // States 1 and 2 hide the order button. States 0 and -1 leave it as it is, and the holder
        // constructor has already hidden it.
        switch (bookState) {
            case 0:
                break;
            case 1:
                //请到柜前投递
                CabinetViewHolder.getOrderButton(holder).setVisibility(View.GONE);
                break;
            case 2:
                //箱格已满
                CabinetViewHolder.getOrderButton(holder).setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // The remind handler is reset on every bind with this row's hostId, taken from whichever
        // model type is in use.
        CabinetViewHolder.getRemindButton(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHostClicked(hostId);
                }
            }
        });
        return convertView;
    }

    public interface OnCabinetActionListener {
        void onHostClicked(String hostId);
        void onCabinetSelected(BoxModel boxModel);
    }

    /**
     * Finds all row views once per inflated row. The order button starts hidden here, and getView
     * sets it only to GONE.
     */
    public static class CabinetViewHolder {
        public TextView villageView;
        public TextView addressView;
        public TextView boxNumView;
        public TextView boxNumTitleView;
        public TextView remindButton;
        public TextView contractButton;
        public TextView orderButton;
        public TextView remindText;
        public View boxNumLayout;
        public CabinetViewHolder(View view) {
            villageView = (TextView) view.findViewById(R.id.vallage);
            addressView = (TextView) view.findViewById(R.id.address);
            boxNumView = (TextView) view.findViewById(R.id.box_num);
            boxNumTitleView = (TextView) view.findViewById(R.id.box_num_title);
            remindButton = (TextView) view.findViewById(R.id.remindBtn);
            contractButton = (TextView) view.findViewById(R.id.contractBtn);
            orderButton = (TextView) view.findViewById(R.id.orderBtn);
            remindText = (TextView) view.findViewById(R.id.remindTv);
            boxNumLayout = view.findViewById(R.id.box_num_layout);
            orderButton.setVisibility(View.GONE);
        }

        /**
         * These static getters take the holder as an argument and return its field, giving the
         * same views as the instance getters.
         */
        public static TextView getContractButton(CabinetViewHolder holder) {
            return holder.contractButton;
        }

        public static TextView getRemindButton(CabinetViewHolder holder) {
            return holder.remindButton;
        }

        public TextView getVillageView() {
            return villageView;
        }

        public TextView getAddressView() {
            return addressView;
        }

        public TextView getBoxNumView() {
            return boxNumView;
        }

        public static TextView getRemindText(CabinetViewHolder holder) {
            return holder.remindText;
        }

        public static TextView getOrderButton(CabinetViewHolder holder) {
            return holder.orderButton;
        }
    }
}
