/*
 * Backs a city picker list grouped by first letter: each row shows a city name, and only the first
 * row of each letter group also shows that letter as a header. Sections are keyed by the character
 * code of an item's firstLetter, and every lookup scans the items in order, so headers and jumps
 * line up only when the list is sorted by letter. Taps on a city name go to the registered
 * OnCitySelectListener.
 */
package com.talvatia.courier.adapter;

import android.content.Context;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.LocationModel;

/**
 * 位置选择
 */
public class LocationSelectAdapter extends BaseRecyclerAdapter implements SectionIndexer {

    @Override public int getItemLayoutId(int viewType) {
        return R.layout.item_location_select;
    }

    @Override public MyViewHolder createViewHolder(View itemView, int viewType) {

        return new LocationViewHolder(itemView);
    }

    public OnCitySelectListener listener;

    public LocationSelectAdapter(Context context) {
        super(context);
    }

    @Override public void bindItem(MyViewHolder holder, int position, Object item) {

        LocationViewHolder addressViewHolder = (LocationViewHolder) holder;
        LocationModel locationModel = (LocationModel) item;
        addressViewHolder.cityTv.setText(locationModel.cityNm);

        final LocationModel model = locationModel;

        // The handler reads the listener field at tap time, so a listener set after binding still
        // gets the selection; with none set the tap is ignored.
        addressViewHolder.cityTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) {
                    listener.onCitySelected(model);
                }
            }
        });

        // A header shows when this row is the first index carrying its letter: for firstLetter
        // values B, B, C at positions 0 to 2, only positions 0 and 2 show a letter.
        int section = getSectionForPosition(position);
        if (getPositionForSection(section) == position) {
            addressViewHolder.letterTv.setText(model.firstLetter);
            addressViewHolder.letterTv.setVisibility(View.VISIBLE);
        } else {
            addressViewHolder.letterTv.setVisibility(View.GONE);
        }
    }

    /**
     * Linear scan returning the first index whose firstLetter starts with the given character
     * code, or -1 when no item has it.
     */
    @Override public int getPositionForSection(int 首字) {
        for (int i = 0; i < getItemCount(); i++) {
            if (((LocationModel) items.get(i)).firstLetter.charAt(0) == 首字) return i;
        }
        return -1;
    }

    @Override public int getSectionForPosition(int position) {
        return ((LocationModel) items.get(position)).firstLetter.charAt(0);
    }

    @Override public Object[] getSections() {
        String[] sections = new String[27];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = "" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".charAt(i);
        }
        return sections;
    }

    /**
     * From D with no D rows it tries E, F and so on; from Z onward it jumps to '#' (code 35), and
     * the result is -1 only if '#' has no rows either.
     */
    public int getPositionForChar(char 字符) {
        int section = -1;
        boolean flag = true;
        // walk forward through the letters until a section is found, falling back to '#'
        while (flag) {
            section = getPositionForSection(字符);
            if (section != -1 || 字符 == 35) {
                flag = false;
            } else if (字符 < 90) {
                字符++;
            } else {
                字符 = 35;
            }
        }
        return section;
    }

    /**
     * The key must be non-empty, since only its first character is used.
     */
    public int getPositionForLetter(String key) {
        int section = getPositionForChar(key.charAt(0));
        return section;
    }

    public void setListener(OnCitySelectListener listener) {
        this.listener = listener;
    }

    public interface OnCitySelectListener {
        void onCitySelected(LocationModel location);
    }

    public class LocationViewHolder extends MyViewHolder {
        public TextView letterTv;
        public TextView cityTv;

        public LocationViewHolder(View itemView) {
            super(itemView);
        }

        @Override public void initViews() {
            letterTv = (TextView) findView(R.id.letterTv);
            cityTv = (TextView) findView(R.id.cityTv);
        }
    }
}
