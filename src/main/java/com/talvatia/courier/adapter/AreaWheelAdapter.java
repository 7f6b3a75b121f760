/*
 * Wheel adapter that lists provinces, cities or counties from a list of Province records. The area
 * type fixed at construction decides which name each row shows. Rows are inflated once and reused
 * through a holder kept in the view tag. The row at selectedPosition is drawn larger, bold and in
 * the top-bar colour, and changing either the selection or the items tells the wheel to redraw.
 */
package com.talvatia.courier.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvatia.courier.R;

import app.data.Province;
import lib.wheel.core.adapter.AbstractWheelAdapter;

import java.util.List;

public class AreaWheelAdapter extends AbstractWheelAdapter {

    public enum AreaType{
        PROVINCE, CITY, COUNTRY;
    }

    /**
     * Null until setItems is called. The item count is then zero and getItem returns null.
     */
    public List<? extends Province> items;
    public int selectedPosition = 0;//选择项
    public Context context;
    public AreaType areaType;

    public AreaWheelAdapter(Context context, AreaType areaType) {
        this.context = context;
        this.areaType = areaType;
    }



    @Override
    public View getItemView(int position, View view, ViewGroup viewGroup) {
        AreaWheelHolder holder;
        if(view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_wheel_tv, viewGroup, false);
            holder = new AreaWheelHolder();
            holder.textView = (TextView) view.findViewById(R.id.tv);
            view.setTag(holder);
        } else {
            holder = (AreaWheelHolder) view.getTag();
        }
        //数据填充
        Province area = getItem(position);
        if(area != null) {
            // One Province list type serves all three wheels and only the getter differs. A CITY
            // adapter, for example, shows getCityNm of each record.
            switch (areaType){
                case PROVINCE:
                    holder.textView.setText(area.getProvNm());
                    break;
                case CITY:
                    holder.textView.setText(area.getCityNm());
                    break;
                case COUNTRY:
                    holder.textView.setText(area.getCountyNm());
                    break;
            }

        }

        // Example: with selectedPosition 2, row 2 gets size 16, bold, top-bar colour, and every
        // other row gets 12, plain, black. Both branches set every style, so a reused view keeps
        // no earlier styling.
        if(selectedPosition == position) {
            //选择项文字大小
            holder.textView.setTextSize(16);
        } else {
            holder.textView.setTextSize(12);
        }

        if(selectedPosition == position) {
            //选择项文字颜色
            holder.textView.setTextColor(context.getResources().getColor(R.color.top_bar));
            holder.textView.getPaint().setFakeBoldText(true);//加粗
        } else {
            holder.textView.getPaint().setFakeBoldText(false);
            holder.textView.setTextColor(Color.BLACK);
        }

        return view;

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public Province getItem(int index) {
        // Indices at or past the end return null instead of throwing. getItemView then skips
        // setting the text.
        if(items != null && index < items.size()) {
            return items.get(index);
        }

        return null;
    }

    public List<? extends Province> getItems() {
        return items;
    }

    /**
     * Redraws so the size, bold and colour move to the new row.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataChanged();
    }

    public void setItems(List<? extends Province> items) {
        // The list is held by reference, not copied.
        this.items = items;
        notifyDataChanged();
    }

    public class AreaWheelHolder {
        public TextView textView;
    }
}
