/*
 * Shows a pull-down list of areas from the BOX_EMPTY_LIST query; tapping one opens
 * MyPostListActivity for it. loadData posts the shared queryParams, and onRequestSuccess rebuilds
 * boxes from the "boxList" field, which may hold an array of nodes or a single node. A tapped row
 * is highlighted through the adapter's selectedPosition. The highlight is removed 300 ms after the
 * started screen returns. Both the success and failure callbacks call finishLoad.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.BoxModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;

import app.courier.adapter.BoxListAdapter;
import app.network.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 小区列表
 */
public class HostListActivity extends PullDownListViewActivity {
    /**
     * 小区信息列表和适配器
     */
    public BoxListAdapter boxAdapter;
    /**
     * Parsed boxes in list order. onItemClick indexes this list with the same offset as the
     * adapter, so it must match what was last passed to setBoxes.
     */
    public List<BoxModel> boxes;

    /**
     * 小区请求数据的参数
     */
    public HashMap<String, String> queryParams;

    /**
     * queryParams is built once in initContent, so each reload sends the same parameters.
     */
    @Override
    public void loadData() {
        ApiClient.postXml(HttpUri.BOX_EMPTY_LIST, queryParams, this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initContent() {
        super.initContent();
        setTitle("小区列表");
        setLeftVisible(true);
        // queryParams must exist before the loadData call at the end of this method.
        queryParams = ApiClient.newParams();
        boxes = new ArrayList<>();
        boxAdapter = new BoxListAdapter(this);
        listView.setAdapter(boxAdapter);

        listView.setOnItemClickListener(this);

        loadData();
    }

    @Override
    public void onRequestFailure(HttpUri uri, String errorCode, String errorMessage, XmlNodeData result) {
        super.onRequestFailure(uri, errorCode, errorMessage, result);
        // finishLoad() runs on the failure path as well as on success, so the pull-down state ends
        // either way.
        finishLoad();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onRequestSuccess(HttpUri uri, XmlNodeData result) {

        super.onRequestSuccess(uri, result);
        // Clearing first means a reply with no boxList leaves an empty list rather than stale
        // rows.
        boxes.clear();
        Object boxField = result.get("boxList");
        if (boxField != null) {
            // The boxes may come back as one node instead of an array, so both shapes are handled.
            // In both cases each node is parsed with BoxModel.parseWithMap.
            if (boxField instanceof XmlNodeArray) {
                XmlNodeArray nodes = (XmlNodeArray) boxField;
                for (int i = 0; i < nodes.size(); i++) {
                    boxes.add(BoxModel.parseWithMap(nodes.getNode(i)));
                }

            } else {
                XmlNodeData node = (XmlNodeData) boxField;
                boxes.add(BoxModel.parseWithMap(node));
            }

        }
        // -1 marks no row as selected, dropping any highlight left from before the reload.
        boxAdapter.selectedPosition = -1;
        boxAdapter.setBoxes(boxes);

        finishLoad();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.include_pulldownview);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, MyPostListActivity.class);
        // position - 1 converts the list row to a boxes index, so row 1 is boxes[0].
        intent.putExtra("_model", boxes.get(position - 1));
        intent.putExtra("_title", "我的投递");
        // The request code is ContractListActivity.requestContractInfo, and onActivityResult
        // matches on the same value.
        startActivityForResult(intent, ContractListActivity.requestContractInfo);
        setSelectedPosition(position - 1);
    }


    /**
     * 选中
     */
    private void setSelectedPosition(int position) {
        boxAdapter.selectedPosition = position;
        boxAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ContractListActivity.requestContractInfo) {
            // Clears the highlight 300 ms after the return, whatever the result code.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setSelectedPosition(-1);
                }
            }, 300);
        }
    }
}
