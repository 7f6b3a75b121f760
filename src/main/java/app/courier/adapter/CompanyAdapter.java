/*
 * Adapts a list of CompanyModel entries to a simple list, each row showing a company's ccyNm and
 * ccyNo in two text views. setCompanies swaps in a new list and refreshes the view, and getCount
 * returns zero until it is called. Rows are recycled through a view holder that is built on first
 * inflation and kept in the view tag.
 */
package app.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.CompanyModel;

import java.util.List;

public class CompanyAdapter extends BaseAdapter {

    public Context context;
    public List<CompanyModel> companies;
    public LayoutInflater inflater;

    public CompanyAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setCompanies(List<CompanyModel> list) {
        this.companies = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, before setCompanies is first called, shows as an empty list.
        if (companies == null)
            return 0;
        else
            return companies.size();
    }

    @Override
    public CompanyModel getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CompanyViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_company_choose, null);
            holder = new CompanyViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.item_nm);
            holder.codeView = (TextView) convertView.findViewById(R.id.item_no);
            convertView.setTag(holder);
        } else {
            holder = (CompanyViewHolder)convertView.getTag();
        }
        // Both fields come from getItem, so the row reads the same list that getCount sizes.
        holder.nameView.setText(getItem(position).ccyNm);
        holder.codeView.setText(getItem(position).ccyNo);
        return convertView;
    }

    /**
     * Because the holder is static nested, it keeps no reference to the adapter.
     */
    public static final class CompanyViewHolder {
        public TextView codeView;
        public TextView nameView;
    }
}
