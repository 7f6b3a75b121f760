/*
 * Lists the boxes of one terminal, which is identified by the "hostId" extra. initContent wires up
 * the list and adapter, then posts QRY_CONTRACT_BOX_INF for that host. The reply's datas/data
 * entries become BoxListModel objects, which are handed to BoxListAdapter2. Tapping a row opens
 * BoxDtlActivity with that row's model, unless the row has no package.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.network.ApiClient;
import app.util.DataUtils;

import com.talvatia.courier.R;
import com.talvatia.courier.model.BoxListModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.courier.adapter.BoxListAdapter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 柜子列表
 */

public class BoxListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener


{
    public String hostId;

    public ListView listView;
    public List<BoxListModel> boxList;
    public BoxListAdapter2 adapter;

    @Override
    public void initContent() {
        setTitle("箱子详情");
        setLeftVisible(true);
        // Read before the request below, which sends it as the only added parameter.
        hostId = getIntent().getStringExtra("hostId");

        listView = (ListView) findViewById(R.id.lv_box_list);
        boxList = new ArrayList<BoxListModel>();
        adapter = new BoxListAdapter2(this);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // 发起请求
        HashMap<String,String> params = ApiClient.newParams();
        params.put("hostId", hostId);
        ApiClient.postXml(HttpUri.QRY_CONTRACT_BOX_INF, params, this);
    }

    @Override
    public void onRequestSuccess(HttpUri httpUri, XmlNodeData data) {
        super.onRequestSuccess(httpUri, data);
        // The reply replaces the empty list made above; rows are read from the "data" entries
        // under "datas" and mapped onto BoxListModel.
        boxList = DataUtils.toBeanList(DataUtils.getMapValue(data, "datas", "data"), BoxListModel.class);

        adapter.setBoxList(boxList);

        if(boxList.size() == 0) {
            showToast("没有符合条件的终端信息");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BoxListModel boxListModel = adapter.getItem(position);
        // A pkgId equal to the text "null" marks a box with no use record. In that case a toast is
        // shown instead of opening the detail screen, which would otherwise query by that id.
        if(boxListModel.getPkgId().equals("null")) {
            showToast("无箱子使用详情");
        } else {
            Intent intent = new Intent(this, BoxDtlActivity.class);
            // BoxDtlActivity reads this model back from the "model" extra.
            intent.putExtra("model", boxListModel);
            startActivity(intent);
        }
    }
}
