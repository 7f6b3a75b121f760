/*
 * Lets the user search for cabinets in a chosen city that can or cannot be booked, and start an
 * order for one. The city comes from the last Baidu location, the saved session city, or the city
 * picker. locationTv holds the city name as its text and the city code as its tag, and loadData
 * only queries when a code is present. A CITY_QRY call turns a located city name into a code
 * before the list is reloaded. EMPTY_HOST_QRY results fill EmptyCabinetAdapter2, and booking a
 * cabinet passes its fees and box counts to CreateOrderActivity.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.config.Session;
import app.courier.adapter.EmptyCabinetAdapter2;
import app.network.ApiClient;
import app.util.ActionLogger;

import com.baidu.location.BDLocation;
import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.model.BoxModel;
import com.talvatia.courier.model.EmptyCabinetModel;
import com.talvatia.courier.model.LocationModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import ui.dialog.DefaultDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 箱柜预订
 */

public class BoxReserveActivity extends PullDownListViewActivity implements EmptyCabinetAdapter2.EmptyCabinetActionListener, RadioGroup.OnCheckedChangeListener {

    public TextView locationTv;
    public TextView remindTv;
    public EditText areaEt;
    public DefaultDialog locationDialog;
    public RadioGroup statusGroup;
    public RadioButton allowReserveBtn;
    public RadioButton cannotReserveBtn;

    /**
     * Request code for CitySelectActivity; onActivityResult applies a city result only when it
     * carries this code.
     */
    public final int cityRequestCode = 555;
    /**
     * Sent as the "tp" query value: "01" for the bookable tab and "02" for the not bookable tab,
     * switched in onCheckedChanged.
     */
    public String reserveType = "01";

    public EmptyCabinetAdapter2 cabinetAdapter;
    public List<EmptyCabinetModel> cabinetList;
    public List<EmptyCabinetModel> extraCabinetList;

    @Override
    public void onOrder(EmptyCabinetModel cabinet) {
        ActionLogger.logEvent("E0003",null);
        // Cabinets whose bookSt is false cannot be booked, so the order screen is never opened for
        // them.
        if (!cabinet.bookSt) {
            showToast("暂不支持该小区预订箱子功能");
            return;
        }

        // Copies the cabinet's per-size fees and box counts into a BoxModel, which
        // CreateOrderActivity receives under the "_model" extra; each boxNum count goes into the
        // matching bookNum field.
        BoxModel boxModel = new BoxModel();

        boxModel.hostId = cabinet.hostId;
        boxModel.boxFeeBig = cabinet.bookAmtBig;
        boxModel.boxFeeMiddle = cabinet.bookAmtMiddle;
        boxModel.boxFeeSmall = cabinet.bookAmtSmall;
        boxModel.bookNumBig = cabinet.boxNumBig;
        boxModel.bookNumMiddle = cabinet.boxNumMiddle;
        boxModel.bookNumSmall = cabinet.boxNumSmall;

        Intent intent = new Intent(this, CreateOrderActivity.class);
        intent.putExtra("_model", boxModel);
        startActivity(intent);
    }

    @Override
    public void onContract(EmptyCabinetModel cabinet) {
    }


    @Override
    public void onRemind(String hostId) {
    }


    /**
     * Logs event E0005 with the tab value ("01" or "02") under "orderTab"; onCheckedChanged calls
     * it on every radio change.
     */
    private void trackReserveTab(String order) {
        HashMap<String, String> params = ApiClient.newParams();
        params.put("orderTab", order);
        ActionLogger.logEventWithContent("E0005",params);
    }
    /**
     * Sends the city name shown in locationTv as "content" to CITY_QRY. The returned code is
     * applied in onRequestSuccess, and a failed lookup falls back to loadData.
     */
    private void requestCityQuery() {

        Map<String,String> params = ApiClient.newKeyParams();
        String cityName = locationTv.getText().toString();
        params.put("content", cityName);
        ApiClient.postXmlCached(HttpUri.CITY_QRY, params, this, false);
    }
    /**
     * Static accessors that the dialog's click listener uses to reach this activity's dialog
     * field.
     */
    public static DefaultDialog getLocationDialog(BoxReserveActivity loc) {
        return loc.locationDialog;
    }
    public static DefaultDialog setLocationDialog(BoxReserveActivity loc, DefaultDialog dlg) {
        loc.locationDialog = dlg;
        return dlg;
    }
    /**
     * Builds the dialog only when none is held, then shows it. Its confirm button opens the city
     * picker, cancels the dialog and clears the field, so the next call builds a fresh one.
     * Touches outside the dialog do not dismiss it, and no cancel button is offered.
     */
    private void showLocationDialog() {

        if( locationDialog == null)
        {
            locationDialog = new DefaultDialog(BoxReserveActivity.this, R.style.Theme_CustomDialog);

            locationDialog.setTitleText("提示").setMessageText("定位失败？请进入设置界面开启定位或手动选择所在城市")
                    .setCanceledOnTouchOutsideOption(false).hideCancelButton()
                    .setConfirmButton("去选择", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BoxReserveActivity.this, CitySelectActivity.class);
                            BoxReserveActivity.this.startActivityForResult(intent, cityRequestCode);

                            BoxReserveActivity.getLocationDialog(BoxReserveActivity.this).cancel();
                            BoxReserveActivity.setLocationDialog(BoxReserveActivity.this,null);

                        }
                    });
        }

        locationDialog.show();


    }

    @Override
    public void loadData() {


        // Queries only when a city code is in the tag and the text is not the "定位失败" marker set by
        // locateCity or a failed city lookup; otherwise the location dialog is shown instead.
        if (locationTv.getTag()!=null
                &&!TextUtils.equals("定位失败",locationTv.getText()))
        {
            // Both coordinates stay empty strings when there is no last location or either
            // coordinate equals Double.MIN_VALUE, and those empty values are sent as bmapLat and
            // bmapLng.
            String bMapLat = "", bMapLng = "";

            BDLocation location = CustomApplication.getInstance().getDataManager().lastLocation;
            if (location != null && location.getLatitude() != Double.MIN_VALUE && location.getLongitude() != Double.MIN_VALUE) {
                bMapLat = String.valueOf(location.getLatitude());
                bMapLng = String.valueOf(location.getLongitude());
            }

            Map<String,String> params = ApiClient.newKeyParams();
            params.put("tp", reserveType);
            params.put("cityCd", locationTv.getTag().toString());
            params.put("areaName", areaEt.getText().toString().trim());
            params.put("bmapLat", bMapLat);
            params.put("bmapLng", bMapLng);

            ApiClient.postXml(HttpUri.EMPTY_HOST_QRY, params, this);
        }
        else
        {
            // After the dialog is shown, finishLoad is called 200 ms later through a Handler on
            // the calling thread's looper, so the pull-down load still ends.
            showLocationDialog();

            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishLoad();
                }
            },200);


        }
    }
    /* 根据定位结果或已保存的城市设置当前城市 */
    public void locateCity() {
        BDLocation location = CustomApplication.getInstance().getDataManager().lastLocation;
        // A located city name is shown and resolved to a code through CITY_QRY, whose reply
        // triggers the reload. Without a location, the saved session city is used with its code as
        // the tag. With neither, the text becomes "定位失败" and the dialog asks the user to choose a
        // city.
        if (location != null && !TextUtils.isEmpty(location.getCity())) {
            this.locationTv.setText(location.getCity());

            requestCityQuery();

        } else {
            if(!TextUtils.isEmpty(Session.getUser().cityCd))
            {
                this.locationTv.setText(Session.getUser().cityNm);
                this.locationTv.setTag(Session.getUser().cityCd);

                reload();
            }
            else
            {
                this.locationTv.setText("定位失败");
                showLocationDialog();
            }
        }
    }

    @Override
    public void initContent() {
        super.initContent();
        setTitle("箱柜预订");
        setLeftVisible(true);

        locationTv = (TextView) findViewById(R.id.location_tv);
        remindTv = (TextView)findViewById(R.id.remindTv);
        areaEt = (EditText)findViewById(R.id.area_et);
        statusGroup = (RadioGroup)findViewById(R.id.reserveStatusRg);
        statusGroup.setOnCheckedChangeListener(this);

        allowReserveBtn = (RadioButton)findViewById(R.id.allowReserveRb);
        cannotReserveBtn = (RadioButton)findViewById(R.id.cannotReserveRb);

        cabinetAdapter = new EmptyCabinetAdapter2(this);
        // This activity receives the adapter's order, contract and remind callbacks, and both
        // manage and booking modes are turned on.
        cabinetAdapter.setListener(this);
        cabinetAdapter.setManageMode(true);
        cabinetAdapter.setBookingMode(true);
        listView.setAdapter(cabinetAdapter);

        pullListView.setMore(false);
        findViewById(R.id.locationLay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BoxReserveActivity.this, CitySelectActivity.class);
                BoxReserveActivity.this.startActivityForResult(intent, cityRequestCode);
            }
        });
        findViewById(R.id.searchTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        // Runs last, after locationTv and the adapter exist, because it writes to locationTv and
        // may reload the list.
        this.locateCity();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_box_reserve);

    }

    @Override
    public void onBackClick() {
        super.onBackClick();
    }

    @Override
    public void onRequestFailure(HttpUri httpUri, String code, String message, XmlNodeData data) {
        super.onRequestFailure(httpUri, code, message, data);

        switch (httpUri) {
            // Even when the city lookup fails, loadData still runs; with no city code in the tag,
            // it shows the location dialog.
            case CITY_QRY:
                loadData();
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestSuccess(HttpUri httpUri, XmlNodeData data) {
        super.onRequestSuccess(httpUri, data);
        switch (httpUri) {
            case CITY_QRY:
                // An empty cityCd means the name could not be resolved, so the tag and the session
                // city are cleared and the text is set to "定位失败". Otherwise the code is stored in
                // the tag and in the session, along with the shown name. Both paths then reload.
                if(TextUtils.isEmpty(data.getText("cityCd")))
                {
                    this.locationTv.setText("定位失败");
                    locationTv.setTag(null);
                    Session.getUser().cityNm = "";
                    Session.getUser().cityCd = null;
                }
                else
                {
                    locationTv.setTag(data.getText("cityCd"));
                    Session.getUser().cityNm = this.locationTv.getText().toString();
                    Session.getUser().cityCd = data.getText("cityCd");
                }
                reload();
                break;
            case EMPTY_HOST_QRY: {
                List<EmptyCabinetModel> cabinets = EmptyCabinetModel.parseWithXml(data);
                // The tab labels show the counts reported in yReserveNum and nReserveNum.
                allowReserveBtn.setText("可预订（" + data.getText("yReserveNum") + "个）");
                cannotReserveBtn.setText("不可预订（" + data.getText("nReserveNum") + "个）");

                // An extra model with itemType 1 is always appended after the parsed cabinets. So
                // zero parsed cabinets plus this item gives a size of 1, which triggers the
                // "无搜索结果" toast.
                EmptyCabinetModel cabinetModel = new EmptyCabinetModel();
                cabinetModel.itemType = 1;
                cabinets.add(cabinetModel);
                cabinetAdapter.setCabinets(cabinets);

                if( cabinets.size() == 1)
                    showToast("无搜索结果");

                finishLoad();
            }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.cityRequestCode && resultCode == RESULT_OK) {
            // The picker returns a LocationModel under "_model"; a null model leaves the current
            // city as it was.
            LocationModel model = (LocationModel) data.getSerializableExtra("_model");
            if( null != model) {
                locationTv.setText(model.cityNm);
                locationTv.setTag(model.cityCd);
                Session.getUser().cityNm = model.cityNm;
                Session.getUser().cityCd = model.cityCd;

                reload();
            }
        }
        else if (requestCode == 101 && resultCode == RESULT_OK) {
            // A successful result for request code 101 closes this screen.
            finish();
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        super.onCheckedChanged(radioGroup, checkedId);

        // Other ids leave reserveType unchanged, but the tab is still logged and the list
        // reloaded.
        switch(checkedId) {
            case R.id.allowReserveRb:
                reserveType = "01";
                break;

            case R.id.cannotReserveRb:
                reserveType = "02";
                break;
            default:
                break;
            }

        trackReserveTab(reserveType);
        loadData();
    }
}
