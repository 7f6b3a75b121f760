/*
 * Feeds CompanyModel items to a recycler list grouped by the first character of ccyNmFst, and acts
 * as a SectionIndexer for a letter sidebar. A section is identified by that character's code, not
 * by an index into getSections. getSectionForPosition returns the code, and getPositionForSection
 * scans for the first item whose ccyNmFst starts with it. bindItem uses that pair to show a letter
 * header on the first row of each group. findPositionForString and findPositionForLetter turn a
 * tapped letter into a scroll position, and taps on a row's name go to an OnCompanySelectListener.
 */
package app.courier.adapter;

import android.content.Context;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.CompanyModel;

public class CompanyIndexAdapter extends BaseRecyclerAdapter implements SectionIndexer {

    public OnCompanySelectListener listener;

    public CompanyIndexAdapter(Context context) {
        super(context);
    }

    public void setListener(OnCompanySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(BaseViewHolder baseViewHolder, int position, Object item) {
        CompanyIndexViewHolder holder = (CompanyIndexViewHolder) baseViewHolder;
        final CompanyModel model = (CompanyModel) item;
        holder.cityView.setText(model.ccyNm);
        holder.cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCompanySelected(model);
                }
            }
        });
        // A header shows when this row is the first with its initial. For initials A, A, B, rows 0
        // and 2 show headers and row 1 hides its own. With unsorted items, a header appears only
        // at the first occurrence of each initial.
        if (getPositionForSection(getSectionForPosition(position)) == position){
            holder.letterView.setText(model.ccyNmFst);
            holder.letterView.setVisibility(View.VISIBLE);
        } else {
            holder.letterView.setVisibility(View.GONE);
        }
    }

    @Override
    public BaseViewHolder createViewHolder(View baseItemView, int viewType) {
        return new CompanyIndexViewHolder(baseItemView);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_location_select;
    }

    @Override
    public Object[] getSections() {
        String[] sections=new String[27];
        for(int i=0;i<27;i++){
            sections[i]=""+"ABCDEFGHIJKLMNOPQRSTUVWXYZ#".charAt(i);
        }
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // This is a linear scan over all items and returns -1 when no item starts with the
        // character.
        for (int i = 0; i < getItemCount(); i++) {
            char firstChar = ((CompanyModel)items.get(i)).ccyNmFst.charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Walks forward from the requested letter until a group exists: if 'C' is missing and 'D'
     * starts at position 4, the result is 4. After 'Z', or from any character past it, the search
     * jumps to '#', and a missing '#' ends it with -1. Only the first character of the string is
     * used, so the string must not be empty.
     */
    public int findPositionForString(String letterString) {
        char letter = letterString.charAt(0);
        boolean letterNotFound = true;
        int position = -1;
        while (letterNotFound) {
            position = getPositionForSection(letter);
            if (position == -1 && letter != '#') {
                if (letter < 'Z') {
                    letter++;
                } else {
                    letter = '#';
                }
            } else {
                letterNotFound = false;
            }
        }
        return position;
    }

    public int findPositionForLetter(char letter) {
        boolean letterNotFound = true;
        int position = -1;
        while (letterNotFound) {
            position = getPositionForSection(letter);
            if (position == -1 && letter != '#') {
                if (letter < 'Z') {
                    letter++;
                } else {
                    letter = '#';
                }
            } else {
                letterNotFound = false;
            }
        }
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the character itself as an int, for example 66 for 'B', which
        // getPositionForSection compares against. Each item needs a non-empty ccyNmFst for charAt
        // to succeed.
        char firstChar = ((CompanyModel)items.get(position)).ccyNmFst.charAt(0);
        return firstChar;
    }

    public class CompanyIndexViewHolder extends BaseViewHolder {

        public TextView letterView;
        public TextView cityView;

        public CompanyIndexViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initViews() {
            letterView = (TextView) findView(R.id.letterTv);
            cityView = (TextView) findView(R.id.cityTv);
        }
    }

    public interface OnCompanySelectListener {
        void onCompanySelected(CompanyModel model);
    }
}
