/*
 * Lets a logged-in courier change the account phone number by entering the old number, the new one
 * twice, and three photos. Image slots work as on the ID screen: a tap records the slot and opens
 * the picker, and a background task compresses the result into imagePaths at that slot. Submission
 * checks the session and each field in a fixed order, marking the first failing field, and then
 * posts the numbers and the three files together. On success it logs an action event and opens a
 * success screen, whose OK result finishes this one.
 */
package com.talvatia.courier.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.talvatia.courier.R;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.network.ApiClient;
import app.network.TimeoutInterceptor;
import app.util.ActionLogger;
import app.util.DeviceUtil;
import app.util.FileSaveUtil;
import com.lidroid.xutils.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 修改手机号
 *
 */
public class UpdatePhoneNumberActivity extends BaseActivity implements View.OnClickListener,
		View.OnLongClickListener {

	/**
	 * Compresses one picked picture in the background into the slot given by the intent's "index"
	 * extra. It holds the activity weakly and checks get() again in each callback.
	 */
	public static class PhoneImageCompressTask extends AsyncTask<Intent, Void, Integer>{
		public WeakReference<UpdatePhoneNumberActivity> activityRef ;
		public PhoneImageCompressTask(UpdatePhoneNumberActivity activity) {
			activityRef = new WeakReference<>(activity);
		}


		@Override
		public Integer doInBackground(Intent... params) {
			if(activityRef.get() == null){
				return -1;
			}
			// Uses a content Uri under scoped storage and otherwise the "photo_path" extra,
			// matching the checks in onActivityResult; the returned index tells onPostExecute
			// which view to refresh.
			int index = params[0].getIntExtra("index", activityRef.get().selectedIndex);
			if(DeviceUtil.isScopedStorage()){
				activityRef.get().imagePaths[index] = FileSaveUtil.compressImageUri(activityRef.get(), params[0].getData());
			}else{
				activityRef.get().imagePaths[index] = FileSaveUtil.compressImagePath(activityRef.get(), params[0].getStringExtra("photo_path"));
			}
			return index;
		}

		@Override
		public void onPostExecute(Integer index) {
			super.onPostExecute(index);
			if(activityRef.get() == null){
				return ;
			}
			// -1 means the activity was gone during compression, so nothing is drawn.
			if(index != -1){
				activityRef.get().imageLoader.display(activityRef.get().imageViews[index],
					activityRef.get().imagePaths[index]);
				if(activityRef.get().compressDialog != null && activityRef.get().compressDialog.isShowing()){
					activityRef.get().compressDialog.cancel();
				}
			}
		};

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			if(activityRef.get() == null){
				return ;
			}
			// A single non-cancelable dialog is reused for every compression and is closed only by
			// onPostExecute.
			if (null == activityRef.get().compressDialog) {
				activityRef.get().compressDialog = new ProgressDialog(activityRef.get());
				activityRef.get().compressDialog.setMessage("正在压缩中...");
				activityRef.get().compressDialog.setCancelable(false);
			}
			activityRef.get().compressDialog.show();
		}

	}
	//选择图片activity请求码
	public static final int REQUEST_PICK_IMAGE = 10;
	//当前要显示图片的控件
	public int selectedIndex;
	//存放照片的路径
	public String[] imagePaths = new String[3];
	//存放照片的控件
	public ImageView[] imageViews = new ImageView[3];
	//输入旧手机号码
	public EditText oldPhoneInput;
	//输入新手机号码
	public EditText newPhoneInput;
	
	//再次输入新手机号码
	public EditText confirmPhoneInput;
	/**
	 * Created lazily by PhoneImageCompressTask.onPreExecute.
	 */
	public ProgressDialog compressDialog;
	public BitmapUtils imageLoader;
	
	
	/**
	 * Sets selectedIndex to the slot whose view id matches; an unknown id leaves it unchanged.
	 */
	private void findImageIndex(int viewId) {
		for (int i = 0; i < imageViews.length; i++) {
			if (viewId == imageViews[i].getId()) {
				selectedIndex = i;
				break;
			}
		}
	}


	/**
	 * 
	 * 获得要显示图片控件的索引，并且弹出选择图片的页面
	 * 
	 * @param viewId
	 */
	private void pickImage(int viewId) {
		// The slot is recorded first, because onActivityResult copies it into the picker result.
		findImageIndex(viewId);
				Intent intent = new Intent(this, SelectPicActivity.class);
				startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}

	@Override
	public void initContent() {
		setTitle("修改手机号");
		setLeftVisible(true);
		oldPhoneInput = (EditText) findViewById(R.id.old_phone);
		newPhoneInput = (EditText) findViewById(R.id.new1_phone);
		confirmPhoneInput = (EditText) findViewById(R.id.new2_phone);
		Button submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
		imageViews[0] = (ImageView) findViewById(R.id.iv_img1);
		imageViews[1] = (ImageView) findViewById(R.id.iv_img2);
		imageViews[2] = (ImageView) findViewById(R.id.iv_img3);
		for (ImageView img : imageViews) {
			img.setOnClickListener(this);
			img.setOnLongClickListener(this);
		}
		imageLoader = new BitmapUtils(this);
		
		// A static upload timeout that stays in effect process-wide after this screen.
		TimeoutInterceptor.uploadTimeout = 40;
	}

	@Override
	public void onRequestSuccess(HttpUri url, XmlNodeData data) {
		super.onRequestSuccess(url, data);
		// Before opening the success screen, the action is logged as event B0046 with a new base
		// parameter map plus the old and new numbers.
		if (url == HttpUri.UPDATE_PHONE) {
			HashMap<String, String> map = ApiClient.newParams();
			map.put("oldTelNum", oldPhoneInput.getText().toString());
			map.put("newTelNum", newPhoneInput.getText().toString());
			ActionLogger.logEventWithContent("B0046", map);
			Intent intent = new Intent();
			intent.setClass(this, UpdPhoneSuccessActivity.class);
			// Request code 1011 comes back in onActivityResult, where RESULT_OK finishes this
			// screen.
			startActivityForResult(intent, 1011);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_IMAGE) {
			// The result must carry a Uri under scoped storage, otherwise a non-empty photo_path;
			// if it is missing, only a toast is shown.
			if(DeviceUtil.isScopedStorage() &&  data.getData() == null){
				showToast( "选择图片失败");
				return;
			}

			if(!DeviceUtil.isScopedStorage() && TextUtils.isEmpty( data.getStringExtra("photo_path") )){
				showToast( "选择图片失败");
				return;
			}
			// The current slot travels inside the intent, so the task fills the slot chosen for
			// this pick.
			data.putExtra("index", selectedIndex);
			new PhoneImageCompressTask(this).execute(data);
		} else if(requestCode == 1011 && resultCode == RESULT_OK){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择照片
		case R.id.iv_img1:
		case R.id.iv_img2:
		case R.id.iv_img3:
			pickImage(v.getId());
			break;
		case R.id.submit:
			// Without a session user the same "登录超时" failure path is used, and nothing else is
			// checked.
			if (Session.getUser() == null) {
				onRequestFailure(HttpUri.UPDATE_PHONE, "5348", "登录超时", null);
				break;
			}
			if (oldPhoneInput.getText().toString().equals("")) {
				oldPhoneInput.setError( "请输入旧手机号");
				oldPhoneInput.requestFocus();
				break;
			}
			// The old number must equal the session loginId exactly, character for character.
			if (!oldPhoneInput.getText().toString()
					.equals(Session.getUser().loginId)) {

				oldPhoneInput.setError( "手机号与登录账号不一致");
				oldPhoneInput.requestFocus();
				break;
			}
			if (newPhoneInput.getText().toString().equals("")) {
				newPhoneInput.setError( "请输入新手机号");
				newPhoneInput.requestFocus();
				break;
			}
			if (confirmPhoneInput.getText().toString().equals("")) {
				confirmPhoneInput.setError( "请再次输入新手机号");
				confirmPhoneInput.requestFocus();
				break;
			}
			// The new number and its confirmation must be identical strings; for example,
			// "13900000000" against "13900000001" flags the confirm field.
			if (!newPhoneInput.getText().toString()
					.equals(confirmPhoneInput.getText().toString())) {
				confirmPhoneInput.setError( "手机号码不一致");
				confirmPhoneInput.requestFocus();
				break;
			}
			// The photo check runs before the length checks, so missing photos are reported even
			// when the number is also too short.
			if (imagePaths[0] == null || imagePaths[1] == null
					|| imagePaths[2] == null) {
				showToast( "请上传三张照片");
				break;
			}
			
			//检查新手机号码
			if(newPhoneInput.getText().length()!=11){
				newPhoneInput.setError( "输入手机号错误");
				newPhoneInput.requestFocus();
				break;
			}
			
			//检查再次输入的新手机号码
			if(confirmPhoneInput.getText().length()!=11){
				confirmPhoneInput.setError( "输入手机号错误");
				confirmPhoneInput.requestFocus();
				break;
			}
			HashMap<String, String> params = ApiClient.newParams();
			HashMap<String, String> uploadParams = new HashMap<String, String>();
			// The old number goes as loginId and the new one as newMobile. Files map by slot: 0 to
			// idCardPImg, 1 to idCardNImg, 2 to workPermitImg.
			params.put("loginId", oldPhoneInput.getText().toString());
			params.put("newMobile", newPhoneInput.getText().toString());
			uploadParams.put("idCardPImg", imagePaths[0]);
			uploadParams.put("idCardNImg", imagePaths[1]);
			uploadParams.put("workPermitImg", imagePaths[2]);
			ApiClient.postXmlWithFiles(HttpUri.UPDATE_PHONE, params,
					uploadParams, this);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate here.
		setContentView(R.layout.activity_update_phone);
		super.onCreate(savedInstanceState);
		// The pictures chosen before the screen was recreated come back from onSaveInstanceState.
		if (savedInstanceState != null && savedInstanceState.getStringArray("imagePaths") != null) {
			// The whole saved array is taken as-is. Each non-null path is drawn at once through
			// imageLoader and imageViews, so both must already be set by this point.
			imagePaths = savedInstanceState.getStringArray("imagePaths");
			selectedIndex = savedInstanceState.getInt("index", selectedIndex);
			for (int i = 0; i < imagePaths.length; i++) {
				if (imagePaths[i] != null) {
					imageLoader.display(imageViews[i], imagePaths[i]);
				}
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		findImageIndex(v.getId());
		// A long press clears the slot and restores the placeholder; returning true keeps the
		// click from also opening the picker.
		if (imagePaths[selectedIndex] != null) {
			imagePaths[selectedIndex] = null;
			imageViews[selectedIndex].setImageResource(R.drawable.photograph);
		}

		return true;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (null == outState) {
			outState = new Bundle();
		}
		// Written under the keys that onCreate reads back.
		outState.putStringArray("imagePaths", imagePaths);
		outState.putInt("index", selectedIndex);
	}
}
