/*
 * Final courier verification step: it shows, in masked form, the name, identity number and company
 * passed from the previous registration screen, then collects three photos and posts the whole
 * registration with the files. Each photo slot is an ImageView: a tap opens SelectPicActivity for
 * that slot, and a long press clears it. The returned path is compressed and stored in imagePaths
 * at the same index. selectedIndex links a pick request to its result, and both are saved and
 * restored when the screen is recreated. A successful upload opens RegisterFinalActivity.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvatia.courier.R;
import app.util.Md5Utils;
import app.util.FileSaveUtil;
import app.util.Logger;
import com.talvatia.courier.model.CompanyModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.RequestHelper;
import com.talvatia.courier.network.XmlNodeData;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;

/**
 * 快递员认证
 */
public class ConfirmActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, RadioGroup.OnCheckedChangeListener{
	private TextView tvName;
	private TextView tvId;
	private TextView tvCompany;
	private TextView tvExamPhoto;
	private Button confirmButton;
	CompanyModel company ;
	/**
	 * Slots 0 to 2 are uploaded as idCardPImg, idCardNImg and workPermitImg respectively.
	 */
	private ImageView[] imageViews = new ImageView[3];
    /**
     * Chosen photo paths by slot. A null entry means the slot still needs a picture, which blocks
     * submission.
     */
    private String[] imagePaths = new String[imageViews.length];
    
    /**
     * The slot the current pick or long press refers to. It is set before the picker starts so the
     * result lands in the right slot.
     */
    private int selectedIndex;
    private BitmapUtils imageLoader;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_confirm);
    	
    	Intent intent = getIntent();
		
		String name = intent.getStringExtra("name");
		String id = intent.getStringExtra("id");
		company = (CompanyModel) intent.getSerializableExtra("model");
		intent.getStringExtra("phone2");
		String psw = intent.getStringExtra("psw");
	    intent.getStringExtra("idNoDate");
		//对选择的密码进行加密
		Md5Utils.encrypt(psw);
		// The identity number must have at least 18 characters, or substring throws. An
		// 18-character number shows its first 4 and last 2 characters around 12 stars.
		String idPrefix=id.substring(0,4);
		String idSuffix= id.substring(16,18);
		tvId.setText(idPrefix+"************"+idSuffix);
		tvCompany.setText(company.ccyNm);
		
    		// The name keeps its first character and masks the rest with one star per character
    		// when the rest is 1 to 4 characters long. For example, a three-character name becomes
    		// its first character plus two stars. Other lengths leave the name view as the layout
    		// has it, and an empty name throws at charAt.
    		char firstChar = name.charAt(0);
    		String rest = name.substring(1) ;
    		if(rest.length() == 1 ){
    		tvName.setText(firstChar + rest.replaceAll(rest, "*"));
    		}else if(rest.length() == 2 ){
    			tvName.setText(firstChar + rest.replaceAll(rest, "**"));
    		}else if(rest.length() == 3){
    			tvName.setText(firstChar + rest.replaceAll(rest, "***"));
    		}else if(rest.length() == 4){
    			tvName.setText(firstChar + rest.replaceAll(rest, "****"));
    		}
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm_register:
			Intent intent = getIntent();
			String name = intent.getStringExtra("name");
			String id = intent.getStringExtra("id");
			String phone2 = intent.getStringExtra("phone2");
			String psw = intent.getStringExtra("psw");
			String idNoDate = intent.getStringExtra("idNoDate");
			//对选择的密码进行加密
			String newPsw = Md5Utils.encrypt(psw);
			
			HashMap<String, String> params = RequestHelper.createParams();
			HashMap<String, String> imgParams = new HashMap<String, String>();
			
			params.put("userName", name);
			params.put("idNo", id);
			params.put("ccyNo", company.ccyNo);
			params.put("loginId", phone2);
			params.put("loginPwd", newPsw);
			// The image name fields are sent empty, and the pictures themselves travel as files
			// under the keys in imgParams.
			params.put("idCardPImgNm", "");
			params.put("idCardNImgNm", "");
			params.put("workPermitImgNm", "");
			params.put("idNoDate", idNoDate);
			
			imgParams.put("idCardPImg", imagePaths[0]);
			imgParams.put("idCardNImg", imagePaths[1]);
			imgParams.put("workPermitImg", imagePaths[2]);
			
			// All three photos are required. If any slot is empty, nothing is posted and a toast
			// asks for pictures.
			if( (imagePaths[0] == null)||(imagePaths[1] == null)||(imagePaths[2] == null) ){
				showToast("请上传照片！");
			}else{
				RequestHelper.postWithFiles(HttpUri.USER_REGISTER_COMFIRM, params, imgParams, ConfirmActivity.this);
			}
			break;
		case R.id.iv_img1:
		case R.id.iv_img2:
		case R.id.iv_img3:
			startImagePick(v.getId());
			break;
		case R.id.iv_img1_exam:
		case R.id.iv_img2_exam:
		case R.id.iv_img3_exam:
			// Each example icon opens the same ExamPhotoActivity, whichever slot it sits beside.
			startActivity(new Intent(this, ExamPhotoActivity.class));
			break;
		}
	}
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState == null) {
            outState = new Bundle();
        }
        // The chosen paths and the pending slot index are saved so that a recreated screen, for
        // example while the picker is in front, can restore them.
        outState.putStringArray("imagePaths", imagePaths);
        outState.putInt("index", selectedIndex);
    }
    
    private void startImagePick(int viewId) {
        findImageIndex(viewId);
        Intent intent = new Intent(this, SelectPicActivity.class);
        // Request code 10 is the one onActivityResult checks for.
        startActivityForResult(intent, 10);
    }
    
    private void findImageIndex(int viewId) {
        // Matches the view id against the three slots. An id that matches none leaves
        // selectedIndex unchanged.
        for(int i = 0; i < imageViews.length; i++) {
            if(viewId == imageViews[i].getId()) {
                selectedIndex = i;
                break;
            }
        }
    }

	@Override
	public void initContent() {
		setTitle("快递员认证");
		setLeftVisible(true);
		leftButton.setText("返回");
		
		tvName = (TextView) findViewById(R.id.tv_name);
		tvId = (TextView) findViewById(R.id.tv_id);
		tvCompany = (TextView) findViewById(R.id.tv_company);
		tvExamPhoto = (TextView) findViewById(R.id.tv_exam_photo);
		confirmButton = (Button) findViewById(R.id.btn_confirm_register);
		confirmButton.setOnClickListener(this);
		findViewById(R.id.iv_img1_exam).setOnClickListener(this);
		findViewById(R.id.iv_img2_exam).setOnClickListener(this);
		findViewById(R.id.iv_img3_exam).setOnClickListener(this);
		
		imageViews[0] = (ImageView) findViewById(R.id.iv_img1);
		imageViews[1] = (ImageView) findViewById(R.id.iv_img2);
		imageViews[2] = (ImageView) findViewById(R.id.iv_img3);
		
		// Every slot gets both listeners: a tap picks a picture and a long press clears it.
		for(int i = 0; i < imageViews.length; i++) {
			imageViews[i].setOnClickListener(this);
			imageViews[i].setOnLongClickListener(this);
		}
		// Loader used to show chosen and restored pictures in their slots.
		imageLoader = new BitmapUtils(this);
	}

	@Override
	public void onRequestSuccess(HttpUri action, XmlNodeData data) {
		super.onRequestSuccess(action, data);
		switch (action) {
		case USER_REGISTER_COMFIRM:
			Intent intent = new Intent();
			intent.setClass(ConfirmActivity.this, RegisterFinalActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
    public void finish() {
        super.finish();
        // FileSaveUtil's state is cleared whenever this screen finishes, after the platform finish
        // call.
        FileSaveUtil.clear();
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
	}

	@Override
	public boolean onLongClick(View v) {
		findImageIndex(v.getId());
        // A long press clears a chosen picture and restores the placeholder. The long press is
        // consumed only when a picture was cleared.
        if(imagePaths[selectedIndex] != null) {
            imagePaths[selectedIndex] = null;
            imageViews[selectedIndex].setImageResource(R.drawable.photograph);
            return true;
        }
		return false;
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result of this screen's own pick request is handled here.
        if((resultCode == RESULT_OK)&&(requestCode==10)) {
            String path = data.getStringExtra("photo_path");
            Logger.info("ConfirmActivity", "最终选择的图片="+path);
            // The compressed path, not the picked one, is stored in the slot chosen before the
            // picker opened and then displayed.
            imagePaths[selectedIndex] = FileSaveUtil.compress(path);
            imageLoader.display(imageViews[selectedIndex], imagePaths[selectedIndex]);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null) {
            // Replaces the array with the saved one and redisplays every non-null path, so slots
            // keep their pictures after recreation.
            imagePaths = savedInstanceState.getStringArray("imagePaths");
            selectedIndex = savedInstanceState.getInt("index");
            
            for(int i = 0; i < imagePaths.length; i++) {
                if(imagePaths[i] != null) {
                    imageLoader.display(imageViews[i], imagePaths[i]);
                }
            }
        }
    }
}
