/*
 * Lets the courier change their identity details: name, ID card number and company. initContent
 * creates two presenters and attaches both to this activity and to the lifecycle. A
 * ModifyIdPresenter handles company data and submission. A ModifyCellPhonePresenter is used
 * directly here only for the next button's label. The company list arrives through showCompanyList
 * into a CompanyPopup. Picking an entry calls onCompanySelected, which passes it to the presenter,
 * shows its name and closes the popup. The next button sends the trimmed name and ID number to the
 * presenter, which answers through the loading, message, error and navigate callbacks.
 */
package com.talvatia.courier.activity.accountManager.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.BaseActivity;
import com.talvatia.courier.activity.accountManager.presenter.ModifyCellPhonePresenter;
import com.talvatia.courier.activity.accountManager.presenter.ModifyIdPresenter;
import com.talvatia.courier.model.CompanyModel;
import com.talvatia.courier.network.HttpUri;

import app.courier.adapter.CompanyIndexAdapter;
import ui.dialog.CompanyPopup;
import app.contract.account.CompanyContract;
import app.contract.account.ProfileContract.ProfileView;
import app.util.DeviceUtil;
import app.util.SoftKeyboardFixer;

import java.util.List;

public class ModifyIdInfoAct extends BaseActivity implements CompanyIndexAdapter.OnCompanySelectListener, CompanyContract.CompanyActions {

    @BindView(R.id.courier_name_et)
    public EditText courierNameEt;
    @BindView(R.id.id_card_number_et)
    public EditText idCardNumberEt;
    @BindView(R.id.courier_company_tv)
    public TextView courierCompanyTv;
    @BindView(R.id.btn_next)
    public Button btnNext;

    public CompanyPopup companyPopup;
    public CompanyContract.CompanyView idPresenter;
    public ProfileView cellPhonePresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_id_info);
        SoftKeyboardFixer.attach((ViewGroup) findViewById(android.R.id.content));
    }

    @Override
    public void initContent() {
        ButterKnife.bind(this);
        setTitle("修改身份信息");
        setLeftVisible(true);

        // The popup is created before the company list is requested, so showCompanyList has a
        // popup to fill.
        companyPopup = new CompanyPopup(this);

        idPresenter = new ModifyIdPresenter();
        idPresenter.attachView(this);

        cellPhonePresenter = new ModifyCellPhonePresenter();
        cellPhonePresenter.attachView(this);

        getLifecycle().addObserver(idPresenter);
        getLifecycle().addObserver(cellPhonePresenter);

        idPresenter.bindCompanyView(courierCompanyTv);
        idPresenter.showCompanies();

        btnNext.setText(cellPhonePresenter.getSpannableText());
    }

    @OnClick({R.id.btn_next, R.id.courier_company_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Only the name and ID number are passed here; the chosen company reaches the
                // presenter earlier, through selectCompany.
                idPresenter.showCompanyInfo(courierNameEt.getText().toString().trim(),
                        idCardNumberEt.getText().toString().trim());
                break;
            case R.id.courier_company_tv:
                // The popup drops below the name field, shifted right by half the screen width
                // minus 10. With screenWidth 1080, the offset is 1080 / 2 - 10 = 530.
                companyPopup.showAsDropDown(courierNameEt, DeviceUtil.screenWidth / 2 - 10, 0);
                break;
        }
    }

    @Override
    public void setLoadingState(boolean isLoading) {
        onRequestStart(null, isLoading);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showCompanyList(List<CompanyModel> list) {
        companyPopup.setCompanies(list);
    }

    @Override
    public void handleRequestError(HttpUri uri, String returnCode, String errorMsg) {
        onRequestFailure(uri, returnCode, errorMsg, null);
    }

    @Override
    public void onCompanySelected(CompanyModel companyModel) {
        if (idPresenter != null) {
            idPresenter.selectCompany(companyModel);
        }
        // The presenter gets the whole model, but the label shows only its ccyNm.
        courierCompanyTv.setText(companyModel.ccyNm);
        companyPopup.dismiss();
    }

    @Override
    public void navigate(Intent intent, Class<? extends Activity> cls) {
        intent.setClass(this, cls);
        startActivity(intent);
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    @Override
    public void finish2() {

    }
}
