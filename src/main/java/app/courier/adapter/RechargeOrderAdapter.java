/*
 * Binds RechargeOrderModel entries to item_recharge_list rows that show the order type with the
 * pay mode, the creation time, the status and a signed amount. Row views are cached in an
 * OrderViewHolder stored in the view tag. Each bind sets the sign and the green or red colours in
 * both branches, so recycled rows carry nothing over.
 */
package app.courier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util.TextFormatUtil;
import com.talvatia.courier.R;
import com.talvatia.courier.model.RechargeOrderModel;

import java.util.List;

public class RechargeOrderAdapter extends BaseAdapter {
	public final Context context;
	/**
	 * Raw list; getView casts each element to RechargeOrderModel.
	 */
	public List items;

	public RechargeOrderAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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

		OrderViewHolder hodler = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_recharge_list, null);
			hodler = new OrderViewHolder(convertView);
			convertView.setTag(hodler);
		} else {
			hodler = (OrderViewHolder) convertView.getTag();
		}
		RechargeOrderModel model = (RechargeOrderModel) getItem(position);
		// A null entry returns the row unbound, so a recycled view keeps the previous order's
		// text.
		if (model == null) {
			return convertView;
		}
		hodler.payTypeTv.setText(model.orderTpDesc+"-"+model.payModeDesc);
		// Shows only the first 19 characters of crtTs, so crtTs must hold at least 19.
		hodler.payTimeTv.setText(model.crtTs.substring(0, 19));
		hodler.statusTv.setText(model.orderStDesc);
		// An orderTp of "1" sets positive on the model itself, and the change persists after
		// binding. For any other orderTp, positive keeps whatever value the model already had.
		if ("1".equals(model.orderTp)) {
			model.positive = true;
		}
		// The sign is written with setText, which replaces any recycled text, so the append below
		// adds the amount right after the sign.
		if(model.positive){
			hodler.accountTv.setText("＋");
			hodler.accountTv.setTextColor(context.getResources().getColor(R.color.green));
		}else {
			hodler.accountTv.setTextColor(context.getResources().getColor(R.color.red_btn));
			hodler.accountTv.setText("－");
		}
		// If formatting throws, the stack trace is printed and the row shows only the sign.
		try {
			hodler.accountTv.append(TextFormatUtil.formatMoney(model.orderAmt + "") + "元");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Status is green when the model reports success and red otherwise.
		if (model.success) {
			hodler.statusTv.setTextColor(context.getResources().getColor(R.color.green));
		}else {
			hodler.statusTv.setTextColor(context.getResources().getColor(R.color.red_btn));
		}
		return convertView;
	}

	public class OrderViewHolder{
		
		public TextView payTypeTv,
		
		statusTv,
		
		payTimeTv, 
		
		balanceTv,
		
		accountTv;
		
		public OrderViewHolder(View convertView) {
			payTypeTv = (TextView) convertView.findViewById(R.id.payTypeTv);
			statusTv = (TextView) convertView.findViewById(R.id.statusTv);
			payTimeTv = (TextView) convertView.findViewById(R.id.payTimeTv);
			balanceTv = (TextView) convertView.findViewById(R.id.balanceTv);
			accountTv = (TextView) convertView.findViewById(R.id.accountTv);
		}
	}

}
