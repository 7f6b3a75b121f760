/*
 * Collects a courier's new ID-card number, a company and three photos, and uploads them as an ID
 * change request. Tapping an image slot records its index and opens the picture picker. The result
 * is compressed on a background task, and the task writes the file path into imagePaths at that
 * index. Submitting checks the fields and sends the text values and the three files in one
 * multipart call. A success screen opened with request code 1011 closes this screen when it
 * returns OK. The chosen paths survive recreation through the saved-instance bundle.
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
import com.talvatia.courier.model.CompanyModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.network.ApiClient;
import app.network.TimeoutInterceptor;
import app.util.DeviceUtil;
import app.util.FileSaveUtil;
import com.lidroid.xutils.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 修改身份证activity
 */
public class UpdateIdActivity extends BaseActivity implements View.OnClickListener,
		View.OnLongClickListener {

	/**
	 * Compresses one picked picture off the main thread and stores the resulting path in the
	 * activity's slot. The activity is held weakly so that a task outliving the screen does not
	 * keep it alive, and each callback checks get() again before touching it.
	 */
	public static class IdImageCompressTask extends AsyncTask<Intent, Void, Integer>{

		public WeakReference<UpdateIdActivity> activityRef ;
		public IdImageCompressTask(UpdateIdActivity activity) {
			activityRef = new WeakReference<>(activity);
		}


		@Override
		public Integer doInBackground(Intent... params) {
			if(activityRef.get() == null){
				return -1;
			}
			// The slot comes from the "index" extra stamped in onActivityResult, with the current
			// selectedIndex as the fallback. The storage branch matches the check made there: a
			// content Uri under scoped storage, otherwise a file path in the "photo_path" extra.
			int index = params[0].getIntExtra("index", activityRef.get().selectedIndex);
			if(DeviceUtil.isScopedStorage()){
				activityRef.get().imagePaths[index] = FileSaveUtil.compressImageUri(activityRef.get(), params[0].getData());
			}else{
				activityRef.get().imagePaths[index] = FileSaveUtil.compressImagePath(activityRef.get(), params[0].getStringExtra("photo_path"));
			}
			// The slot index is returned so onPostExecute knows which view to refresh; -1 means
			// the activity was gone.
			return index;
		}

		@Override
		public void onPostExecute(Integer index) {
			super.onPostExecute(index);
			if(activityRef.get() == null){
				return ;
			}
			// Shows the compressed file in the matching ImageView and closes the progress dialog
			// only on a real result.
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
			// The dialog is built once and reused by later compressions. It is not cancelable, so
			// the screen stays blocked until onPostExecute cancels it.
			if (null == activityRef.get().compressDialog) {
				activityRef.get().compressDialog = new ProgressDialog(activityRef.get());
				activityRef.get().compressDialog.setMessage("正在压缩中...");
				activityRef.get().compressDialog.setCancelable(false);
			}
			activityRef.get().compressDialog.show();
		}
	}

	public static final String TAG = "ConfirmActivity";
	
	//选择图片activity请求码
	public static final int REQUEST_PICK_IMAGE = 10;
	public static final int REQUEST_CHOOSE_COMPANY = 11;
	//用户手机号
	public String loginId;
	//当前要显示图片的控件
	public int selectedIndex;
	//存放照片的路径
	public String[] imagePaths = new String[3];
	//存放照片的控件
	public ImageView[] imageViews = new ImageView[3];
	//输入新身份证号码
	public EditText idNumberInput;
	//输入用户手机号码
	public EditText idPhoneInput;
	//网络请求参数
	//选择公司
	public String ccyNo ;//公司简码
	public String ccyName;//公司名称
	public EditText companyInput;
	/**
	 * Last company returned by the chooser; only its code and name are copied into ccyNo/ccyName,
	 * which are what gets submitted.
	 */
	public CompanyModel company; 
		
	/**
	 * Created in initContent and used by the compress task to draw each compressed file into its
	 * slot.
	 */
	public BitmapUtils imageLoader;
	
	/**
	 * Maps a clicked view id to slot 0..2. If no view matches, selectedIndex keeps its previous
	 * value.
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
	 * Shared with IdImageCompressTask, which creates, shows and cancels it.
	 */
	public ProgressDialog compressDialog;
	/**
	 * 向服务器提交修改身份证申请
	 */
	private void submitIdUpdate() {
		// The entered phone is sent as loginId; onClick has already checked that it equals the
		// session account. File slots map by position: 0 to idCardPImg, 1 to idCardNImg, 2 to
		// workPermitImg. The slot order therefore has to match iv_img1..iv_img3.
		HashMap<String,String> params = ApiClient.newParams();
		HashMap<String,String> uploadParams = new HashMap<String,String>();
		params.put("loginId", idPhoneInput.getText().toString());
		params.put("newIdNo", idNumberInput.getText().toString());
		params.put("ccyNo", ccyNo);
		params.put("ccyNm", ccyName);
		uploadParams.put("idCardPImg", imagePaths[0]);
		uploadParams.put("idCardNImg", imagePaths[1]);
		uploadParams.put("workPermitImg", imagePaths[2]);
		ApiClient.postXmlWithFiles(HttpUri.UPD_ID, params, uploadParams, this);
	}

	/**
	 * 
	 * 获得要显示图片控件的索引，并且弹出选择图片的页面
	 * 
	 * @param viewId
	 */
	private void pickImage(int viewId) {
		// selectedIndex must be set before the picker starts, because onActivityResult stamps it
		// into the result to pick the target slot.
		findImageIndex(viewId);
		Intent intent = new Intent(this, SelectPicActivity.class);
		startActivityForResult(intent, REQUEST_PICK_IMAGE);
	}
	@Override
	public void initContent() {
		setLeftVisible(true);
		setTitle("修改身份信息");
		companyInput = (EditText)findViewById(R.id.et_choose_company);
		companyInput.setOnClickListener(this);
		idPhoneInput = (EditText)findViewById(R.id.et_id_phone);//原手机号
		Button submitBtn = (Button) findViewById(R.id.submit_id);//提交申请
		submitBtn.setOnClickListener(this);
		idNumberInput = (EditText)findViewById(R.id.et_id);//新身份证号
		// With no session user, a "登录超时" failure is reported under the UPDATE_PHONE uri and setup
		// stops here, so the company text, image views and image loader stay unset.
		if (Session.getUser() == null) {
			onRequestFailure(HttpUri.UPDATE_PHONE, "5348", "登录超时", null);
			return;
		}
		// The company defaults to the logged-in user's company until the chooser returns another
		// one.
		loginId = Session.getUser().loginId;
		ccyName = Session.getUser().ccyNm;
		ccyNo = Session.getUser().ccyNo;
		companyInput.setText(ccyName);
		imageViews[0] = (ImageView) findViewById(R.id.iv_img1);
		imageViews[1] = (ImageView) findViewById(R.id.iv_img2);
		imageViews[2] = (ImageView) findViewById(R.id.iv_img3);
		// A click on a slot opens the picker; a long click clears that slot.
		for (ImageView img : imageViews) {
			img.setOnClickListener(this);
			img.setOnLongClickListener(this);
		}
		imageLoader = new BitmapUtils(this);
	}
	@Override
	public void finish() {
		super.finish();
		// Runs on every finish, including the one triggered when the success screen returns OK.
		FileSaveUtil.cleanUp(this);
	}
	@Override
	public void onRequestSuccess(HttpUri url, XmlNodeData data) {
		super.onRequestSuccess(url, data);
		// Request code 1011 is matched in onActivityResult, which finishes this screen once the
		// success screen reports RESULT_OK.
		if (url == HttpUri.UPD_ID) {
			//身份证修改申请已提交成功
			Intent intent = new Intent();
			intent.setClass(this, SuccessIdActivity.class);
			startActivityForResult(intent, 1011);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_IMAGE) {
			// A picker result without a Uri (scoped storage) or without a photo_path extra
			// (otherwise) only shows a toast; no compression task starts.
			if(DeviceUtil.isScopedStorage() &&  data.getData() == null){
				showToast( "选择图片失败");
				return;
			}
			if(!DeviceUtil.isScopedStorage() && TextUtils.isEmpty( data.getStringExtra("photo_path") )){
				showToast( "选择图片失败");
				return;
			}
			// Stamping the slot into the intent fixes which slot this compression fills at the
			// moment the result arrives.
			data.putExtra("index", selectedIndex);
			new IdImageCompressTask(this).execute(data);
			
		} else if(requestCode == REQUEST_CHOOSE_COMPANY && resultCode == RESULT_OK){
			// Both the visible text and the ccyNo/ccyName values used by submitIdUpdate are
			// replaced by the chosen company.
			company = (CompanyModel) data.getSerializableExtra("model");
			companyInput.setText(company.ccyNm);
			ccyNo = company.ccyNo;
			ccyName = company.ccyNm;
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
		//选择公司
		case R.id.et_choose_company:
			Intent intent = new Intent();
			intent.setClass(this, ChooseCompanyActivity.class);
			startActivityForResult(intent, REQUEST_CHOOSE_COMPANY);
			break;
		case R.id.submit_id:
			if(idPhoneInput.getText().toString().equals("")){
				showToast("请输入手机号");
				break;
			}
			// The phone must match the session account exactly; for example, an account
			// "13800000000" with input "13800000001" stops here with a toast.
			if (!idPhoneInput.getText().toString().equals(loginId)) {
				showToast("输入手机号与账号不符");
				break;
			}
			if(idNumberInput.getText().toString().equals("")){
				showToast("请输入身份证号");
				break;
			}
			// Only the length is checked: exactly 18 characters, so 17 or 19 are rejected and no
			// other format rule applies.
			if(idNumberInput.getText() == null || idNumberInput.getText().length()!=18){
				showToast("输入身份证号错误");
				break;
			}
			// All three slots need a compressed path; a long press puts a slot back to null.
			if(imagePaths[0] == null || imagePaths[1] == null || imagePaths[2] == null){
				showToast("请上传三张照片");
				break;
			}
			submitIdUpdate();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_id);
		// The value lives in a static field, so it applies to uploads process-wide and stays set
		// after this screen closes.
		TimeoutInterceptor.uploadTimeout = 40;
		if (savedInstanceState != null) {
			String[] savedPaths = savedInstanceState.getStringArray("imagePaths");
			// A saved array is accepted only if it has three entries. Images are redrawn here only
			// when the views and loader already exist; otherwise only the paths are restored.
			if (savedPaths != null && savedPaths.length == imagePaths.length) {
				imagePaths = savedPaths;
			}
			selectedIndex = savedInstanceState.getInt("index", selectedIndex);
			for (int i = 0; i < imagePaths.length; i++) {
				if (imagePaths[i] != null && imageViews[i] != null && imageLoader != null) {
					imageLoader.display(imageViews[i], imagePaths[i]);
				}
			}
		}
	}
	@Override
	public boolean onLongClick(View v) {
		findImageIndex(v.getId());
		// Returning true consumes the long press, so the click listener does not also open the
		// picker.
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
		// Stored under the "imagePaths" and "index" keys that onCreate reads back.
		outState.putStringArray("imagePaths", imagePaths);
		outState.putInt("index", selectedIndex);
	}
}
