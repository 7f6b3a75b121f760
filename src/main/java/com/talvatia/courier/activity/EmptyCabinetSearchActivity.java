/*
 * Searches cabinet hosts by city and area name and starts contracting, booking, reminder or
 * feedback actions from the results. initContent sets up the adapter and the click handlers, then
 * initLocation fills the city from the last location fix or the session, or shows a failure
 * dialog. The resolved city code is stored in locationTv's tag, and loadData refuses to query
 * without it. onRequestSuccess handles the replies to city lookup, search, stock check and
 * reminder requests, which are posted by queryCities, loadData and the adapter callbacks
 * onContract and onRemind. The EmptyCabinet extra switches between empty-cabinet mode, which loads
 * without typed text, and community selection, which requires search text and opens feedback on
 * item click.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.model.BoxModel;
import com.talvatia.courier.model.ContractBoxModel;
import com.talvatia.courier.model.EmptyCabinetModel;
import com.talvatia.courier.model.LocationModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.courier.adapter.EmptyCabinetAdapter2;
import ui.dialog.DefaultDialog;
import app.network.ApiClient;
import app.util.ActionLogger;
import app.util.DataUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmptyCabinetSearchActivity extends PullDownListViewActivity implements EmptyCabinetAdapter2.EmptyCabinetActionListener {

    public EditText areaEditText;
    public TextView locationTv;
    public TextView remindTv;
    /**
     * Request code shared by the location row and the failure dialog, and matched in
     * onActivityResult.
     */
    public final int REQUEST_CITY = 555;
    public EmptyCabinetAdapter2 searchAdapter;
    public boolean isEmptyCabinetQuery = false;

    public DefaultDialog locationFailDialog;
    /**
     * Set in onContract before the stock request is posted and read when its reply arrives to
     * build the BoxModel for the next screen.
     */
    public EmptyCabinetModel selectedCabinetModel;

    @Override
    public void initContent() {
        super.initContent();
        isEmptyCabinetQuery = getIntent().getBooleanExtra("EmptyCabinet", false);
        setLeftVisible(true);
        if (isEmptyCabinetQuery) {
            setTitle("空柜查询");
        } else {
            setTitle("选择小区");
        }

        locationTv = (TextView) findViewById(R.id.location_tv);
        remindTv = (TextView) findViewById(R.id.remindTv);
        areaEditText = (EditText) findViewById(R.id.area_et);

        searchAdapter = new EmptyCabinetAdapter2(this);
        searchAdapter.setListener(this);
        searchAdapter.setManageMode(isEmptyCabinetQuery);
        listView.setAdapter(searchAdapter);

        pullListView.setMore(false);

        findViewById(R.id.locationLay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EmptyCabinetSearchActivity.this, CitySelectActivity.class);
                startActivityForResult(intent, REQUEST_CITY);
            }
        });

        findViewById(R.id.searchTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two events are logged before reloading, and the second carries the trimmed
                // search text.
                ActionLogger.logEvent("E0004", null);
                HashMap<String, String> extra = ApiClient.newParams();
                extra.put("searchCn", areaEditText.getText().toString().trim());
                ActionLogger.logEventWithContent("B0015", extra);
                reload();
            }
        });

        initLocation();
    }

    @Override
    public void onRemind(String hostId) {
        HashMap<String, String> params = ApiClient.newVersionParams();
        params.put("hostId", hostId);
        ApiClient.postXml(HttpUri.CONTRACT_NOTIFY, params, this);
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        if (isEmptyCabinetQuery) {
            ActionLogger.logEvent("E0016", null);
        }
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
        super.onRequestSuccess(uri, data);
        switch (uri) {
            case CITY_QRY:
                // An empty cityCd means the name in the label did not resolve, so label, tag and
                // session are all cleared. Otherwise the code goes to the tag and session, and the
                // name is taken from the label that initLocation filled. Only empty-cabinet mode
                // reloads automatically here.
                if (TextUtils.isEmpty(data.getText("cityCd"))) {
                    locationTv.setText("定位失败");
                    locationTv.setTag(null);
                    Session.getUser().cityNm = "";
                    Session.getUser().cityCd = null;
                } else {
                    locationTv.setTag(data.getText("cityCd"));
                    Session.getUser().cityNm = locationTv.getText().toString();
                    Session.getUser().cityCd = data.getText("cityCd");
                    if (isEmptyCabinetQuery) {
                        reload();
                    }
                }

                break;

            case HOST_EMPT_QRY:
                // remindTv is shown only for an empty result, and finishLoad ends the pull state
                // in both cases.
                List<EmptyCabinetModel> cabinets = EmptyCabinetModel.parseWithXml(data);
                searchAdapter.setCabinets(cabinets);
                if (cabinets.size() == 0) {
                    remindTv.setVisibility(View.VISIBLE);
                } else {
                    remindTv.setVisibility(View.GONE);
                }
                finishLoad();
                break;

            case CONTRACT_STOCK_LIST:
                // At least one stock entry opens ChooseContractActivity with a BoxModel copied
                // from selectedCabinetModel, with an empty bookContent and _from set to "0"; an
                // empty list only shows a toast.
                List<ContractBoxModel> boxModels = DataUtils.toBeanList(DataUtils.getMapValue(data, "datas", "data"), ContractBoxModel.class);
                if (boxModels.size() > 0) {
                    BoxModel model = new BoxModel();
                    model.hostId = selectedCabinetModel.hostId;
                    model.bookContent = "";
                    model.areaNm = selectedCabinetModel.areaNm;
                    model.hostAddrShort = selectedCabinetModel.hostAddrShort;

                    Intent intent = new Intent(EmptyCabinetSearchActivity.this, ChooseContractActivity.class);
                    intent.putExtra("_model", model);
                    intent.putExtra("_from", "0");
                    startActivity(intent);
                }else {
                    showToast("不好意思，您下手慢了，已经被承包完了！");
                }
                break;

            case CONTRACT_NOTIFY:
                showToast("提醒设置成功，库存充足后会以短信方式通知您！");
                // The list is reloaded after a reminder is set so the rows reflect the new state.
                reload();
                break;
        }
    }


    private void queryCities() {
        Map<String, String> params = ApiClient.newVersionParams();
        // The city name currently in the label is sent for lookup, and the CITY_QRY reply turns it
        // into a code.
        params.put("content", locationTv.getText().toString());
        ApiClient.postXmlCached(HttpUri.CITY_QRY, params, this, false);
    }

    private void showLocationFailDialog() {
        // The dialog is built once and reused while it exists. It hides cancel and ignores outside
        // touches, so the user leaves it only by choosing a city, after which it is nulled and the
        // next failure builds a fresh one.
        if (locationFailDialog == null) {
            locationFailDialog = new DefaultDialog(this, R.style.Theme_CustomDialog);
            locationFailDialog.setTitleText("提示").setMessageText("定位失败？请进入设置界面开启定位或手动选择所在城市").setCanceledOnTouchOutsideOption(false).hideCancelButton().setConfirmButton("去选择", new
                    View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(EmptyCabinetSearchActivity.this, CitySelectActivity.class);
                            startActivityForResult(intent, REQUEST_CITY);
                            locationFailDialog.cancel();
                            locationFailDialog = null;
                        }
                    });
        }
        locationFailDialog.show();
    }

    @Override
    public void loadData() {
        // A null tag or the failure label blocks the query; the pull state is ended after a 200 ms
        // delay.
        if (locationTv.getTag() == null || TextUtils.equals("定位失败", locationTv.getText())) {
            showLocationFailDialog();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishLoad();
                }
            }, 200);
            return;
        }

        // Community-selection mode needs search text, while empty-cabinet mode may search with a
        // blank area name.
        if (!isEmptyCabinetQuery && TextUtils.isEmpty(areaEditText.getText().toString().trim())) {
            showToast("请输入小区名或地址");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishLoad();
                }
            }, 200);
            return;
        }

        String latStr = "";
        String lngStr = "";
        BDLocation location = CustomApplication.getInstance().getDataManager().lastLocation;
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // Double.MIN_VALUE in either coordinate is treated as no fix, so both coordinates go
            // out as empty strings.
            if (latitude != Double.MIN_VALUE && longitude != Double.MIN_VALUE) {
                latStr = String.valueOf(latitude);
                lngStr = String.valueOf(longitude);
            }
        }
        Map<String, String> params = ApiClient.newVersionParams();
        // The tag is non-null here because of the first check in this method.
        params.put("cityCd", locationTv.getTag().toString());
        params.put("bmapLat", latStr);
        params.put("bmapLng", lngStr);
        params.put("areaName", areaEditText.getText().toString().trim());
        ApiClient.postXml(HttpUri.HOST_EMPT_QRY, params, this);
    }

    public void initLocation() {
        BDLocation location = CustomApplication.getInstance().getDataManager().lastLocation;
        // Order of preference: a last fix with a city name, resolved to a code through
        // queryCities; then the city saved in the session; otherwise the failure dialog.
        if (location != null && !TextUtils.isEmpty(location.getCity())) {
            locationTv.setText(location.getCity());
            queryCities();
        } else if (!TextUtils.isEmpty(Session.getUser().cityCd)) {
            locationTv.setText(Session.getUser().cityNm);
            locationTv.setTag(Session.getUser().cityCd);
            if (isEmptyCabinetQuery) {
                reload();
            }
        } else {
            showLocationFailDialog();
            locationTv.setText("定位失败");
            locationTv.setTag(null);
        }
    }

    @Override
    public void onContract(EmptyCabinetModel model) {
        ActionLogger.logEvent("B0033", null);
        this.selectedCabinetModel = model;
        HashMap<String, String> requestParams = ApiClient.newVersionParams();
        requestParams.put("hostId", model.hostId);
        ApiClient.postXml(HttpUri.CONTRACT_STOCK_LIST, requestParams, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked city updates the label, tag and session and reloads in both modes; a successful
        // return from feedback (code 101) closes this screen.
        if (requestCode == REQUEST_CITY && resultCode == RESULT_OK) {
            LocationModel location = (LocationModel) data.getSerializableExtra("_model");
            if (location != null) {
                locationTv.setText(location.cityNm);
                locationTv.setTag(location.cityCd);
                Session.getUser().cityNm = location.cityNm;
                Session.getUser().cityCd = location.cityCd;
                reload();
            }
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_empty_cabinet_search);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (!isEmptyCabinetQuery) {
            // Row positions are one ahead of the adapter index, so tapping row 1 opens item 0.
            EmptyCabinetModel cabinetModel = (EmptyCabinetModel) searchAdapter.getItem(position - 1);
            Intent intent = new Intent(this, FeedbackAddedActivity.class);
            intent.putExtra("_model", cabinetModel);
            startActivityForResult(intent, 101);
        }
    }

    @Override
    public void onOrder(EmptyCabinetModel model) {
        ActionLogger.logEvent("E0003", null);
        // Booking is refused when bookSt is false. Otherwise the fees come from the bookAmt fields
        // and the counts from the boxNum fields into the BoxModel for CreateOrderActivity.
        if (!model.bookSt) {
            showToast("暂不支持该小区预订箱子功能");
            return;
        }
        BoxModel boxModel = new BoxModel();
        boxModel.hostId = model.hostId;
        boxModel.boxFeeBig = model.bookAmtBig;
        boxModel.boxFeeMiddle = model.bookAmtMiddle;
        boxModel.boxFeeSmall = model.bookAmtSmall;
        boxModel.bookNumBig = model.boxNumBig;
        boxModel.bookNumMiddle = model.boxNumMiddle;
        boxModel.bookNumSmall = model.boxNumSmall;

        Intent intent = new Intent(this, CreateOrderActivity.class);
        intent.putExtra("_model", boxModel);
        startActivity(intent);
    }
}
