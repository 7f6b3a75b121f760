/*
 * Shows the details of one parcel picked from the box list. onCreate takes the BoxListModel passed
 * under the "model" extra and posts a QRY_PKG_INF request with its pkgId. The reply arrives in
 * onRequestSuccess, which parses it into a PkgDetailModel and fills the value text views found in
 * initContent. The status text and pickup time depend on the package status code, and timestamps
 * are shown with ".0" removed.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.network.ApiClient;

import com.talvatia.courier.R;
import com.talvatia.courier.model.BoxListModel;
import com.talvatia.courier.model.PkgDetailModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import java.util.HashMap;

/**
 * 包裹详情activity
 */

public class BoxDtlActivity extends BaseActivity {

    // 请求包裹信息字段
    public TextView hostIdTv;
    public TextView cellNameTv;
    public TextView boxNumberTv;
    public TextView deliverNumberTv;
    public TextView qjyPhoneTv;
    public TextView statusTv;
    public TextView pushTimeTv;
    public TextView takeTimeTv;

    // 描述文字字段
    public TextView tvHostId;
    public TextView tvCellName;
    public TextView tvBoxNumber;
    public TextView tvDeliverNumber;
    public TextView tvQjyPhone;
    public TextView tvStatus;
    public TextView tvPushTime;
    public TextView tvTakeTime;

    // 数据
    public BoxListModel boxModel;

    @Override
    public void initContent() {
        setLeftVisible(true);
        setTitle("最新包裹信息");

        // onRequestSuccess writes into these value views, so they need to be looked up before the
        // reply is handled or its setText calls would hit null fields.
        hostIdTv = (TextView) findViewById(R.id.box_dtl_hostid);
        cellNameTv = (TextView) findViewById(R.id.box_dtl_cell_name);
        boxNumberTv = (TextView) findViewById(R.id.box_del_box_number);
        deliverNumberTv = (TextView) findViewById(R.id.box_del_deliver_number);
        qjyPhoneTv = (TextView) findViewById(R.id.box_del_qjy_phone_number);
        statusTv = (TextView) findViewById(R.id.box_del_status);
        pushTimeTv = (TextView) findViewById(R.id.box_del_time);
        takeTimeTv = (TextView) findViewById(R.id.box_del_take_time);

        tvHostId = (TextView) findViewById(R.id.tv_box_dtl_hostid);
        tvCellName = (TextView) findViewById(R.id.tv_box_dtl_cell_name);
        tvBoxNumber = (TextView) findViewById(R.id.tv_box_del_box_number);
        tvDeliverNumber = (TextView) findViewById(R.id.tv_box_del_deliver_number);
        tvQjyPhone = (TextView) findViewById(R.id.tv_box_del_qjy_phone_number);
        tvStatus = (TextView) findViewById(R.id.tv_box_del_status);
        tvPushTime = (TextView) findViewById(R.id.tv_box_del_time);
        tvTakeTime = (TextView) findViewById(R.id.tv_box_del_take_time);



    }


    @Override
    public void onRequestSuccess(HttpUri httpUri, XmlNodeData data) {
        super.onRequestSuccess(httpUri, data);

        PkgDetailModel pkgDetailModel = PkgDetailModel.parseWithMap(data);


        hostIdTv.setText(pkgDetailModel.getHostId());
        cellNameTv.setText(pkgDetailModel.getAreaNm());
        boxNumberTv.setText(pkgDetailModel.getBoxNo());
        deliverNumberTv.setText(pkgDetailModel.getPostNo());
        qjyPhoneTv.setText(pkgDetailModel.getRcvMobile());

        // 状态有两种可能，第一01、02状态需要增加验证码开箱还是手机开箱信息
        if(pkgDetailModel.getPackStat().equals("00")) {
            // A "00" status means the parcel is not yet taken, so the take time is blanked; any
            // other status fills the take time from popTs instead.
            statusTv.setText("未提取");
            takeTimeTv.setText("");
        } else {
            // replace removes every ".0" in the text, so a value such as "08:15:30.0" is shown as
            // "08:15:30".
            takeTimeTv.setText(pkgDetailModel.getPopTs().replace(".0",""));
        }
        // For codes "01" and "02" the status tells how the parcel was collected: receive type "02"
        // shows phone-opened pickup, and any other type shows cabinet-opened pickup.
        if(pkgDetailModel.getPackStat().equals("01") || pkgDetailModel.getPackStat().equals("02")) {
            if(pkgDetailModel.getRcvType().equals("02")) {
                statusTv.setText("手机开箱取件");
            } else {
                statusTv.setText("柜子开箱取件");
            }
        }

        // The push time is cleaned the same way as the take time.
        pushTimeTv.setText(pkgDetailModel.getPushTs().replace(".0",""));

    }

    /**
     * 请求包裹详细信息
     */
    private void requestPkgInfo() {

        // Only the package id is added to the ApiClient.newParams map; this activity is passed as
        // the callback, so the reply comes back to onRequestSuccess.
        HashMap<String,String> params = ApiClient.newParams();
        params.put("pkgId", boxModel.getPkgId());
        ApiClient.postXml(HttpUri.QRY_PKG_INF, params, this);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_detail);
        Intent intent = getIntent();
        // Set from the "model" extra that BoxListActivity puts on its intent; it must be in place
        // before requestPkgInfo runs, because that method reads its pkgId.
        boxModel = (BoxListModel) intent.getSerializableExtra("model");
        // 发起请求
        requestPkgInfo();
    }
}
