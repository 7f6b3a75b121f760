/*
 * Abstract ListView adapter that renders one row per PostModel and routes row clicks to
 * OnPostActionListener. getView reuses rows through a tag-held ViewHolder, restores views that may
 * have been hidden for a masked phone and fills the common text. It then chooses controls by
 * pkgStat: 00 or 06 shows the resend and modify controls, and any other value shows the pick time
 * and possibly the open-box-range button. Subclasses customise rows through onBindItem, which runs
 * after the shared binding but before the masked-phone rule, so that rule has the last word. A
 * long press on the order or phone number copies it to the clipboard.
 */
package app.courier.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.model.PostModel;

import app.util.TextFormatUtil;

import java.util.List;

public abstract class PostListAdapter extends BaseAdapter {

	public Context context;
	public LayoutInflater inflater;
	public List<PostModel> posts;
	public ClipboardManager clipboard;
	public OnPostActionListener actionListener;
	/**
	 * A row whose account reaches this value gets a disabled, grey resend control; at the default
	 * 0, any row with a non-negative account is disabled until setResendLimit is called.
	 */
	public int resendLimit;
	
	public PostListAdapter(Context context){
		
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		
	}
	
	public void setPosts(List<PostModel> posts){
		
		this.posts = posts;
		notifyDataSetChanged();
	}
	
	/**
	 * Does not refresh the list; set it before setPosts or wait for the next redraw.
	 */
	public void setResendLimit(int limit){
		
		this.resendLimit = limit;
	}
	
	public void setActionListener(OnPostActionListener listener){
		
		this.actionListener = listener;
	}
	
	
	@Override
	public int getCount() {
				
		return posts == null ? 0 : posts.size();
	}

	@Override
	public Object getItem(int position) {

		return posts.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_package_state, null);
			vh.boxNum = (TextView) convertView.findViewById(R.id.box_num);
			vh.orderNum = (TextView) convertView.findViewById(R.id.order_num);
			vh.phoneNum = (TextView) convertView.findViewById(R.id.phone_num_tv);
			vh.modifyText = (TextView) convertView.findViewById(R.id.modify_tv);
			vh.pushTime = (TextView) convertView.findViewById(R.id.push_time);
			vh.pickTime = (TextView) convertView.findViewById(R.id.pick_time);
			vh.amount = (TextView) convertView.findViewById(R.id.amount);
			vh.repeatSmsText = (TextView) convertView.findViewById(R.id.repeat_sms_tv);

			vh.address = (TextView) convertView.findViewById(R.id.addressTv);
			vh.packageState = (TextView) convertView.findViewById(R.id.packageStateTv);

			vh.modifyImage = (ImageView) convertView.findViewById(R.id.modify_img);
			vh.markImage = (ImageView) convertView.findViewById(R.id.mark_img);
			vh.arrowImage = (ImageView) convertView.findViewById(R.id.arrowImg);
			vh.packageStateImage = (ImageView) convertView.findViewById(R.id.packageStateImg);

			vh.repeatSmsLayout = convertView.findViewById(R.id.repeat_sms);
			vh.callPhone = convertView
					.findViewById(R.id.call_phone);
			vh.openBoxRange = (TextView) convertView
					.findViewById(R.id.openBoxRanged);
			vh.addressLayout = convertView.findViewById(R.id.address_layout);
			vh.packageIndexLayout = convertView.findViewById(R.id.packageIndexLayout);
			vh.modifyLayout = (RelativeLayout) convertView.findViewById(R.id.modify_layout);
			
			// Long-click listeners are set once at inflation because they read the pressed view's
			// current text, not a captured model, so they stay correct when the row is reused.
			vh.orderNum.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					
					ClipData clip = ClipData.newPlainText(null, ((TextView) v).getText());
					clipboard.setPrimaryClip(clip);
					// Shows a fixed toast, and returning true consumes the long press so no click
					// follows.
					CustomApplication.getInstance().showToast("\u8fd0\u5355\u53f7\u5df2\u590d\u5236");
					return true;
				}
			});
			
			vh.phoneNum.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					
					ClipData clip = ClipData.newPlainText(null, ((TextView) v).getText());
					clipboard.setPrimaryClip(clip);
					CustomApplication.getInstance().showToast("\u53f7\u7801\u5df2\u590d\u5236");
					return true;
				}
			});

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// A previous bind of this row may have hidden these three for a masked phone, so they are
		// restored first.
		vh.modifyLayout.setVisibility(View.VISIBLE);
		vh.markImage.setVisibility(View.VISIBLE);
		vh.callPhone.setVisibility(View.VISIBLE);
		
		final PostModel model = posts.get(position);
		vh.boxNum.setText(model.boxNo);
		vh.orderNum.setText(model.postNo);
		vh.phoneNum.setText(model.phone);
		vh.pushTime.setText("\u6295\u9012\u65f6\u95f4\uff1a" + model.inputTm);
		vh.amount.setText("\u91d1\u989d\uff1a"
				+ TextFormatUtil.formatMoney(model.pkgAmt) + "\u5143");

		boolean isShowSendSms = false;

		if ("00".equals(model.pkgStat) || "06".equals(model.pkgStat)) {

			vh.modifyImage.setVisibility(View.VISIBLE);
			vh.repeatSmsLayout.setVisibility(View.VISIBLE);
			// The resend label shows account, the same counter that is compared against
			// resendLimit below.
			vh.repeatSmsText.setText("\u91cd\u53d1\u53d6\u4ef6\u7801\uff08" + model.account + "\uff09");
			vh.pickTime.setVisibility(View.GONE);
			vh.openBoxRange.setVisibility(View.GONE);
			isShowSendSms = true;

		} else {

			vh.modifyImage.setVisibility(View.INVISIBLE);
			vh.modifyText.setVisibility(View.INVISIBLE);

			vh.repeatSmsLayout.setVisibility(View.GONE);
			vh.pickTime.setVisibility(View.VISIBLE);
			vh.pickTime.setText("\u53d6\u4ef6\u65f6\u95f4\uff1a" + model.pickTm);
			// Needs isCanRemote and currCount below maxCount: currCount 2 with maxCount 3 shows
			// the button, 3 with 3 hides it.
			if (model.isCanRemote) {
				vh.openBoxRange
						.setVisibility(model.currCount >= model.maxCount ? View.GONE
								: View.VISIBLE);
			} else {
				vh.openBoxRange.setVisibility(View.GONE);
			}
		}
		// Runs for every status, including those whose resend layout is hidden. With resendLimit
		// 3, account 2 keeps it enabled with home_btn_bg_color, and account 3 disables it and
		// turns it grey.
		if (model.account >= resendLimit) {
			vh.repeatSmsLayout.setEnabled(false);
			vh.repeatSmsLayout.setBackgroundColor(context.getResources()
					.getColor(R.color.gray_66));
		} else {
			vh.repeatSmsLayout.setEnabled(true);
			vh.repeatSmsLayout.setBackgroundColor(context.getResources()
					.getColor(R.color.home_btn_bg_color));
		}

		// A sign other than 0 or 1 leaves the image the view last had.
		if ("0".equals(model.sign)) {
			
			vh.markImage.setImageResource(R.drawable.mark_icon);
		} else if ("1".equals(model.sign)) {
			
			vh.markImage.setImageResource(R.drawable.mark_1_icon);
		}

		// State 0 shows the modify icon only when the resend branch ran; otherwise icon and text
		// keep the INVISIBLE set above. States 1 to 3 show the text and hide the icon, and any
		// other value leaves both as they were.
		if (model.modifyPhoneState == 0 && isShowSendSms) {

			vh.modifyText.setVisibility(View.INVISIBLE);
			vh.modifyImage.setVisibility(View.VISIBLE);
		
		} else if (model.modifyPhoneState == 1) {
			
			vh.modifyText.setText("\u5df2\u4fee\u6539");
			vh.modifyText.setVisibility(View.VISIBLE);
			vh.modifyImage.setVisibility(View.INVISIBLE);
			
		} else if (model.modifyPhoneState == 2) {
			
			vh.modifyText.setText("\u4fee\u6539\u4e2d");
			vh.modifyText.setVisibility(View.VISIBLE);
			vh.modifyImage.setVisibility(View.INVISIBLE);
			
		} else if (model.modifyPhoneState == 3) {
			
			vh.modifyText.setText("\u4fee\u6539\u5931\u8d25");
			vh.modifyText.setVisibility(View.VISIBLE);
			vh.modifyImage.setVisibility(View.INVISIBLE);
		}
		// Subclass hook; anything it shows among the three controls below is hidden again for a
		// masked phone.
		onBindItem(vh, model);

		// Any '*' in the phone counts as masked; phone must be non-null, since contains is called
		// on it.
		if (model.phone.contains("*")) {
			// 隐藏掉修改功能
			vh.modifyLayout.setVisibility(View.GONE);
			vh.markImage.setVisibility(View.GONE);
			// 隐藏掉拨打电话功能
			vh.callPhone.setVisibility(View.GONE);
		}
		// Click listeners are replaced on each bind so they capture this row's model and position.
		vh.modifyText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (null != actionListener) {
					
					actionListener.onModifyClick(model, position);
				}
			}
		});
		
		vh.modifyImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (null != actionListener) {
					
					actionListener.onModifyClick(model, position);
				}
			}
		});
		
		vh.markImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (null != actionListener) {
					
					actionListener.onMarkClick(model, position);
				}
			}
		});

		vh.repeatSmsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (null != actionListener) {

					actionListener.onRepeatSmsClick(model, position);
				}
			}
		});

		vh.callPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if (null != actionListener) {

					actionListener.onCallPhoneClick(model);
				}
			}
		});

		vh.openBoxRange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (null != actionListener) {
				
					actionListener.onOpenBoxRangeClick(model, position);
				}
			}
		});

		return convertView;
	}

	/**
	 * Empty by default; subclasses override it to fill views the base code looks up but never
	 * sets, such as address, packageState and their images.
	 */
	public void onBindItem(ViewHolder vh, final PostModel model) {


	}
	
	/**
	 * Every callback gets the row's model, and all but onCallPhoneClick also get its list
	 * position.
	 */
	public interface OnPostActionListener {
		
		public void onModifyClick(PostModel post, int index);
		
		public void onRepeatSmsClick(PostModel post, int index);
		
		public void onOpenBoxRangeClick(PostModel post, int index);
		
		public void onMarkClick(PostModel post, int index);

		public void onCallPhoneClick(PostModel post);

	}
	
	public class ViewHolder {
		
		public TextView boxNum, orderNum, phoneNum, modifyText, pushTime, pickTime,
				amount, repeatSmsText, address, packageState;
		public View repeatSmsLayout, addressLayout, packageIndexLayout;
		public ImageView modifyImage, markImage, arrowImage, packageStateImage;
		public TextView openBoxRange;
		public View callPhone;
		public RelativeLayout modifyLayout;
	}
}
