/*
 * Binds a list of PostModel parcels to reusable item_post_layout rows and forwards two row
 * actions, resending a message and calling the phone number, to an OnPostActionListener. The
 * caller supplies data through setPostList, which refreshes the list, and sets maxSendCount and
 * the listener, which getView reads on each bind. getView inflates a row once and caches its child
 * views in a PostViewHolder held in the view tag. On every bind it rewrites the text, colours,
 * button state and click handlers, so a recycled row never keeps another post's values.
 */
package app.courier.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import app.util.TextFormatUtil;
import com.talvatia.courier.R;
import com.talvatia.courier.model.BoxStatusModel;
import com.talvatia.courier.model.PostModel;
import com.talvatia.courier.model.SendMsgModel;

import java.util.HashMap;
import java.util.List;

public class PostListAdapter2 extends BaseAdapter {

	public Context context;
	
	public LayoutInflater inflater;
	
	/**
	 * The adapter keeps this reference as given, so a caller that changes the list must call
	 * setPostList or notifyDataSetChanged again.
	 */
	public List<PostModel> postList;
	
	public OnPostActionListener listener;
	
	/**
	 * Resend limit compared against each post's account. It stays 0 until setMaxSendCount is
	 * called, and setting it does not refresh rows already on screen.
	 */
	public int maxSendCount;
	
	public PostListAdapter2(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setPostList(List<PostModel> postList) {
		this.postList = postList;
		this.notifyDataSetChanged();
	}
	
	
	
	public void setMaxSendCount(int maxSendCount) {
		this.maxSendCount = maxSendCount;
	}

	public void setListener(OnPostActionListener listener) {
		this.listener = listener;
	}

	
	
	
	@Override
	public int getCount() {
		// A null list, as before setPostList is called, reads as an empty list.
		return postList == null ? 0 : postList.size();
	}

	@Override
	public Object getItem(int position) {
		return postList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		PostViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_post_layout, null);
			holder = new PostViewHolder();
			holder.waybillTv = (TextView) convertView.findViewById(R.id.waybill_tv);
			holder.boxTypeTv = (TextView) convertView.findViewById(R.id.box_type);
			holder.areaTv = (TextView) convertView.findViewById(R.id.vallage);
			holder.addressTv = (TextView) convertView.findViewById(R.id.address);
			holder.inputTimeTv =(TextView) convertView.findViewById(R.id.input_time);
			holder.pickTimeTv = (TextView) convertView.findViewById(R.id.pick_time);
			holder.phoneTv = (TextView) convertView.findViewById(R.id.phone);
			// Adds the underline bit to the paint flags once per inflated row; the paint stays
			// with the recycled view, so rebinding need not repeat it.
			holder.phoneTv.getPaint().setFlags(holder.phoneTv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
			holder.statusTv = (TextView) convertView.findViewById(R.id.status);
			holder.pkgFlagTv = (TextView) convertView.findViewById(R.id.pkg_flag);
			holder.pkgAmtTv = (TextView) convertView.findViewById(R.id.pkg_amt);
			holder.line = convertView.findViewById(R.id.line);
			// The divider is hidden only here, when the row is created; binding never shows it.
			holder.line.setVisibility(View.GONE);
			holder.sendMsgBtn = (Button) convertView.findViewById(R.id.btn_send_msg);
			convertView.setTag(holder);
		} else {
			holder = (PostViewHolder) convertView.getTag();
		}
		
		final PostModel model =  postList.get(position);
		
		
		
		
		holder.areaTv.setText(model.areaNm);
		holder.addressTv.setText(model.hostAddrShort + "");
		holder.waybillTv.setText(model.postNo);
		// Shows the box type name followed by the box number, so boxNo 12 ends the text with
		// "[12号]".
		holder.boxTypeTv.setText(BoxStatusModel.getBoxType(model.boxType) + "[" + model.boxNo + "号]");
		holder.inputTimeTv.setText(model.inputTm);
		holder.pickTimeTv.setText(model.pickTm);
		holder.phoneTv.setText(model.phone);
		holder.statusTv.setText(model.getStatusText());
		holder.pkgFlagTv.setText(model.pkgFlag);
		holder.pkgAmtTv.setText(TextFormatUtil.formatMoney(model.pkgAmt) + "元");
		
		// The resend button appears only for pkgStat "00". The GONE branch is needed so that a
		// recycled row that showed a "00" post does not keep its button.
		if(model.pkgStat.equals("00")){
			holder.sendMsgBtn.setVisibility(View.VISIBLE);
		} else {
			holder.sendMsgBtn.setVisibility(View.GONE);
		}
		
		// Status text is green for pkgStat "01" or "02" and red for any other value, including
		// "00".
		if(!"01".equals(model.pkgStat) && !"02".equals(model.pkgStat)){
			holder.statusTv.setTextColor(Color.RED);
		} else {
			holder.statusTv.setTextColor(context.getResources().getColor(R.color.green));
		}
		
		holder.sendMsgBtn.setText("短信重发（含提取码）" + model.account);
		
		// Disables resending once account reaches maxSendCount: with a limit of 3, account 3 is
		// disabled and account 2 is enabled. With the default limit of 0, any account of 0 or more
		// disables it.
		if(model.account >= maxSendCount){
			holder.sendMsgBtn.setEnabled(false);
		} else {
			holder.sendMsgBtn.setEnabled(true);
		}
		
		// New listeners are set on each bind so the click captures this bind's model and position,
		// not the post that a recycled row showed before. With no listener set, clicks do nothing.
		holder.sendMsgBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onSendMessage(model, position);
				}
			}
		});
		
		holder.phoneTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onCallPhone(model.phone);
				}
			}
		});
		
		return convertView;
	}
	
	
	/**
	 * Receives row actions: onSendMessage gets the bound post and its position, and onCallPhone
	 * gets the post's phone string.
	 */
	public interface OnPostActionListener {
		
		void onSendMessage(PostModel model, int position);
		
		void onCallPhone(String phone);
	}
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	public static class PostViewHolder {
		
		public TextView waybillTv;
		
		public TextView areaTv;
		
		public TextView addressTv;
		
		public TextView boxTypeTv;
		
		public TextView inputTimeTv;
		
		public TextView pickTimeTv;
		
		public TextView phoneTv;
		
		public TextView statusTv;
		
		public TextView pkgFlagTv;
		
		public TextView pkgAmtTv;
		
		public Button sendMsgBtn;
		
		public View line;
		
	}

	public SendMsgModel sendMsg;

	public HashMap<String, String> paramMap;


}
