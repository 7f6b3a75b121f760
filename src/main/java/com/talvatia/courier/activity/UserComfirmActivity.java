/*
 * Collects three photos and a company choice for a real-name verification request and uploads
 * them. initContent posts REAL_NAME_DETAIL, and the response fills the name, ID and company
 * fields. Tapping an image slot stores its position in selectedIndex before the picker opens, and
 * onActivityResult later writes the chosen path into imagePaths at that same position. The company
 * row opens a chooser that replaces companyNo and companyName. Confirm needs all three paths, then
 * posts them with companyNo to REAL_NAME_VALID; success opens a result screen, and this screen
 * finishes when that one returns RESULT_OK.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.CompanyModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import com.lidroid.xutils.BitmapUtils;
import app.network.ApiClient;
import app.util.DeviceUtil;
import app.util.FileSaveUtil;
import app.util.Logger;

import java.util.HashMap;

/**
 * 描述：实名认证申请页面
 */
public class UserComfirmActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnLongClickListener {

    public static final String LOG_TAG = "ConfirmActivity";

    /**
     * Request codes that onActivityResult uses to tell the picker result from the chooser result;
     * 1011 is the third code, used for the success screen.
     */
    public final static int PHOTO_REQUEST_CODE = 9;
    public final static int COMPANY_REQUEST_CODE = 10;
    public TextView nameView;
    public TextView idView;
    public TextView companyView;
    public TextView ccyView;
    public Button confirmButton;

    /**
     * Slot order is fixed: index 0, 1 and 2 are sent as idCardPImg, idCardNImg and workPermitImg
     * on confirm.
     */
    public ImageView[] imageViews = new ImageView[3];

    public String userName;
    public String idNo;
    public String companyName;
    /**
     * Starts as the value from the detail response and is replaced by the chooser result; this is
     * the only company value sent on confirm.
     */
    public String companyNo;

    /**
     * Shared between pickImage or onLongClick, which set it, and onActivityResult, which reads it
     * when the picker returns.
     */
    public int selectedIndex;

    /**
     * Sized from imageViews, so it has one path per slot; null means the slot has no picture yet.
     */
    public String[] imagePaths = new String[imageViews.length];

    public BitmapUtils imageDisplayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_comfirm);
    }

    @Override
    public void initContent() {

        this.setTitle("实名认证");
        this.setLeftVisible(true);

        nameView = (TextView) findViewById(R.id.tv_name);
        idView = (TextView) findViewById(R.id.tv_id);
        companyView = (TextView) findViewById(R.id.tv_company);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        // The reply arrives later through onRequestSuccess, which writes into the text views found
        // just above.
        requestRealNameDetail();

        confirmButton.setOnClickListener(this);
        companyView.setOnClickListener(this);

        imageViews[0] = (ImageView) findViewById(R.id.iv_img1);
        imageViews[1] = (ImageView) findViewById(R.id.iv_img2);
        imageViews[2] = (ImageView) findViewById(R.id.iv_img3);

        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setOnClickListener(this);
            imageViews[i].setOnLongClickListener(this);
        }

        imageDisplayer = new BitmapUtils(this);
    }

    /**
     * 请求实名认证前信息
     */
    private void requestRealNameDetail() {

        HashMap<String, String> params = ApiClient.newParams();

        // Passing this as the callback routes the reply to onRequestSuccess or onRequestFailure,
        // tagged REAL_NAME_DETAIL.
        ApiClient.postXml(HttpUri.REAL_NAME_DETAIL, params, this);

    }

    @Override
    public void onRequestFailure(HttpUri tag, String code, String msg, XmlNodeData nodeData) {

        super.onRequestFailure(tag, code, msg, nodeData);

        // Only these two codes get a toast of their own here; any other failure gets nothing
        // beyond the base handling.
        if (code.equals("5101")) {
            showToast("正在审核中");
        } else if (code.equals("5102")) {
            showToast("实名认证已通过");
        }

    }

    @Override
    public void onRequestSuccess(HttpUri tag, XmlNodeData nodeData) {

        super.onRequestSuccess(tag, nodeData);

        switch (tag) {
        case REAL_NAME_DETAIL:

            userName = nodeData.getText("userName");
            idNo = nodeData.getText("idNo");
            // The company fields come from ccyNm and ccyNo, so the prefilled company is what gets
            // submitted unless the user picks another.
            companyName = nodeData.getText("ccyNm");
            companyNo = nodeData.getText("ccyNo");

            nameView.setText(userName);
            idView.setText(idNo);
            companyView.setText(companyName);

            break;

        case REAL_NAME_VALID:

            showToast("提交成功");

            Intent intent = new Intent();
            intent.setClass(UserComfirmActivity.this, SucComfirmActivity.class);
            // Started with 1011 so that a RESULT_OK from the success screen reaches the branch in
            // onActivityResult that finishes this screen.
            startActivityForResult(intent, 1011);

            break;

        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("imagePaths", imagePaths);
        // The index is saved with the paths so a picker result that arrives after the activity is
        // recreated still goes to the slot that was tapped.
        outState.putInt("index", selectedIndex);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (null == savedInstanceState) return ;
        // The restored array replaces the field. Only slots with a stored path are redrawn through
        // imageDisplayer.
        imagePaths = savedInstanceState.getStringArray("imagePaths");
        selectedIndex = savedInstanceState.getInt("index");
        for (int i = 0; i < imagePaths.length; i++) {
            if (imagePaths[i] != null) {
                imageDisplayer.display(imageViews[i], imagePaths[i]);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked image arrives in one of two forms, depending on DeviceUtil.isScopedStorage():
        // a content Uri in data.getData() or a path in the "photo_path" extra. If the expected one
        // is missing, the code shows a toast and the slot keeps its old value.
        if (resultCode == RESULT_OK && requestCode == PHOTO_REQUEST_CODE) {
            if (DeviceUtil.isScopedStorage() && data.getData() == null) {
                showToast("选择图片失败");
                return;
            } else if (!DeviceUtil.isScopedStorage() && TextUtils.isEmpty(data.getStringExtra("photo_path"))) {
                showToast("选择图片失败");
                return;
            }
            if (DeviceUtil.isScopedStorage()) {
                // The Uri is turned into a file path, so imagePaths holds file paths in both
                // modes.
                imagePaths[selectedIndex] = FileSaveUtil.getPathFromUri(this, data.getData(), null);
            } else {
                imagePaths[selectedIndex] = data.getStringExtra("photo_path");
            }
            Logger.info(LOG_TAG, "最终选择的图片=" + imagePaths[selectedIndex]);
            imageDisplayer.display(imageViews[selectedIndex], imagePaths[selectedIndex]);
        } else if (requestCode == COMPANY_REQUEST_CODE && resultCode == RESULT_OK) { // 企业名称
            // The chooser returns a CompanyModel under "model"; the number and name are replaced
            // together, so they stay matched.
            CompanyModel company = (CompanyModel) data.getSerializableExtra("model");
            companyNo = company.ccyNo;
            companyName = company.ccyNm;
            companyView.setText(companyName);
        } else if (requestCode == 1011 && resultCode == RESULT_OK) {
            finish();
        }

        // Every path reaches this call except the two failed-pick returns above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

        // The three image ids fall through to one handler; pickImage works out which slot from the
        // id.
        case R.id.iv_img1:

        case R.id.iv_img2:

        case R.id.iv_img3:
            pickImage(view.getId());
            break;

        case R.id.tv_company:
            Intent intent = new Intent();
            intent.setClass(UserComfirmActivity.this, ChooseCompanyActivity.class);// ChooseCompanyActivity
            startActivityForResult(intent, COMPANY_REQUEST_CODE);
            break;

        case R.id.btn_confirm:

            // All three slots must be filled; one empty slot blocks the whole submit.
            if (imagePaths[0] == null || imagePaths[1] == null || imagePaths[2] == null) {
                showToast("请上传照片");
                return;
            }
            HashMap<String, String> params = ApiClient.newParams();
            HashMap<String, String> fileMap = new HashMap<>();

            params.put("ccyNo", companyNo);

            // Paths go in a separate file map, so ApiClient uploads them as files and not as text
            // parameters.
            fileMap.put("idCardPImg", imagePaths[0]);
            fileMap.put("idCardNImg", imagePaths[1]);
            fileMap.put("workPermitImg", imagePaths[2]);

            ApiClient.postXmlWithFiles(HttpUri.REAL_NAME_VALID, params, fileMap, this);

            break;

        }

    }

    @Override
    public boolean onLongClick(View v) {
        // Clears the pressed slot and restores the placeholder. A long press that cleared a picture
        // is consumed, so the click on release does not open the picker again.
        findImageIndex(v.getId());
        // findImageIndex has already moved selectedIndex to this slot, even when the slot is empty
        // and nothing is cleared.
        if (imagePaths[selectedIndex] != null) {
            imagePaths[selectedIndex] = null;
            imageViews[selectedIndex].setImageResource(R.drawable.photograph);
            return true;
        }
        return false;
    }

    private void pickImage(int resId) {
        // The slot index must be set before the picker starts, because onActivityResult gets only
        // the request code and not the view.
        findImageIndex(resId);
        startActivityForResult(new Intent(this, SelectPicActivity.class), PHOTO_REQUEST_CODE);
    }

    // Leaves selectedIndex unchanged when no image view has the given id
    private void findImageIndex(int resId) {
        for (int i = 0; i < imageViews.length; i++) {
            if (resId == imageViews[i].getId()) {
                selectedIndex = i;
                return;
            }
        }
    }

    /**
     * Reads only the bounds first, then decodes with one sample size: the larger of the two screen
     * ratios, and only when both exceed 1.
     */
    @SuppressWarnings("unused")
    private Bitmap decodeSampledBitmap(String inPath) {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(inPath, op);

        // Example: a 4000x3000 image on a 1080x1920 screen gives heighRatio ceil(3000/1920)=2 and
        // widthRatio ceil(4000/1080)=4, so inSampleSize is 4.
        int heighRatio = (int) Math.ceil(op.outHeight / (float) screenHeight);

        int widthRatio = (int) Math.ceil(op.outWidth / (float) screenWidth);

        Logger.error("HEIGHRATIO", "" + heighRatio);
        Logger.error("WIDTHRATIO", "" + widthRatio);

        // If either ratio is 1 or less, inSampleSize keeps its default and the image is decoded at
        // full size.
        if (heighRatio > 1 && widthRatio > 1) {
            if (heighRatio <= widthRatio) {
                op.inSampleSize = widthRatio; // 宽高采样率取最大值
            } else {
                op.inSampleSize = heighRatio; // 宽高采样率取最大值
            }
        }

        // Must be reset, or the second decodeFile would again return bounds only and no pixels.
        op.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(inPath, op);
    }

}
