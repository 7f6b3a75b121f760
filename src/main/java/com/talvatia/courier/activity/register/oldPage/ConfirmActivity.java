/*
 * Shows the registration details passed from the previous step, with the ID number and name partly
 * masked, and lets the courier attach three photos. It then uploads everything as one multipart
 * registration request. Tapping a photo slot records its index in selectedIndex and opens
 * SelectPicActivity; the result is compressed on a background task, and the returned path is
 * stored in imagePaths at that index and displayed. Submission reads the text values from the
 * launching intent again and requires every slot to be filled. On server success it moves to
 * RegisterFinalActivity, stores the phone number as the session login id and logs an event.
 */
package com.talvatia.courier.activity.register.oldPage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.BaseActivity;
import com.talvatia.courier.activity.SelectPicActivity;
import com.talvatia.courier.activity.register.RegisterFinalActivity;
import com.talvatia.courier.model.CompanyModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import com.lidroid.xutils.BitmapUtils;
import app.network.ApiClient;
import app.util.ActionLogger;
import app.util.DeviceUtil;
import app.util.FileSaveUtil;
import app.util.Logger;
import app.util.Md5Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 快递员认证：核对注册信息并上传证件照片
 */
public class ConfirmActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnLongClickListener {

	/**
	 * Request code used both to start SelectPicActivity and to recognise its result in
	 * onActivityResult.
	 */
	public static final int REQUEST_CODE_PICK_IMAGE = 10;

	public static final String TAG = "ConfirmActivity";

	public Button submitButton; // 下一步

	/**
	 * Slots in fixed order: 0 is the ID card front, 1 the back and 2 the work permit, matching the
	 * file keys sent on submit.
	 */
	public ImageView[] imageViews = new ImageView[3]; // 图片按钮


	public TextView nameView, idView, companyView;

	/**
	 * Compressed image path for each slot, the same length as imageViews; null marks an empty slot
	 * and blocks submission.
	 */
	public String[] imagePaths = new String[imageViews.length];

	/**
	 * Index of the slot last tapped or long-pressed, set by selectImageView before the picker
	 * opens or a slot is cleared.
	 */
	public int selectedIndex;
	
	public BitmapUtils imageLoader;

	public Map<String, String> extraParams;

	public CompanyModel companyModel;
	
	/**
	 * Created lazily on the first compression and reused for later ones.
	 */
	public ProgressDialog compressDialog;//使用android ProgressDialog 进度条

	@Override
	public void initContent() {

		setTitle("快递员认证");

		setLeftVisible(true);

		nameView = (TextView) findViewById(R.id.tv_name);
		idView = (TextView) findViewById(R.id.tv_id);
		companyView = (TextView) findViewById(R.id.tv_company);
		submitButton = (Button) findViewById(R.id.btn_confirm_register);
		submitButton.setOnClickListener(this);
		
		imageViews[0] = (ImageView) findViewById(R.id.iv_img1);
		imageViews[1] = (ImageView) findViewById(R.id.iv_img2);
		imageViews[2] = (ImageView) findViewById(R.id.iv_img3);

		// Each slot gets both listeners: a click opens the picker, and a long press clears an
		// already-filled slot.
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i].setOnClickListener(this);
			imageViews[i].setOnLongClickListener(this);
		}
		
		imageLoader = new BitmapUtils(this);
		
	}

	@Override
	public void finish() {
		super.finish();
		// Clears FileSaveUtil's cache for this context whenever the activity finishes.
		FileSaveUtil.clearCache(ConfirmActivity.this);

	}

	@Override
	public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
		super.onRequestSuccess(uri, data);

		switch (uri) {
		case USER_REGISTER_COMFIRM:
			Intent intent = new Intent();
			intent.setClass(ConfirmActivity.this,
					RegisterFinalActivity.class);
			intent.putExtra("OLD_REGISTER", true);
			startActivity(intent);
			// The login id comes from the same "phone2" extra that was sent as loginId in the
			// request.
			Session.getInstance().loginId = getIntent().getStringExtra("phone2");
			
			// 事件日志
			HashMap<String, String> params = ApiClient.newParams();
			// With no recorded location, all three fields are sent as empty strings rather than
			// being left out.
			BDLocation location = CustomApplication.getInstance().getDataManager().lastLocation;
			params.put("lng", location == null ? "" : String.valueOf(location.getLongitude()));
			params.put("lat", location == null ? "" : String.valueOf(location.getLatitude()));
			params.put("addr", location == null ? "" : location.getAddrStr());
			ActionLogger.logEventWithContent("B0049", params);
			break;
		default:
			break;
		}
	}

	/**
	 * 按屏幕尺寸计算采样率后解码图片
	 * @param path
	 * @return
	 */
	private Bitmap decodeSampledBitmap(String path){

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		final int outHeight = options.outHeight;
		final int outWidth = options.outWidth;

		int inSampleSize = 1;
		int HEIGHRATIO = (int) Math.ceil(outHeight/(float)heightPixels);
		int WIDTHRATIO = (int) Math.ceil(outWidth/(float)widthPixels);

		Logger.error("HEIGHRATIO", "" + HEIGHRATIO);
		Logger.error("WIDTHRATIO", "" + WIDTHRATIO);
		if (HEIGHRATIO > 1 && WIDTHRATIO > 1) {

			if (HEIGHRATIO <= WIDTHRATIO) {
				inSampleSize = WIDTHRATIO;
			}else{
				inSampleSize = HEIGHRATIO;
			}
		}	
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Results with other request codes or a non-OK result code skip straight to the superclass
		// call.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
			// Under scoped storage the picker result carries a content URI in getData(); otherwise
			// it carries a file path in the "photo_path" extra, so each mode checks its own field.
			if (DeviceUtil.isScopedStorage()) {
				if (data.getData() == null) {
					showToast("选择图片失败");
					return;
				}
			} else {
				if (TextUtils.isEmpty(data.getStringExtra("photo_path"))) {
					showToast("选择图片失败");
					return;
				}
			}
			// The slot index travels inside the intent, so the background task writes to the slot
			// chosen for this result even if selectedIndex changes before it runs.
			data.putExtra("index", selectedIndex);

			new AsyncTask<Intent,Void,Integer>() {
				
				@Override
				public Integer doInBackground(Intent... params) {
					int index = params[0].getIntExtra("index",selectedIndex);
					if (DeviceUtil.isScopedStorage()) {
						// Compression runs off the main thread; the returned path, not the picked
						// source, is what gets displayed and uploaded.
						imagePaths[index] = FileSaveUtil.compressUri(ConfirmActivity.this, params[0].getData());
					} else {
						imagePaths[index] = FileSaveUtil.compressFile(ConfirmActivity.this,
								params[0].getStringExtra("photo_path"));
					}
					return index;
				}
				
				@Override
				public void onPostExecute(Integer result) {
					super.onPostExecute(result);
					Logger.info(TAG, "最终选择的图片=" + imageViews[result]);
					imageLoader.display(imageViews[result], imagePaths[result]);
					// The dialog cannot be cancelled by the user, so this is where it is dismissed
					// once the path is stored.
					if (compressDialog != null && compressDialog.isShowing()) {
						compressDialog.cancel();
					}
				};
				
				@Override
				public void onPreExecute() {
					super.onPreExecute();
					if (null == compressDialog) {
						compressDialog = new ProgressDialog(ConfirmActivity.this);
						compressDialog.setMessage("正在压缩中...");
						// Not cancelable, so back presses cannot dismiss it while compression is
						// still running.
						compressDialog.setCancelable(false);
					}
					compressDialog.show();
				}
			}.execute(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm_register:// 下一步
			Intent intent = getIntent();
			String name = intent.getStringExtra("name");
			String id = intent.getStringExtra("id");

			String password = intent.getStringExtra("psw");
			String phoneNo = intent.getStringExtra("phone2");
			String idNoDate = intent.getStringExtra("idNoDate");

			// Only the MD5 digest of the password is sent, not the plain text.
			String loginPwd = Md5Utils.md5(password);
			HashMap<String, String> params = ApiClient.newParams();
			HashMap<String, String> files = new HashMap<String, String>();
			params.put("userName", name); // 姓名
			params.put("idNo", id); // 身份证号
			params.put("ccyNo",companyModel.ccyNo); // 网点编号
			params.put("loginId", phoneNo); // 手机号
			params.put("loginPwd", loginPwd);
			// The three image-name fields are sent empty; the images themselves go in the files
			// map.
			params.put("idCardPImgNm", ""); // 身份证正面照名
			params.put("idCardNImgNm", ""); // 身份证反面照名
			params.put("workPermitImgNm", "");
			params.put("idNoDate", idNoDate); // 身份证日期有效期

			files.put("idCardPImg", imagePaths[0]);
			files.put("idCardNImg", imagePaths[1]);
			files.put("workPermitImg", imagePaths[2]);// 工作证照片
			// All three photos are required; if any slot is null, no request is sent and a toast
			// asks for the photos.
			if (imagePaths[0] == null || imagePaths[1] == null ||imagePaths[2] == null) {
				showToast("请上传照片！");
				break;
            }else {
				ApiClient.postXmlWithFiles(HttpUri.USER_REGISTER_COMFIRM, params,
						files, this);
				break;
			}
		case R.id.iv_img1:
		case R.id.iv_img2:
		case R.id.iv_img3:
		    // The three image ids share one handler; pickImageFor first turns the id into a slot
		    // index.
		    pickImageFor(v.getId());
			break;	
		default:
			break;
		}

	}

	private void pickImageFor(int id) {
		selectImageView(id);
		Intent intent = new Intent(this, SelectPicActivity.class);
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm);
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");// 姓名
		String id = intent.getStringExtra("id");// 身份证号
		companyModel = (CompanyModel) intent.getSerializableExtra("model");
		String phoneNo = intent.getStringExtra("phone2");// 手机号
		String psw = intent.getStringExtra("psw");// 密码
		String idNoDate = intent.getStringExtra("idNoDate");// 身份证有效期
		
		
		String md5Psw = Md5Utils.md5(psw);

		// 对查出来的身份证号码截取
		String idPrefix = id.substring(0, 4);
		String idSuffix = id.substring(16, 18);
		// Keeps the first four and last two of the 18 characters with twelve asterisks between,
		// e.g. "123456789012345678" shows as "1234************78"; the id must be at least 18
		// characters long.
		idView.setText(idPrefix + "************" + idSuffix);
		companyView.setText(companyModel.ccyNm);
		char firstChar = name.charAt(0); // 取出姓名第一个字
		String restOfName = name.substring(1); // 除了第一个字，后面的个数
		// Each branch replaces the rest of the name with one asterisk per character, e.g. "ABC"
		// becomes "A**"; longer names use the "." pattern to star each character, and a
		// one-character name shows just that character.
		if (restOfName.length() == 1) {
			nameView.setText(firstChar + restOfName.replaceAll(restOfName, "*"));
		}else if (restOfName.length() == 2) {
			nameView.setText(firstChar + restOfName.replaceAll(restOfName, "**"));
		}else if (restOfName.length() == 3) {
			nameView.setText(firstChar + restOfName.replaceAll(restOfName, "***"));
		}else if (restOfName.length() == 4) {
			nameView.setText(firstChar + restOfName.replaceAll(restOfName, "****"));
		}else {
			nameView.setText(firstChar + restOfName.replaceAll(".", "*"));
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		
	}
	
	@Override
	public boolean onLongClick(View v) {
		selectImageView(v.getId());
		// Only a filled slot is cleared; returning true consumes the press, while returning false
		// on an empty slot lets the normal click follow and open the picker.
		if (imagePaths[selectedIndex] != null) {
			imagePaths[selectedIndex] = null;
			imageViews[selectedIndex].setImageResource(R.drawable.photograph);
			return true;
		}
		
		return false;
	}
	
	private void selectImageView(int id) {
		// If the id matches no slot, selectedIndex keeps its previous value.
		for (int i = 0; i < imageViews.length; i++) {
			if (id == imageViews[i].getId()) {
				selectedIndex = i;
				break;
			}
		}
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState == null) {
			return;
		}
		// Restores the saved paths and slot, so photos chosen before the activity was recreated
		// are shown again and still submitted.
		imagePaths =savedInstanceState.getStringArray("imagePaths");
		selectedIndex = savedInstanceState.getInt("index");
		
		for (int i = 0; i < imagePaths.length; i++) {
		    if (imagePaths[i] != null) {
				imageLoader.display(imageViews[i], imagePaths[i]);
			}
		}
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState == null) {
			outState = new Bundle();
		}
		// The path array and the current slot are saved so that a recreated activity can restore
		// them.
		outState.putStringArray("imagePaths", imagePaths);
		outState.putInt("index", selectedIndex);
	}

}
