/*
 * Collects a courier's real-name details and sends them for a server check before face
 * recognition. initContent builds the company and area popups and requests the company list, and
 * picks from those popups land in selectedCompany and selectedArea. The next button validates the
 * form in order and posts FACE_REG_INF_CHECK. On success the saved UnauthorizedModel moves to step
 * "2" and FaceRecognitionRemindAct opens; error code "5104" instead marks the model as over the
 * limit, with today's date.
 */
package com.talvatia.courier.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.BaseActivity;
import com.talvatia.courier.model.CompanyModel;
import com.talvatia.courier.model.UnauthorizedModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;
import com.talvatia.courier.view.AreaPopView;

import app.courier.adapter.CompanyIndexAdapter;
import app.data.Province;
import ui.dialog.CompanyPopup;
import app.network.ApiClient;
import app.util.DeviceUtil;
import app.util.ProvinceUpdater;
import app.util.TextFormatUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 实名认证
 */
public class RealNameIdentifyAct extends BaseActivity implements CompanyIndexAdapter.OnCompanySelectListener {
    /**
     * 真实姓名
     */
    @BindView(R.id.real_name_et)
    public EditText realNameEt;
    /**
     * 身份证号
     */
    @BindView(R.id.id_card_et)
    public EditText idCardEt;
    /**
     * 所属公司
     */
    @BindView(R.id.company_layout)
    public LinearLayout companyLayout;
    /**
     * 公司信息
     */
    @BindView(R.id.company_tv)
    public TextView companyTv;
    /**
     * 工号
     */
    @BindView(R.id.et_job_num)
    public EditText etJobNum;
    /**
     * 派送区域
     */
    @BindView(R.id.et_deliver_area)
    public TextView etDeliverArea;
    /**
     * 下一步
     */
    @BindView(R.id.btn_next)
    public Button btnNext;
    /**
     * Set by onCompanySelected. It stays null until the user picks a company, and submission is
     * blocked while it is null.
     */
    public CompanyModel selectedCompany;
    public CompanyPopup companyPopup;
    /**
     * Optional. When it is null, empty city and county codes are sent.
     */
    public Province selectedArea;
    public AreaPopView areaPopView;

    @Override
    public void initContent() {
        ButterKnife.bind(this);
        setTitle("实名认证");
        setLeftVisible(true);
        companyPopup = new CompanyPopup(this);
        areaPopView = new AreaPopView(this);
        // A pick made in the area popup is passed to onAreaSelected.
        areaPopView.setOnAreaPopViewListener((cur) -> onAreaSelected(cur));
        SpannableString spannable = new SpannableString("下一步（人脸识别）");
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
        // Shrinks everything from index 3 to the end, the bracketed part of the 9-character label,
        // to 70% size. The first three characters stay full size.
        spannable.setSpan(sizeSpan, 3, spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        btnNext.setText(spannable);

        // The reply is handled in onRequestSuccess under COMPANY_CHOOSE, which fills companyPopup.
        ApiClient.postXmlCached(HttpUri.COMPANY_CHOOSE, ApiClient.newParams(), this, false);
        new ProvinceUpdater().checkProvinceUpdate(this);
    }

    /**
     * 选择了城市
     *
     * @param cur
     */
    private void onAreaSelected(Province cur) {
        // A null pick leaves the previous area and label unchanged.
        if (cur == null) return;
        selectedArea = cur;
        // The label joins province, city and county with hyphens.
        etDeliverArea.setText(selectedArea.getProvNm() + "-" + selectedArea.getCityNm() + "-" + selectedArea.getCountyNm());
    }

    @Override
    public void onCompanySelected(CompanyModel company) {
        selectedCompany = company;
        companyTv.setText(company.ccyNm);
        companyPopup.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_real_name_identify);
        ButterKnife.bind(this);

    }

    @OnClick({R.id.company_layout, R.id.btn_next,R.id.et_deliver_area})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.company_layout:
                // The popup drops below the real-name field, shifted right by half the screen
                // width less 10; on a 1080-wide screen that is 530.
                companyPopup.showAsDropDown(findViewById(R.id.real_name_et), DeviceUtil.screenWidth / 2 - 10, 0);
                break;
            case R.id.btn_next:
                submitRealName();
                break;
            case R.id.et_deliver_area:
                // The same view toggles the area popup open and shut.
                if(areaPopView.isShowing()){
                    areaPopView.dismiss();
                }else{
                    areaPopView.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交实名检查
     */
    private void submitRealName() {
        // Checks run in order: name, ID length, ID format, then company. The first failure returns
        // before any request is sent.
        String trueName = realNameEt.getText().toString().trim();
        // The trimmed name needs at least two characters, so a single letter or only blanks fails.
        if (!TextUtils.isEmpty(trueName) && trueName.length() >= 2) {
        } else {
            realNameEt.setError("请输入真实姓名");
            realNameEt.requestFocus();
            return;
        }
        String idCardStr = idCardEt.getText().toString().trim();
        // A quick length gate of 15 runs before the full TextFormatUtil.isIdCard check; both
        // failures show the same error.
        if (!TextUtils.isEmpty(idCardStr) && idCardStr.length() >= 15) {
        } else {
            idCardEt.setError("请输入正确身份证号");
            idCardEt.requestFocus();
            return;
        }

        if (!TextFormatUtil.isIdCard(idCardStr)) {
            idCardEt.setError("请输入正确身份证号");
            idCardEt.requestFocus();
            return;
        }

        // Company is required; the job number and delivery area are not checked.
        if (selectedCompany == null) {
            showToast("请选择所属快递公司");
            return;
        }
        // The user id comes from the "_userId" extra this screen was launched with, and the job
        // number is sent untrimmed. The outcome arrives in this activity's onRequestSuccess or
        // onRequestFailure.
        ApiClient.newRequest(HttpUri.FACE_REG_INF_CHECK).addParams(ApiClient.newVersionParams())
                .addParam("kdyUserId", getIntent().getStringExtra("_userId"))
                .addParam("userName", trueName)
                .addParam("idNo", idCardStr)
                .addParam("ccyNo", selectedCompany.ccyNo)
                .addParam("cardNo", etJobNum.getText().toString())
                .addParam("cityCode", selectedArea == null ? "" : selectedArea.getCityCd())
                .addParam("countyCode", selectedArea == null ? "" : selectedArea.getCountyCd())
                .setCallback(this)
                .send();
    }

    @Override
    public void onRequestSuccess(HttpUri httpUri, XmlNodeData responseData) {
        super.onRequestSuccess(httpUri, responseData);
        switch (httpUri) {
            case COMPANY_CHOOSE:
                List<CompanyModel> companyModels = new ArrayList<>();
                // ccyList is an XmlNodeArray when there are several companies and a single
                // XmlNodeData when there is one. When it is absent, the popup gets an empty list.
                Object ccyList = responseData.get("ccyList");
                if (ccyList != null) {
                    if (ccyList instanceof XmlNodeArray) {
                        XmlNodeArray array = (XmlNodeArray) ccyList;
                        for (int i = 0; i < array.size(); i++) {
                            XmlNodeData node = array.getNode(i);
                            CompanyModel company = CompanyModel.parseWithMap(node);
                            companyModels.add(company);
                        }
                    } else {
                        CompanyModel company = CompanyModel.parseWithMap((XmlNodeData) ccyList);
                        companyModels.add(company);
                    }
                }
                companyPopup.setCompanies(companyModels);
                break;
            case FACE_REG_INF_CHECK:
                // Reuses the saved record if there is one, otherwise starts one for the launching
                // user, so fields set earlier, such as transfinite, are kept.
                UnauthorizedModel model = UnauthorizedModel.getUnauthorizedModel(this);
                if (model == null) {
                    model = new UnauthorizedModel();
                    model.userId = getIntent().getStringExtra("_userId");
                }
                // Records progress as step "2" and stores the ID number, then opens the reminder
                // screen with the same user id and ID number as extras. This screen is not
                // finished, so it stays behind it.
                model.step = "2";
                model.idCard = idCardEt.getText().toString().trim();
                UnauthorizedModel.saveUnauthorizedModel(this, model);
                Intent intent = new Intent(this, FaceRecognitionRemindAct.class);
                intent.putExtra("_userId", getIntent().getStringExtra("_userId"));
                intent.putExtra("_idCard", idCardEt.getText().toString().trim());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRequestFailure(HttpUri httpUri, String errorCode, String errorInfo, XmlNodeData responseData) {
        super.onRequestFailure(httpUri, errorCode, errorInfo, responseData);
        // Only the info check is handled here; other failures get just the base class handling.
        if (HttpUri.FACE_REG_INF_CHECK == httpUri) {
            if ("5104".equals(errorCode)) {
                //次数异常 存储用户
                UnauthorizedModel unauthorizedModel = UnauthorizedModel.getUnauthorizedModel(this);
                if (unauthorizedModel == null) {
                    unauthorizedModel = new UnauthorizedModel();
                    unauthorizedModel.userId = getIntent().getStringExtra("_userId");
                }
                unauthorizedModel.transfinite = true;
                // Year plus day-of-year stamp the day the limit was hit. Day-of-year alone repeats
                // every year; 1 February, for example, is always day 32.
                Calendar calendar = Calendar.getInstance();
                unauthorizedModel.year_int = calendar.get(Calendar.YEAR);
                unauthorizedModel.dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
                UnauthorizedModel.saveUnauthorizedModel(this, unauthorizedModel);
            }
        }
    }

}
