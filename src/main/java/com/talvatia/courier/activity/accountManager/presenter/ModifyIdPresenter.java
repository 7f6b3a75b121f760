/*
 * Drives the change-ID screen: it loads the courier companies, records the user's choice (preset
 * from the session by bindCompanyView), and validates the real name and ID number. It then stores
 * them in a reused Intent with "recognition_type" 1 and opens the face-verification reminder
 * screen. Only the bound CompanyRepository reports request callbacks here. A verify-check success
 * also leads to the reminder screen, provided an Intent was already built.
 */
package com.talvatia.courier.activity.accountManager.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.talvatia.courier.activity.accountManager.view.FaceIdRemindAct;
import com.talvatia.courier.model.CompanyModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.contract.account.CompanyContract;
import app.contract.account.ProfileContract;
import app.data.account.CompanyRepository;
import app.data.account.ProfileRepository;
import app.mvp.BasePresenter;
import app.util.TextFormatUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ModifyIdPresenter extends BasePresenter<CompanyContract.CompanyActions, XmlNodeData> implements CompanyContract.CompanyView {
    private CompanyContract.CompanyPresenter companyProvider;
    private ProfileContract.ProfilePresenter faceVerifier;
    private Intent intent;
    /**
     * Set by the user's pick or prefilled from the session; showCompanyInfo requires it to have a
     * non-empty ccyNo.
     */
    private CompanyModel selectedCompany;//当前选择的快递公司

    @Override
    public void attachView(CompanyContract.CompanyActions view) {
        viewRef = new WeakReference<>(view);
        companyProvider = new CompanyRepository();
        companyProvider.bind(this);
        faceVerifier = new ProfileRepository();
    }

    @Override
    public void onRequestStart(HttpUri uri, boolean showProgress) {
        if (viewRef.get() != null)
            viewRef.get().setLoadingState(showProgress);
    }

    @Override
    public void onRequestFailure(HttpUri uri, String code, String msg, XmlNodeData data) {
        // Returns quietly if a reply arrives after onDestroy has cleared the view reference.
        if (viewRef == null) return;
        if (viewRef.get() != null)
            viewRef.get().handleRequestError(uri, code, msg);
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
        if (viewRef == null) return;
        if (viewRef.get() != null)
            viewRef.get().hideLoading();
        if (uri == HttpUri.COMPANY_CHOOSE) {
            List<CompanyModel> models = new ArrayList<>();
            // The company list may come back as one node or an array of nodes; when it is absent,
            // the view still receives an empty list.
            Object ccyList = data.get("ccyList");
            if (ccyList != null) {
                if (ccyList instanceof XmlNodeArray) {
                    XmlNodeArray array = (XmlNodeArray) ccyList;
                    for (int i = 0; i < array.size(); i++) {
                        CompanyModel model = CompanyModel.parseWithMap(array.getNode(i));
                        models.add(model);
                    }
                } else {
                    CompanyModel model = CompanyModel.parseWithMap((XmlNodeData) ccyList);
                    models.add(model);
                }
            }
            if (viewRef.get() != null)
                viewRef.get().showCompanyList(models);
        } else if (uri == HttpUri.GET_VERIFY_CHECK) {
            if (viewRef.get() != null && intent != null) {
                // Navigates only when showCompanyInfo has already built the Intent, so a verify
                // check on its own carries no ID data.
                intent.putExtra("recognition_type", 1);
                viewRef.get().navigate(intent, FaceIdRemindAct.class);
            }
        }
    }

    @Override
    public void showCompanies() {
        // Before attachView there is no provider, and the view is given null instead of a list.
        if (companyProvider != null)
            companyProvider.loadCompanies(this);
        else if (viewRef.get() != null)
            viewRef.get().showCompanyList(null);
    }

    @Override
    public void selectCompany(CompanyModel item) {
        selectedCompany = item;
    }


    @Override
    public void showCompanyInfo(String realName, String credential) {
        if (null == viewRef.get()) return;
        /**检测输入信息的合法性**/
        if (TextUtils.isEmpty(realName) || realName.length() < 2) {
            viewRef.get().showMessage("请输入真实姓名");
            return;
        }
        if (TextUtils.isEmpty(credential) || credential.length() < 15 || !TextFormatUtil.isIdCard(credential)) {
            viewRef.get().showMessage("请输入正确身份证号");
            return;
        }

        // A selection without a company number counts as no selection.
        if (selectedCompany == null || TextUtils.isEmpty(selectedCompany.ccyNo)) {
            viewRef.get().showMessage("请输选择快递公司");
            return;
        }

        if (null == intent)
            intent = new Intent();

        // These keys are the ones FaceRecognitionPresenter reads for the ID update and, on
        // success, copies into the session user.
        intent.putExtra("real_name", realName);
        intent.putExtra("new_id_no", credential);
        intent.putExtra("ccy_no", selectedCompany.ccyNo);
        intent.putExtra("ccy_nm", selectedCompany.ccyNm);


        if (viewRef.get() != null) {
            // Type 1 selects the ID/company update rather than the phone update in the face step.
            intent.putExtra("recognition_type", 1);
            viewRef.get().navigate(intent, FaceIdRemindAct.class);
        }
    }

    @Override
    public void onDestroy() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        intent = null;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {

    }


    @Override
    public void bindCompanyView(TextView text) {
        if (Session.getUser() != null) {
            // Prefills both the label and the selection from the session, so the user can submit
            // without reopening the company list.
            text.setText(Session.getUser().ccyNm);
            selectedCompany = new CompanyModel();
            selectedCompany.ccyNm = Session.getUser().ccyNm;
            selectedCompany.ccyNo = Session.getUser().ccyNo;
        }
    }
}
