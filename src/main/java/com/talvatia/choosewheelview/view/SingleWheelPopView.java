/*
 * Connects a WheelView to a KeyValueModel list: setupWheels builds the adapter and hooks up the
 * wheel, setModels fills the adapter, and the wheel's changing listener keeps the adapter's
 * highlighted index on the row under the wheel. The adapter is created only in setupWheels, so
 * setModels, setSelectedIndex and onOkClicked need it to have run first. The click listener gets
 * the chosen model from onOkClicked and from setSelectedIndex with notify, and neither calls it
 * when the index has no item.
 */
package com.talvatia.choosewheelview.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvatia.choosewheelview.R;
import com.talvatia.choosewheelview.model.KeyValueModel;
import com.talvatia.courier.view.OnWheelChangedListener;

import lib.wheel.core.adapter.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One-wheel picker over KeyValueModel options; OK reports the option under the wheel.
 */
public class SingleWheelPopView extends BaseWheelPopView {

    public interface OnSingleWheelViewClickListener {
        void onSingleWheelViewClick(KeyValueModel model, SingleWheelPopView popView);
    }

    public SingleWheelAdapter adapter;
    public OnSingleWheelViewClickListener clickListener;

    public SingleWheelPopView(Context context) {
        super(context);
    }

    @Override
    public void setupWheels() {
        setShowCengter(true);
        adapter = new SingleWheelAdapter(getContext());
        wheel1.setVisibility(View.VISIBLE);
        // With no adapter yet the wheel only stores index 0. The changing listener is added
        // afterwards, so no listener hears this first move.
        wheel1.setCurrentItem(0);
        wheel1.setViewAdapter(adapter);
        wheel1.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Without this the larger bold row would stay on the old index while the wheel
                // moves.
                adapter.setCurrentIndex(wheel.getCurrentItem());
            }
        });
    }

    public void setModels(List<KeyValueModel> models) {
        adapter.setData(models);
    }

    public void setOnSingleWheelViewClickListener(OnSingleWheelViewClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Moves the wheel to the option; with notify, the listener hears it as if OK was tapped.
     */
    public void setSelectedIndex(int index, boolean notify) {
        wheel1.setCurrentItem(index);
        // This is set here too because the wheel notifies only when the index really changes and
        // is in range. An unchanged index or an empty list would otherwise leave the highlight
        // behind.
        adapter.setCurrentIndex(index);
        if (notify && clickListener != null && adapter.getItem(index) != null) {
            clickListener.onSingleWheelViewClick(adapter.getItem(index), this);
        }
    }

    @Override
    public void onOkClicked() {
        super.onOkClicked();
        // An empty list gives null here, so tapping OK with no options reports nothing.
        KeyValueModel model = adapter.getItem(wheel1.getCurrentItem());
        if (clickListener != null && model != null) {
            clickListener.onSingleWheelViewClick(model, this);
        }
    }

    public class SingleWheelAdapter extends AbstractWheelAdapter {
        public Context context;
        public List<KeyValueModel> data = new ArrayList<>();
        public int currentIndex;

        public SingleWheelAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<KeyValueModel> models) {
            // A null list becomes an empty one; otherwise the caller's list itself is kept, so
            // later edits to it show after the next notify.
            data = models == null ? new ArrayList<KeyValueModel>() : models;
            notifyDataChanged();
        }

        public KeyValueModel getItem(int index) {
            return index >= 0 && index < data.size() ? data.get(index) : null;
        }

        public void setCurrentIndex(int index) {
            currentIndex = index;
            notifyDataChanged();
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public View getItemView(int index, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_wheel_tv, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv);
            tv.setText(data.get(index).key);
            boolean selected = index == currentIndex;
            // Only the row whose index equals currentIndex is drawn at 16sp, bold and in the top
            // bar color; every other row is 12sp and black.
            tv.setTextSize(selected ? 16f : 12f);
            tv.getPaint().setFakeBoldText(selected);
            tv.setTextColor(selected ? context.getResources().getColor(R.color.top_bar) : Color.BLACK);
            return convertView;
        }
    }
}
