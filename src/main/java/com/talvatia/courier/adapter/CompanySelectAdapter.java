/*
 * Lists CompanyModel entries with a letter header and reports taps on a name through
 * OnCompanySelectListener. Section numbers here are the character code of the first character of
 * each item's ccyNmFst. getSectionForPosition reads that code, getPositionForSection scans for the
 * first item carrying it, and bindItem shows the header only on that first item.
 * getPositionForChar and getPositionForString find where a letter starts, moving forward to the
 * next letter present and finally to '#'.
 */
package com.talvatia.courier.adapter;

import android.content.Context;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.CompanyModel;

public class CompanySelectAdapter extends BaseRecyclerAdapter implements SectionIndexer {
    public OnCompanySelectListener listener;

    public CompanySelectAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItem(MyViewHolder holder, final int position, Object model) {
        // Both casts assume the holder comes from createViewHolder and the item is a CompanyModel.
        CityViewHolder vh = (CityViewHolder) holder;

        final CompanyModel model1 = (CompanyModel) model;
        vh.cityTv.setText(model1.ccyNm);
        // The listener is read at click time, so one set after binding still receives taps. With
        // none set, taps do nothing.
        vh.cityTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCompanySelected(model1);
                }
            }
        });

        int section = getSectionForPosition(position); // 获取首字母
        int pp = getPositionForSection(section); // 实际索引
        // Headers appear only on the first item with a given initial, so items sharing an initial
        // must be contiguous for each group to get a header. For example, initials A, A, B give
        // headers at positions 0 and 2.
        if (pp == position) {
            vh.letterTv.setText(model1.ccyNmFst);
            vh.letterTv.setVisibility(View.VISIBLE);
        } else {
            vh.letterTv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_location_select;
    }

    @Override
    public MyViewHolder createViewHolder(View view, int i) {
        return new CityViewHolder(view);
    }

    public class CityViewHolder extends MyViewHolder {
        public TextView letterTv;
        public TextView cityTv;

        public CityViewHolder(View view) {
            super(view);
        }

        @Override
        public void initViews() {
            letterTv = (TextView) findView(R.id.letterTv);
            cityTv = (TextView) findView(R.id.cityTv);
        }
    }

    /**
     * 返回首字母为该section的第一个位置，没有则返回-1
     */
    @Override
    public int getPositionForSection(int section) {
        // Linear scan in list order that compares the section as a char code. For example, section
        // 66 matches the first item whose ccyNmFst starts with 'B'.
        for (int i = 0; i < getItemCount(); i++) {
            if (((CompanyModel) items.get(i)).ccyNmFst.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // An empty ccyNmFst throws here, and every bind calls this.
        return ((CompanyModel) items.get(position)).ccyNmFst.charAt(0);
    }

    private static final String PINYIN = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    @Override
    public Object[] getSections() {
        // Builds 27 one-character strings, 'A' to 'Z' then '#', on each call.
        String[] item = new String[PINYIN.length()];
        for (int i = 0; i < PINYIN.length(); i++) {
            item[i] = PINYIN.charAt(i) + "";
        }
        return item;
    }

    /**
     * 根据某一个字符查找列表里对应的位置
     */
    public int getPositionForChar(char anything) {
        int item = anything;
        boolean goon = true;
        int p = -1;
        // Walks upward from the requested code until an initial present in the list is found. Once
        // the search misses at 'Z' (90) or starts from any code above it, it jumps to '#' (35) and
        // stops there whether or not '#' is found. For example, 'C' with no C items but some D
        // items returns the first D, and 'z' (122) goes straight to '#'.
        while (goon) {
            p = getPositionForSection(item);
            if (p == -1 && item != 35) {// 35对应#
                if (item < 90) { // 比Z小,Z对应90
                    item += 1;
                } else {
                    item = 35;
                }
            } else {
                goon = false;
            }
        }
        return p;
    }

    /**
     * 根据字符串首字符查找列表里对应的位置
     */
    public int getPositionForString(String fuzzy) {
        // Only the first character matters, and an empty string throws.
        return getPositionForChar(fuzzy.charAt(0));
    }

    public void setListener(OnCompanySelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped CompanyModel.
     */
    public interface OnCompanySelectListener {
        public void onCompanySelected(CompanyModel address);
    }
}
