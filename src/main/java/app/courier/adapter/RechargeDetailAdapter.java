/*
 * Shows RechargeDetailModel entries as label and value rows from item_rechange_detail. Row views
 * are reused through a DetailViewHolder kept in the view tag.
 */
package app.courier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.RechargeDetailModel;

import java.util.List;

public class RechargeDetailAdapter extends BaseAdapter {

	public List<RechargeDetailModel> items;
	public LayoutInflater inflater;
	public RechargeDetailAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Takes a raw List, but getView casts each element to RechargeDetailModel, so the list must
	 * hold only that type.
	 */
	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DetailViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_rechange_detail, null);
			holder = new DetailViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (DetailViewHolder) convertView.getTag();
		}
		RechargeDetailModel model = (RechargeDetailModel) getItem(position);
		// Appends a full-width colon to the label, so the label "Fee" shows as "Fee：".
		holder.labelTv.setText(model.label+"：");
		holder.valueTv.setText(model.value);
		return convertView;
	}

	public class DetailViewHolder{
		
	    public TextView labelTv,valueTv;
	    
	    /**
	     * Looks up both text views once, when the row is inflated.
	     */
	    public DetailViewHolder(View convertView) {
			labelTv = (TextView) convertView.findViewById(R.id.labelTv);
	    	valueTv = (TextView) convertView.findViewById(R.id.valueTv);
		}
	}

}
