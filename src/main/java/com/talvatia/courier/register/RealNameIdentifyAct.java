/*
 * Collects a courier's real name, ID card number, company, job number and optional delivery area,
 * then submits them for a face-registration check. initViews builds the company and area popups
 * and requests the company list, and onRequestSuccess fills the company popup. Choices made in the
 * popups are held in selectedCompany and selectedArea. On a successful check, the saved
 * UnauthorizedModel is updated to step 2 and FaceRecognitionRemindAct starts. For error code 5104,
 * the same model is marked transfinite along with today's year and day of year.
 */
package com.talvatia.courier.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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

import app.courier.core.adapter.CompanyListAdapter;
import app.courier.core.http.HttpRequests;
import app.courier.core.model.AreaModel;
import app.courier.core.popup.CompanyPopupWindow;
import app.courier.core.util.ScreenUtils;
import app.courier.core.util.ValidateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 实名认证
 */
public class RealNameIdentifyAct extends BaseActivity implements CompanyListAdapter.OnCompanySelectedListener {

    @BindView(R.id.real_name_et)
    public EditText realNameEt;
    @BindView(R.id.id_card_et)
    public EditText idCardEt;
    @BindView(R.id.company_layout)
    public LinearLayout companyLayout;
    @BindView(R.id.company_tv)
    public TextView companyTv;

    @BindView(R.id.et_job_num)
    public EditText etJobNum;

    @BindView(R.id.et_deliver_area)
    public TextView etDeliverArea;
    @BindView(R.id.btn_next)
    public Button btnNext;

    /**
     * The popups are created in initViews, so clicks that reach onViewClicked rely on initViews
     * having run.
     */
    public AreaPopView areaPopView;
    public CompanyPopupWindow companyPopup;
    /**
     * Stays null until the user picks a company, and submitRealName refuses to submit without one.
     */
    public CompanyModel selectedCompany;

    // 快递员送货区域
    public AreaModel selectedArea;

    @Override
    public void initViews() {
        ButterKnife.bind(this);
        setTitle("实名认证");
        showBackButton(true);
        // The company popup reports choices through onCompanySelected, which this activity
        // implements.
        companyPopup = new CompanyPopupWindow(this);

        areaPopView = new AreaPopView(this);
        // Area choices go through setDeliverArea, which ignores a null selection.
        areaPopView.setOnAreaPopViewListener(new AreaPopView.OnAreaPopViewListener() {
            @Override
            public void onAreaSelected(AreaModel townPickPopAreaModel) {
                setDeliverArea(townPickPopAreaModel);
            }
        });

        // next
        SpannableString sb = new SpannableString("下一步（人脸识别）");
        // Characters from index 3, the opening parenthesis, to the end are drawn at 70% size, so
        // the bracketed hint is smaller than the main label.
        sb.setSpan(new RelativeSizeSpan(0.7f), 3, sb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        btnNext.setText(sb);

        // 请求公司列表
        HttpRequests.post(HttpUri.COMPANY_CHOOSE, HttpRequests.commonParams(),
                this, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_real_name_identify);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.company_layout, R.id.btn_next, R.id.et_deliver_area})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.company_layout:
                // The popup drops down under the real-name field, shifted right by half the screen
                // width minus 10 pixels.
                companyPopup.showAsDropDown(findViewById(R.id.real_name_et), ScreenUtils.screenWidth / 2 - 10, 0);
                break;
            case R.id.et_deliver_area:
                // Each tap on the area field toggles the area popup between shown and hidden.
                if (areaPopView.isPopShowing()) {
                    areaPopView.hidePop();
                } else {
                    areaPopView.showPop();
                }

                break;
            case R.id.btn_next:
                submitRealName();
                break;
        }
    }

    @Override
    public void onCompanySelected(CompanyModel model) {
        selectedCompany = model;
        companyTv.setText(model.ccyNm);
        companyPopup.dismiss();
    }

    /**
     * 往地址输入框中添加选中的地址
     *
     * @param area
     */
    private void setDeliverArea(AreaModel area) {
        if (area == null) {
            return;
        }
        selectedArea = area;
        // Shown as province-city-county joined by hyphens. The codes sent on submit come from
        // selectedArea, not from this text.
        etDeliverArea.setText(area.getProvince() + "-" + area.getCity() + "-" + area.getCounty());
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData result) {
        super.onRequestSuccess(uri, result);
        switch (uri) {
            case COMPANY_CHOOSE:
                List<CompanyModel> companyList = new ArrayList<CompanyModel>();
                // ccyList may come back as an array node or as a single node. The single case is
                // wrapped into a one-element list, and a missing entry gives an empty list.
                Object list = result.get("ccyList");
                if (list != null) {
                    if (list instanceof XmlNodeArray) {
                        XmlNodeArray tmpList = (XmlNodeArray) list;
                        for (int i = 0; i < tmpList.size(); i++) {
                            CompanyModel model = CompanyModel.parseWithMap(tmpList.getNode(i));
                            companyList.add(model);
                        }
                    } else {
                        companyList.add(CompanyModel.parseWithMap((XmlNodeData)list));
                    }
                }
                companyPopup.setCompanies(companyList);
                break;

            case FACE_REG_INF_CHECK:
                // Creates a model for the _userId passed in when none is saved. It records step 2
                // and the trimmed ID card number before moving on to the face reminder screen.
                UnauthorizedModel u = UnauthorizedModel.getUnauthorizedModel(this);
                if (u == null) {
                    u = new UnauthorizedModel();
                    u.userId = getIntent().getStringExtra("_userId");
                }
                u.step = "2";
                u.idCard = idCardEt.getText().toString().trim();
                UnauthorizedModel.saveUnauthorizedModel(this, u);

                // The user id and ID card are passed as extras, and FaceRecognitionRemindAct
                // forwards them in its own Intent.
                Intent intent = new Intent(this, FaceRecognitionRemindAct.class);
                intent.putExtra("_userId", getIntent().getStringExtra("_userId"));
                intent.putExtra("_idCard", idCardEt.getText().toString().trim());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRequestError(HttpUri uri, String code, String msg,
            XmlNodeData result) {
        super.onRequestError(uri, code, msg, result);
        switch (uri) {
            case FACE_REG_INF_CHECK:
                // Only code 5104 is handled here. Any other error code gets nothing beyond the
                // base class handling.
                if ("5104".equals(code)) {
                    UnauthorizedModel u = UnauthorizedModel
                            .getUnauthorizedModel(this);
                    if (u == null) {
                        u = new UnauthorizedModel();
                        u.userId = getIntent().getStringExtra("_userId");
                    }
                    u.transfinite = true;

                    // The date is stored as year plus day of year, so a later check can compare
                    // the day without any time of day.
                    Calendar c = Calendar.getInstance();
                    u.year_int = c.get(Calendar.YEAR);
                    u.dayOfYear = c.get(Calendar.DAY_OF_YEAR);

                    UnauthorizedModel.saveUnauthorizedModel(this, u);
                }
                break;
        }
    }

    /**
     * 实名认证提交
     */
    private void submitRealName() {
        String name = realNameEt.getText().toString().trim();
        // The trimmed name must have at least two characters. Otherwise the field shows an error
        // and takes focus.
        if (TextUtils.isEmpty(name) || name.length() < 2) {
            realNameEt.setError("请输入真实姓名");
            realNameEt.requestFocus();
            return;
        }

        String idCard = idCardEt.getText().toString().trim();
        // Requires at least 15 characters and a pass from ValidateUtils.isIdCard before the
        // request is sent.
        if (TextUtils.isEmpty(idCard) || idCard.length() < 15
                || !ValidateUtils.isIdCard(idCard)) {
            idCardEt.setError("请输入正确身份证号");
            idCardEt.requestFocus();
            return;
        }

        // The area stays optional: with no area chosen, the city and county codes are sent as
        // empty strings. The job number is sent as typed, without trimming.
        if (selectedCompany == null) {
            showToast("请选择所属快递公司");
            return;
        }

        // 提交用户认证
        HttpRequests
                .create(HttpUri.FACE_REG_INF_CHECK)
                .params(HttpRequests.userParams())
                .addParam("kdyUserId",
                        getIntent().getStringExtra("_userId"))
                .addParam("userName", name).addParam("idNo", idCard)
                .addParam("ccyNo", selectedCompany.ccyNo)
                .addParam("cardNo", etJobNum.getText().toString())
                .addParam("cityCode", selectedArea == null ? "" : selectedArea.getCityCode())
                .addParam("countyCode", selectedArea == null ? "" : selectedArea.getCountyCode())
                .setCallback(RealNameIdentifyAct.this).send();
    }


}
