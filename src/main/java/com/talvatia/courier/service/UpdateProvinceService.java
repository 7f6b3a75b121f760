/*
 * Refreshes the locally stored region table from the server. A start sends one region-list
 * request. On success the old Province rows are deleted, and the XML tree of provinces, cities and
 * counties is walked depth-first inside one asynchronous database transaction, saving one row per
 * county. When the transaction ends, whether it succeeds or not, the current time is stored under
 * "province_update_time" and the service stops. A failed request stops the service without storing
 * the time.
 */
package com.talvatia.courier.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;
import com.raizlabs.android.dbflow.config.FlowManager;

import app.data.DbConstants;
import app.data.Province;
import app.network.ApiClient;
import app.util.DataUtils;
import app.util.PreferenceUtils;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * 地区更新处理Service
 */
public class UpdateProvinceService extends Service {
    public static final String TAG = "UpdateProvinceService";

    /**
     * Set to the transaction's wrapper before parsing starts, so saveRegion writes every row
     * inside that transaction.
     */
    public DatabaseWrapper regionSaver;
    /**
     * Set on the first successful response and not cleared in this class, so later starts and
     * duplicate responses on the same instance do nothing.
     */
    public boolean updating;

    public UpdateProvinceService() {
    }

    private void saveUpdateTimeAndStop() {
        PreferenceUtils.putLong(UpdateProvinceService.this, "province_update_time", System.currentTimeMillis());
        stopSelf();
    }

    private void requestRegionList() {
        ApiClient.newRequest(HttpUri.GET_REGION_LIST).setShowLoading(false)
                .setCallback(new ApiClient.ResultCallback<XmlNodeData>() {

                    @Override
                    public void onRequestStart(HttpUri apiUri, boolean cacheData) {
                    }

                    @Override
                    public void onRequestFailure(HttpUri apiUri, String field, String msg, XmlNodeData originResult) {
                        stopSelf();
                    }

                    @Override
                    public void onRequestSuccess(HttpUri apiUri, final XmlNodeData data) {
                        // Two starts before the first reply each send a request, because the flag
                        // is only set here; this guard lets only the first reply rebuild the
                        // table.
                        if (updating) return;
                        updating = true;
                        // The delete happens outside the transaction below, so a transaction error
                        // does not bring the deleted rows back.
                        Delete.table(Province.class);

                        FlowManager.getDatabase(DbConstants.class).beginTransactionAsync(databaseWrapper -> {
                            regionSaver = databaseWrapper;
                            parseProvinces(data);
                        }).success(transaction -> saveUpdateTimeAndStop())
                                .error((transaction, error) -> saveUpdateTimeAndStop()).execute();
                    }
                }).send();
    }

    /**
     * Walks the tree recursively. Type 0 reads province fields, 1 reads city fields, and any other
     * type reads county fields and saves a row. Arrays recurse into each element with the same
     * type and the same working object. One Province is shared down a branch and overwritten as
     * siblings are visited. So province P with city C1 (counties A, B) and city C2 (county D)
     * yields rows P/C1/A, P/C1/B and P/C2/D. A province or city with no children yields no row.
     */
    private void parseRegionNode(Object node, int type, Province province) {
        if (node instanceof XmlNodeData) {
            // Null only on the top-level call, so each province node in the top-level array gets
            // its own working object. The calls for cities and counties always pass one in.
            if (province == null) {
                province = new Province();
            }

            switch (type) {
                case 0:
                    XmlNodeData xmlNodeData = (XmlNodeData) node;
                    province.setProvCd(xmlNodeData.getText("provCd"));
                    province.setProvNm(xmlNodeData.getText("provNm"));

                    node = DataUtils.getMapValue(xmlNodeData, "citys", "city");
                    if (node != null) {
                        parseRegionNode(node, 1, province);
                    }
                    break;
                case 1:
                    xmlNodeData = (XmlNodeData) node;
                    province.setCityCd(xmlNodeData.getText("cityCd"));
                    province.setCityNm(xmlNodeData.getText("cityNm"));

                    node = DataUtils.getMapValue(xmlNodeData, "countys", "county");
                    if (node != null) {
                        parseRegionNode(node, 2, province);
                    }
                    break;
                default:
                    xmlNodeData = (XmlNodeData) node;
                    province.setCountyCd(xmlNodeData.getText("countyCd"));
                    province.setCountyNm(xmlNodeData.getText("countyNm"));

                    saveRegion(province);
                    break;
            }
        } else if (node instanceof XmlNodeArray) {
            //Xml节点列表
            XmlNodeArray xmlNodeArray = (XmlNodeArray) node;
            for (int i = 0; i < xmlNodeArray.size(); i++) {
                parseRegionNode(xmlNodeArray.getNode(i), type, province);
            }
        }
    }

    private void saveRegion(Province province) {
        // The shared working object keeps changing as the walk continues, so a fresh Province
        // filled from it is what gets saved.
        final Province copiedProvince = new Province();
        copiedProvince.copyFrom(province);
        copiedProvince.save(regionSaver);
    }

    private void parseProvinces(XmlNodeData resultData) {
        Object provinceNodeList = DataUtils.getMapValue(resultData, "provs", "prov");
        if (provinceNodeList != null) {
            parseRegionNode(provinceNodeList, 0, null);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is used only through starts; any bind attempt gets this exception.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!updating) {
            requestRegionList();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
