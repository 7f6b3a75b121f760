/*
 * Menu screen that lets the user take a photo or pick an image, then returns the image's file path
 * to the caller. The camera path inserts an empty MediaStore image row and passes its Uri as the
 * output target under request code 1; the gallery path uses ACTION_GET_CONTENT under request code
 * 2. Both results go through handlePickResult. It resolves the Uri to a file path through the
 * MediaStore data column and returns it as the "photo_path" extra on the caller's own Intent. The
 * camera Uri is also kept as text and saved with the instance state, so it survives the activity
 * being recreated while the camera is open.
 */
package com.talvatia.courier.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import app.util.Logger;

public class SelectPicActivity extends Activity implements
		View.OnClickListener {
	/**
	 * 点击菜单层布局
	 */
	private LinearLayout dialogLayout;
	/**
	 * 拍照按钮
	 */
	private Button takePhotoButton;
	/**
	 * 选择照片按钮
	 */
	private Button pickPhotoButton;
	/**
	 * 取消按钮
	 */
	private Button cancelButton;

	/**
	 * 调用方的Intent
	 */
	private Intent callerIntent;

	/**
	 * 照片uri
	 */
	private Uri imageUri;
	/**
	 * Text form of the camera output Uri. This field, not imageUri, is what is saved and restored
	 * across recreation.
	 */
	private String imageUriText;

	/**
	 * File path resolved from the chosen image; it stays null until a query finds one.
	 */
	private String picPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_layout);
		initViews();
	}

	/**
	 * 初始化布局控件
	 */
	private void initViews() {
		// 整个布局层
		dialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
		dialogLayout.setOnClickListener(this);

		// 拍照按钮
		takePhotoButton = (Button) findViewById(R.id.btn_take_photo);
		takePhotoButton.setOnClickListener(this);

		// 选择照片按钮
		pickPhotoButton = (Button) findViewById(R.id.btn_pick_photo);
		pickPhotoButton.setOnClickListener(this);

		// 取消按钮
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);

		callerIntent = getIntent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 如果点击布局层则关闭窗口
		case R.id.dialog_layout:
			finish();
			break;
		// 如果点击拍照按钮
		case R.id.btn_take_photo:
			// 拍照
			takePhoto();
			break;
		// 如果点击选择照片按钮
		case R.id.btn_pick_photo:
			// 从相册中选择照片
			pickPhoto();
			break;
		// 关闭界面
		default:
			finish();
			break;
		}
	}

	/**
	 * 拍照上传
	 */
	private void takePhoto() {
		// 检测sd卡是否存在
		String status = Environment.getExternalStorageState();
		// 判断是否存在sd卡
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			ContentValues contentValues = new ContentValues();
			// An empty image row is created first so the camera has a Uri to write into. The row
			// is deleted again if the camera cannot be launched or returns a non-OK result.
			imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					contentValues);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			imageUriText = imageUri.toString();
			try {
				startActivityForResult(intent, 1); // 采用ForResult打开
			} catch (Exception e) {
				// A failed launch removes the row just inserted, so no empty image entry is left
				// behind.
				CustomApplication.getInstance().showToast("打开相机失败,请设置打开相机的权限,或先用其他软件拍照后,再从相册选择照片上传上传");
				getContentResolver().delete(imageUri, null, null);
				e.printStackTrace();
			}

		} else {
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 选择照片
	 */
	private void pickPhoto() {
		Intent intent = new Intent();
		/*
		 * 开启Pictures画面type设定为image
		 */
		intent.setType("image/*");
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT);
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, 2); // 采用ForResult打开
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event that reaches the activity itself closes the menu.
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState == null) {
			outState = new Bundle();
		}
		// Stored under the key "intent", although the value is the camera Uri text.
		outState.putSerializable("intent", imageUriText);
		outState.putSerializable("picPath", picPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			imageUriText = (String) savedInstanceState.getSerializable("intent");
			picPath = (String) savedInstanceState.getSerializable("picPath");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled or failed results leave the screen open; an unused camera media row is removed.
		if (resultCode == RESULT_OK) {
			handlePickResult(requestCode, intent);

		} else if (requestCode == 1 && imageUriText != null) {
			getContentResolver().delete(Uri.parse(imageUriText), null, null);
		}
		super.onActivityResult(requestCode, resultCode, intent);

	}

	@SuppressLint("NewApi")
	private void handlePickResult(int requestCode, Intent intent) {
		// For gallery picks the Uri comes from the result. A missing Intent or data Uri shows an
		// error and keeps the screen open.
		if (requestCode == 2) {

			if (intent == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
			imageUri = intent.getData();
			if (imageUri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}

		}

		String[] imageFilePathColumn = { MediaStore.Images.Media.DATA };

		String selection = null;
		String[] selectionArgs = null;

		// For camera results imageUri may be null after recreation, so it is rebuilt from the
		// saved text.
		if (imageUri == null) {
			imageUri = Uri.parse(imageUriText);
		}
		// callers on scoped storage read the picked image from the result's data Uri
		callerIntent.setData(imageUri);
		// Media document URIs are queried through their document id
		if (isMediaDocumentUri(imageUri)) {
			// A document id such as "image:42" yields "42", which is then looked up as the _ID in
			// the external images table.
			String wholeID = DocumentsContract.getDocumentId(imageUri);
			// Split at colon, use second item in the array
			String id = wholeID.split(":")[1];

			selection = MediaStore.Images.Media._ID + "=?";
			selectionArgs = new String[] { id };
			imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		}

		// Only the data column is requested. With no selection, the Uri itself identifies the row.
		Cursor cursor = getContentResolver().query(imageUri, imageFilePathColumn,
				selection, selectionArgs, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(imageFilePathColumn[0]);
				// picPath keeps its previous value when the cursor has no rows.
				picPath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
			}
			cursor.close();
		}

		Logger.info("SelectPicActivity", "imagePath = " + picPath);
		// Only names ending in .png or .jpg, in all-lower or all-upper case, pass this check.
		if (picPath != null && (picPath.endsWith(".png") || picPath.endsWith(".PNG")
				|| picPath.endsWith(".jpg") || picPath.endsWith(".JPG"))) {

			callerIntent.putExtra("photo_path", picPath);
			setResult(RESULT_OK, callerIntent);
			finish(); // 关闭界面
		} else {
			Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
		}

		callerIntent.putExtra("photo_path", picPath);
		setResult(RESULT_OK, callerIntent);
		finish(); // 关闭界面
	}

	public static boolean isMediaDocumentUri(Uri uri) {
		// True only for Uris whose authority is the media documents provider.
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}
}
