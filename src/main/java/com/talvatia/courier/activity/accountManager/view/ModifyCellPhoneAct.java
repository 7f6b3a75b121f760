/*
 * Lets the courier change their phone number. initContent binds the views, creates a
 * ModifyCellPhonePresenter and attaches it both as the view's callback target and as a lifecycle
 * observer. The next button passes the three trimmed field values to the presenter. The presenter
 * answers through the ProfileActions methods: loading state, toasts, errors and navigation. It can
 * also call finish2, which opens a ModifyMobileDialog; that dialog's cancel and onUpdateIdCard
 * callbacks close this screen, and onUpdateIdCard first starts ModifyIdInfoAct.
 */
package com.talvatia.courier.activity.accountManager.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.talvatia.courier.dialog.ModifyMobileDialog;
import com.talvatia.courier.network.HttpUri;

import app.contract.account.ProfileContract.ProfileActions;
import app.contract.account.ProfileContract.ProfileView;
import app.util.SoftKeyboardFixer;

public class ModifyCellPhoneAct extends BaseActivity implements ProfileActions, ModifyMobileDialog.ModifyMobileActions {

    @BindView(R.id.old_cell_phone_tv)
    public TextView oldCellPhoneTv;
    @BindView(R.id.new_cell_phone_et)
    public EditText newCellPhoneEt;
    @BindView(R.id.id_card_number_et)
    public EditText confirmNewCellPhoneEt;
    @BindView(R.id.btn_next)
    public Button btnNext;

    public ModifyMobileDialog confirmDialog;
    public ProfileView presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_cell_phone);
        // SoftKeyboardFixer is attached to the content root right after setContentView, so the
        // layout it works on already exists.
        SoftKeyboardFixer.attach((ViewGroup) findViewById(android.R.id.content));
    }

    @Override
    public void initContent() {
        ButterKnife.bind(this);
        setTitle("修改手机号");
        setLeftVisible(true);

        // The presenter is created in initContent, not onCreate, and stays null until then;
        // onViewClicked guards against that.
        presenter = new ModifyCellPhonePresenter();
        presenter.attachView(this);
        getLifecycle().addObserver(presenter);
        btnNext.setText(presenter.getSpannableText());
        oldCellPhoneTv.setText(presenter.getText());
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked() {
        if (presenter != null) {
            // The old number is read from the TextView that initContent filled from the presenter.
            // Each value is trimmed so surrounding spaces never reach the presenter.
            presenter.submitProfile(oldCellPhoneTv.getText().toString().trim(),
                    newCellPhoneEt.getText().toString().trim(),
                    confirmNewCellPhoneEt.getText().toString().trim());
        }
    }

    @Override
    public void setLoadingState(boolean isLoading) {
        onRequestStart(null, isLoading);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void handleRequestError(HttpUri uri, String returnCode, String errorMsg) {
        onRequestFailure(uri, returnCode, errorMsg, null);
    }

    @Override
    public void finish2() {
        // The dialog is built once and reused, so repeated finish2 calls show the same instance.
        if (confirmDialog == null) {
            confirmDialog = new ModifyMobileDialog(this);
        }
        confirmDialog.show();
    }

    @Override
    public void cancel() {
        confirmDialog.cancel();
        finish();
    }

    @Override
    public void onUpdateIdCard() {
        confirmDialog.cancel();
        // ModifyIdInfoAct is started before finish, so the user lands on the ID form instead of
        // the screen below.
        startActivity(new Intent(this, ModifyIdInfoAct.class));
        finish();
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
}
