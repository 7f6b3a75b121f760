/*
 * Binds RechargeTradeModel entries to item_recharge_list rows that show the trade type with the
 * pay mode, the creation time, the status, the balance and a signed amount. Row views are cached
 * in a TradeViewHolder kept in the view tag. The numeric codes tradeTp and tradeSt choose the sign
 * and the colours, and each bind sets both branches so recycled rows carry nothing over.
 */
package app.courier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util.TextFormatUtil;
import com.talvatia.courier.R;
import com.talvatia.courier.model.RechargeTradeModel;

import java.util.List;

public class RechargeTradeAdapter extends BaseAdapter {

	public final Context context;
	/**
	 * Raw list; getView casts each element to RechargeTradeModel.
	 */
	public List items;

	public RechargeTradeAdapter(Context context) {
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

		TradeViewHolder hodler = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_recharge_list, null);
			hodler = new TradeViewHolder(convertView);
			convertView.setTag(hodler);
		} else {
			hodler = (TradeViewHolder) convertView.getTag();
		}
		RechargeTradeModel model = (RechargeTradeModel) getItem(position);
		// A null entry leaves the recycled row's old text in place.
		if (model == null) {
			return convertView;
		}
		hodler.payTypeTv.setText(model.tradeTpDesc+"-"+model.payModeDesc);
		// Keeps the first 19 characters of crtTs, which must be at least that long.
		hodler.payTimeTv.setText(model.crtTs.substring(0, 19));
		hodler.statusTv.setText(model.tradeStDesc);
		// tradeTp 0 gives a green "＋"; any other value gives a red "－". setText clears recycled
		// text so the amount can be appended after the sign.
		if (model.tradeTp == 0) {
			hodler.accountTv.setText("＋");
			hodler.accountTv.setTextColor(context.getResources().getColor(R.color.green));
		}else {
			hodler.accountTv.setTextColor(context.getResources().getColor(R.color.red_btn));
			hodler.accountTv.setText("－");
		}
		// Balance is formatted first. If that throws, the amount is never appended, balanceTv
		// keeps any text from a recycled row, and accountTv shows the sign alone.
		try {
			hodler.balanceTv.setText(TextFormatUtil.formatMoney(model.balance + "") + "元");
			hodler.accountTv.append(TextFormatUtil.formatMoney(model.tradeAmt + "") + "元");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only tradeSt 1 colours the status green; every other value colours it red.
		if (model.tradeSt == 1) {
			hodler.statusTv.setTextColor(context.getResources().getColor(R.color.green));
		}else {
			hodler.statusTv.setTextColor(context.getResources().getColor(R.color.red_btn));
		}
		return convertView;
	}

	public class TradeViewHolder{
		
		public TextView payTypeTv, 
		
		statusTv,
		
		payTimeTv, 
		
		balanceTv, 
		
		accountTv;
		
		public TradeViewHolder(View convertView) {
			payTypeTv = (TextView) convertView.findViewById(R.id.payTypeTv);
			statusTv = (TextView) convertView.findViewById(R.id.statusTv);
			payTimeTv = (TextView) convertView.findViewById(R.id.payTimeTv);
			balanceTv = (TextView) convertView.findViewById(R.id.balanceTv);
			accountTv = (TextView) convertView.findViewById(R.id.accountTv);
		}
	}
}
