/*
 * Lists cities grouped under first-letter headers and lets a side index jump to a letter. As a
 * SectionIndexer it uses the character code of each city's firstLetter as the section value:
 * getSectionForPosition returns it and getPositionForSection scans for the first row holding it.
 * bindItem shows the letter header only on that first row, and city taps go to
 * OnCitySelectListener.
 */
package app.courier.adapter;

import android.content.Context;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.LocationModel;

public class LocationAdapter extends BaseRecyclerAdapter implements SectionIndexer {

    /**
     * May be null; taps are then ignored.
     */
    public OnCitySelectListener listener;

    public void setListener(OnCitySelectListener listener) {
        this.listener = listener;
    }

    public LocationAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId(int type) {
        return R.layout.item_location_select;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        return new CityViewHolder(view);
    }

    @Override
    public void bindItem(BaseViewHolder baseViewHolder, int position, Object item) {
        CityViewHolder viewHolder = (CityViewHolder) baseViewHolder;
        final LocationModel city = (LocationModel) item;
        viewHolder.cityTv.setText(city.cityNm);
        viewHolder.cityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCitySelected(city);
                }
            }
        });

        // The header appears only on the first row whose firstLetter starts with this character;
        // e.g. rows starting A, A, B show A on row 0 and B on row 2. Each call scans from the top,
        // so binding cost grows with list length.
        int section = getSectionForPosition(position);
        if (getPositionForSection(section) == position) {
            viewHolder.letterTv.setText(city.firstLetter);
            viewHolder.letterTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.letterTv.setVisibility(View.GONE);
        }
    }

    /**
     * Walks upward from letter to 'Z', then falls back to '#'. It returns -1 only when '#' is also
     * absent. Example: with no 'C' cities, 'C' returns the first 'D' position. A lowercase letter
     * is above 'Z', so it goes straight to '#'.
     */
    public int findPositionForChar(char letter) {
        boolean searching = true;
        int position = -1;
        while (searching) { //循环查找
            position = getPositionForSection(letter);
            if (position == -1 && letter != '#') { //没找到
                // Each miss moves to the next character code; starting from 'A' this is at most 26
                // lookups plus one for '#'.
                if (letter < 'Z') {
                    letter++;
                } else {
                    letter = '#';
                }
            } else {
                searching = false;
            }
        }
        return position;
    }

    /**
     * Only the first character is used, so str must not be empty; charAt throws
     * StringIndexOutOfBoundsException otherwise.
     */
    public int findPositionForLetter(String str) {
        return findPositionForChar(str.charAt(0));
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns the first match, so repeated letters resolve to the earliest row; every
        // firstLetter must be non-empty.
        for (int i = 0; i < getItemCount(); i++) {
            LocationModel model = (LocationModel) items.get(i);
            char firstChar = model.firstLetter.charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        LocationModel model = (LocationModel) items.get(position);
        return model.firstLetter.charAt(0);  //返回此位置item所属组的id
    }

    @Override
    public Object[] getSections() {
        // Fixed 27 labels, A to Z then #, regardless of which letters the list holds.
        String str = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
        String[] arr = new String[27];
        for (int i = 0; i < 27; i++) {
            arr[i] = "" + str.charAt(i);
        }
        return arr;
    }

    public class CityViewHolder extends BaseViewHolder {

        public TextView letterTv;
        public TextView cityTv;

        public CityViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews() {
            letterTv = (TextView) findView(R.id.letterTv);
            cityTv = (TextView) findView(R.id.cityTv);
        }
    }

    public interface OnCitySelectListener {
        void onCitySelected(LocationModel locationModel);
    }
}
