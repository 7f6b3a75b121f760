/*
 * A two-wheel picker for a year and a month. The year wheel lists 2020 through the current year
 * and the month wheel lists 1 to 12, each backed by its own DateWheelAdapter. Both wheels push
 * their current position into their adapter on every change and when a scroll ends, so the adapter
 * can restyle the selected row. On OK the pop-up starts dismissing, then reports the chosen year
 * and month, with months numbered from 1, to the listener if one is set.
 */
package com.talvatia.choosewheelview.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvatia.choosewheelview.R;

import lib.wheel.core.adapter.AbstractWheelAdapter;
import com.talvatia.courier.view.OnWheelChangedListener;
import com.talvatia.courier.view.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateWheelPopView extends BaseWheelPopView {
    public DateWheelAdapter monthAdapter;
    public final int startYear;
    public OnDateSelectListener dateSelectListener;
    public DateWheelAdapter yearAdapter;

    public interface OnDateSelectListener {
        void onDateSelected(int year, int month);
    }

    public DateWheelPopView(Context context) {
        super(context);
        this.startYear = 2020;
    }

    @Override
    public void setupWheels() {
        setShowCengter(true);
        // The second argument is the unit appended to each row's text, giving rows such as 2021 年.
        this.yearAdapter = new DateWheelAdapter(getContext(), "年");
        this.monthAdapter = new DateWheelAdapter(getContext(), "月");
        this.wheel1.setVisibility(View.VISIBLE);
        this.wheel1.setCurrentItem(0);
        this.wheel1.setViewAdapter(this.yearAdapter);
        this.wheel1.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                // Both listeners feed the new position into the adapter, whose setCurrentIndex
                // redraws so the selected row is restyled.
                DateWheelPopView.this.yearAdapter.setCurrentIndex(wheelView.getCurrentItem());
            }
        });
        this.wheel1.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheelView) {
            }

            @Override
            public void onScrollingFinished(WheelView wheelView) {
                DateWheelPopView.this.yearAdapter.setCurrentIndex(wheelView.getCurrentItem());
            }
        });
        this.wheel2.setVisibility(View.VISIBLE);
        this.wheel2.setCurrentItem(0);
        this.wheel2.setViewAdapter(this.monthAdapter);
        this.wheel2.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                DateWheelPopView.this.monthAdapter.setCurrentIndex(wheelView.getCurrentItem());
            }
        });
        this.wheel2.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheelView) {
            }

            @Override
            public void onScrollingFinished(WheelView wheelView) {
                DateWheelPopView.this.monthAdapter.setCurrentIndex(wheelView.getCurrentItem());
            }
        });
        Calendar calendar = Calendar.getInstance();
        // The current year becomes the last year in the list.
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.get(Calendar.MONTH);
        // Example: with a current year of 2024, the list is 2020 to 2024, five rows. A clock set
        // before 2020 gives an empty list, and the reported year is then 0.
        this.yearAdapter.setData(buildRange(2020, currentYear));
        // Months are the values 1 to 12, not Calendar's 0-based MONTH.
        this.monthAdapter.setData(buildRange(1, 12));
    }

    public void setSelectListener(OnDateSelectListener onDateSelectListener) {
        this.dateSelectListener = onDateSelectListener;
    }

    /**
     * Inclusive on both ends, and empty when from > to. buildRange(1, 12) yields 12 values.
     */
    private List<Integer> buildRange(int from, int to) {
        List<Integer> values = new ArrayList<>();
        while (from <= to) {
            values.add(from);
            from++;
        }
        return values;
    }

    @Override
    public void onOkClicked() {
        super.onOkClicked();
        if (this.dateSelectListener != null) {
            // getItem falls back to 0 for an index past the data, so the listener can receive 0
            // for either value.
            this.dateSelectListener.onDateSelected(this.yearAdapter.getItem(this.wheel1.getCurrentItem()), this.monthAdapter.getItem(this.wheel2.getCurrentItem()));
        }
    }

    /**
     * currentIndex marks the row drawn as selected; it starts at 0, matching both wheels' starting
     * position.
     */
    public class DateWheelAdapter extends AbstractWheelAdapter {
        public int currentIndex = 0;
        public Context mContext;
        public List<Integer> mData;
        public String title;

        public class ItemViewHolder {
            public TextView tv;

            public ItemViewHolder() {
            }
        }

        public DateWheelAdapter(Context context, String title) {
            this.mContext = context;
            this.title = title;
        }

        @Override
        public View getItemView(int position, View view, ViewGroup viewGroup) {
            ItemViewHolder itemViewHolder;
            // Reuses a recycled row and its holder when one is passed in; the holder is kept as
            // the row's tag.
            if (view == null) {
                view = LayoutInflater.from(this.mContext).inflate(R.layout.item_wheel_tv, viewGroup, false);
                itemViewHolder = new ItemViewHolder();
                itemViewHolder.tv = (TextView) view.findViewById(R.id.tv);
                view.setTag(itemViewHolder);
            } else {
                itemViewHolder = (ItemViewHolder) view.getTag();
            }
            itemViewHolder.tv.setText(String.valueOf(this.mData.get(position)) + " " + this.title);
            // The selected row is drawn at 16 sp, bold, in the top_bar color; every other row is
            // 12 sp, plain and black, which also resets recycled rows.
            if (this.currentIndex == position) {
                itemViewHolder.tv.setTextSize(16.0f);
            } else {
                itemViewHolder.tv.setTextSize(12.0f);
            }
            if (this.currentIndex == position) {
                itemViewHolder.tv.setTextColor(this.mContext.getResources().getColor(R.color.top_bar));
                itemViewHolder.tv.getPaint().setFakeBoldText(true);
            } else {
                itemViewHolder.tv.getPaint().setFakeBoldText(false);
                itemViewHolder.tv.setTextColor(Color.BLACK);
            }
            return view;
        }

        @Override
        public int getItemCount() {
            if (this.mData == null) {
                return 0;
            }
            return this.mData.size();
        }

        public int getItem(int index) {
            // Returns 0 when there is no data or the index is at or past the end; a negative index
            // still throws.
            return (this.mData == null || index >= this.mData.size()) ? 0 : this.mData.get(index);
        }

        public void setData(List<Integer> list) {
            // The list is kept as given, and no redraw is requested here.
            this.mData = list;
        }

        public void setCurrentIndex(int index) {
            // Every change calls notifyDataChanged, so rows are rebuilt with the new highlight.
            this.currentIndex = index;
            notifyDataChanged();
        }
    }
}
