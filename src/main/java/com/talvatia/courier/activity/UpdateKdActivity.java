/*
 * Lets the courier pick a new delivery company and then start the camera-based check that follows.
 * initContent builds the company popup and two presenters, attaches this activity to both and
 * registers them as lifecycle observers, so it must run before any click or presenter callback
 * reaches this screen. Tapping the company field drops down the popup, which the presenter fills
 * through showCompanyList; choosing an entry goes to onCompanySelected. Tapping the next button
 * requests permissions, and onPermissionGranted records the camera and storage grants, calling
 * showCompanyInfo once both are held.
 */
package com.talvatia.courier.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvatia.courier.R;
import app.contract.account.CompanyContract;
import app.contract.account.ProfileContract;
import com.talvatia.courier.activity.accountManager.presenter.ModifyCellPhonePresenter;
import com.talvatia.courier.activity.accountManager.presenter.ModifyIdPresenter;
import app.courier.adapter.CompanyIndexAdapter;
import com.talvatia.courier.model.CompanyModel;
import com.talvatia.courier.network.HttpUri;

import app.util.DeviceUtil;
import app.util.SoftKeyboardFixer;
import ui.dialog.CompanyPopup;

import java.util.List;

public class UpdateKdActivity extends BaseActivity implements CompanyIndexAdapter.OnCompanySelectListener , CompanyContract.CompanyActions {
    @BindView(R.id.courier_company_tv)
    public TextView courierCompanyTv;
    @BindView(R.id.btn_next)
    public Button btnNext;
    /**
     * Created in initContent, so the click handler, showCompanyList and onCompanySelected must not
     * run before it.
     */
    public CompanyPopup companyPopup;

    /**
     * Both presenters are typed by their view interfaces but are given this activity as their
     * view.
     */
    public CompanyContract.CompanyView idPresenter;
    public ProfileContract.ProfileView cellPhonePresenter;

    @Override
    public boolean needsPermissionHelper() {
        return true;
    }

    @Override
    public void handleRequestError(HttpUri httpUri, String rspCode, String rspDesc) {
        // Passes null as the response data, because only the URI, code and description reach this
        // callback.
        onRequestFailure(httpUri,rspCode,rspDesc, null);
    }

    @Override
    public void showCompanyList(List<CompanyModel> companies) {
        companyPopup.setCompanies(companies);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_update_kd, 0);
        // Attaches to the window's content root, so it covers every view in the layout set just
        // above.
        SoftKeyboardFixer.attach((ViewGroup) findViewById(android.R.id.content));
    }

    @Override
    public void initContent() {
        ButterKnife.bind(this);
        setTitle("修改快递公司");
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics measures the whole physical display, system bars included; on a 2340 px
        // tall screen the popup gets 2340 - 250 = 2090 px.
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int height = dm.heightPixels;
        companyPopup = new CompanyPopup(this, height - 250);

        idPresenter = new ModifyIdPresenter();
        // Each presenter gets its view before it is registered as an observer, and before
        // bindCompanyView and showCompanies run, so its callbacks find a view to call.
        idPresenter.attachView(this);
        cellPhonePresenter = new ModifyCellPhonePresenter();
        cellPhonePresenter.attachView(this);
        getLifecycle().addObserver(idPresenter);
        getLifecycle().addObserver(cellPhonePresenter);
        // The company text view is handed to the presenter before the list is requested.
        idPresenter.bindCompanyView(courierCompanyTv);
        idPresenter.showCompanies();
        // The button label is a styled span built by the phone presenter rather than a plain
        // string.
        btnNext.setText(cellPhonePresenter.getSpannableText());
        findViewById(R.id.tou_back).setOnClickListener(v->finish());
    }

    @Override
    public void onCompanySelected(CompanyModel company) {
        // Only the presenter call is guarded by the null check; the text and popup lines below
        // always run.
        if(idPresenter!=null){
            idPresenter.selectCompany(company);
        }
        // The field shows the company's ccyNm at once, without waiting for the presenter.
        courierCompanyTv.setText(company.ccyNm);
        companyPopup.dismiss();
    }

    @OnClick({R.id.courier_company_tv, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.courier_company_tv: {
                // Offsets the popup horizontally by half the screen width minus 10; on a 1080 px
                // wide screen it shifts 530 px to the right.
                companyPopup.showAsDropDown(courierCompanyTv, DeviceUtil.screenWidth / 2 - 10, 0);
                break;
            }
            case R.id.btn_next: {
                // Android 11 and later need no storage permission for the app's own pictures
                // (MANAGE_EXTERNAL_STORAGE can't be granted by a request), so only the camera is
                // asked for. Before that, onPermissionsGranted checks the pair.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    permissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                } else {
                    // Marking storage as granted here lets a camera grant alone pass the check in
                    // onPermissionGranted.
                    storageGranted = true;
                    permissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA});
                }
                break;
            }
        }
    }

    @Override
    public void onPermissionDenied(String[] permissions) {
        // Passes the refused permissions along with the message so the rationale can ask for them
        // again.
        permissionHelper.showRationale("人脸认证需要相机权限和存储权限,请允许",permissions);
    }

    @Override
    public void onPermissionNeverAskAgain(String[] permissions) {
        permissionHelper.showSettingsPrompt("人脸认证需要相机权限和存储权限,请前往设置应用权限中开启",permissions);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    @Override
    public void setLoadingState(boolean isLoading) {
        // Forwards the flag with a null URI, because a presenter's loading change is not tied to
        // one request.
        onRequestStart(null,isLoading);
    }

    /**
     * These flags stay set across callbacks, so grants arriving in separate calls still add up to
     * the pair.
     */
    public boolean cameraGranted , storageGranted;

    @Override
    public void onPermissionGranted(String[] grantedPermission) {
        // From Android 11 on, storage access is checked through MANAGE_EXTERNAL_STORAGE
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
            // Below Android 11, each granted name is matched against CAMERA and
            // WRITE_EXTERNAL_STORAGE.
            for(String permission : grantedPermission){
                if(Manifest.permission.CAMERA.equals(permission)){
                    cameraGranted = true;
                }else if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)){
                    storageGranted = true;
                }
            }
        }else{
            // On Android 11 and later, storageGranted is normally already true from onViewClicked,
            // so a CAMERA grant completes the pair.
            for(String permission : grantedPermission){
                if(Manifest.permission.CAMERA.equals(permission)){
                    cameraGranted = true;
                }else if(Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)){
                    storageGranted = true;
                }
            }
        }
        // The next step starts only with both flags true, passing two empty strings to
        // showCompanyInfo.
        if(cameraGranted && storageGranted){
            idPresenter.showCompanyInfo("","");
        }
    }

    @Override
    public void finish2() {

    }

    @Override
    public void navigate(Intent intent, Class<? extends Activity> cls) {
        // Uses the caller's intent with its extras and only sets the target class before starting
        // it.
        intent.setClass(this,cls);
        startActivity(intent);
    }
}
