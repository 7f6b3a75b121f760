/*
 * Shows the list of express companies and returns the tapped one to the caller. onCreate posts
 * COMPANY_CHOOSE with default params. onRequestSuccess turns the "ccyList" node into CompanyModel
 * entries, appends them to companyList and hands that list to CompanyAdapter. Tapping a row sets
 * RESULT_OK with the chosen model under "model" and finishes.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.courier.adapter.CompanyAdapter;
import app.network.ApiClient;

import com.talvatia.courier.R;
import com.talvatia.courier.model.CompanyModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择快递公司列表
 */
public class ChooseCompanyActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public ListView listView;
    public CompanyAdapter companyAdapter;

    public List<CompanyModel> companyList;

    @Override
    public void initContent() {
        setTitle("选择快递公司");
        setLeftVisible(true);

        listView = (ListView) findViewById(R.id.lv_company_choose);
        listView.setOnItemClickListener(this);
        companyAdapter = new CompanyAdapter(this);
        listView.setAdapter(companyAdapter);

        // Filled only in onRequestSuccess; entries are appended and never cleared, so a second
        // reply would add to the first.
        companyList = new ArrayList<CompanyModel>();


    }

    @Override
    public void onRequestFailure(HttpUri httpUri, String code, String message, XmlNodeData data) {
        super.onRequestFailure(httpUri, code, message, data);
    }

    @Override
    public void onRequestSuccess(HttpUri httpUri, XmlNodeData data) {
        super.onRequestSuccess(httpUri, data);

        Object item = data.get("ccyList");
        // A missing ccyList leaves the list empty, and the adapter still receives it.
        if (null != item) {
            // Several companies arrive as an XmlNodeArray, which is read node by node; a single
            // company arrives as one XmlNodeData. Both shapes end up as list entries.
            if (item instanceof XmlNodeArray) {
                XmlNodeArray nodeArray = (XmlNodeArray) item;
                for(int i = 0; i < nodeArray.size(); i++) {
                    XmlNodeData node = nodeArray.getNode(i);
                    companyList.add(CompanyModel.parseWithMap(node));
                }

            } else {

                XmlNodeData node = (XmlNodeData) item;
                companyList.add(CompanyModel.parseWithMap(node));

            }

        }

        companyAdapter.setCompanies(companyList);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_company);

        // 获取所有公司列表
        HashMap<String, String> params = ApiClient.newParams();
        ApiClient.postXml(HttpUri.COMPANY_CHOOSE, params, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();

        // The caller reads the chosen CompanyModel from the "model" extra of the result intent.
        intent.putExtra("model", companyAdapter.getItem(position));

        setResult(RESULT_OK, intent);
        finish();
    }
}
