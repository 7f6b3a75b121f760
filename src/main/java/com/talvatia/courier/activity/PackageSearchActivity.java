/*
 * Searches packages by a numeric query that is typed or scanned. The scan icon requests the camera
 * permission; once it is granted the scanner starts with request code 233, and its scanResult
 * fills the search box and runs the search at once. The right title button also searches.
 * SEARCH_PKG returns host nodes that each hold packages, which are flattened into postList, and
 * the first package of each host carries that host's area and address.
 */
package com.talvatia.courier.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.view.View;
import android.widget.EditText;

import com.talvatia.courier.R;
import com.talvatia.courier.model.PostModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;

import app.courier.adapter.GroupPostAdapter;
import app.network.ApiClient;
import app.util.ActionLogger;
import app.util.TextFormatUtil;

import java.util.HashMap;
import java.util.Map;

public class PackageSearchActivity extends BasePackageActivity {

    //输入框
    public EditText searchEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the overdue-list layout, with a title bar that contains the search box.
        setContentViewWithTitle(R.layout.act_package_overdue, R.layout.include_title_search_layout);
    }

    @Override
    public void onRationaleRequired(String[] needPermission) {
        super.onRationaleRequired(needPermission);
        // Shows a single rationale dialog if the camera is among the permissions that need one;
        // other permissions get none here.
        for (String permission : needPermission) {
            if (Manifest.permission.CAMERA.equals(permission)) {
                permissionHelper.requestPermissionsWithRationale("扫描运单需要相机权限,请允许", needPermission);
                break;
            }
        }
    }

    @Override
    public void onPermissionNeverAskAgain(String[] deniedPermission) {
        super.onPermissionNeverAskAgain(deniedPermission);
        for (String permission : deniedPermission) {
            if (Manifest.permission.CAMERA.equals(permission)) {
                permissionHelper.requestPermissionsWithSettings("扫描运单需要相机权限,请前往设置应用权限中开启", deniedPermission);
                break;
            }
        }
    }

    @Override
    public boolean needsPermissionHelper() {
        return true;
    }

    @Override
    public void onPermissionGranted(String[] grantedPermission) {
        super.onPermissionGranted(grantedPermission);
        for (String permission : grantedPermission) {
            if (Manifest.permission.CAMERA.equals(permission)) {
                Intent intent = new Intent(PackageSearchActivity.this, ScanZXingActivity.class);
                startActivityForResult(intent, 233);
                ActionLogger.logEvent("B0021", null);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 233 is the scanner request code started in onPermissionGranted; the scanned text
        // replaces the query and the search runs immediately.
        if (requestCode == 233 && resultCode == RESULT_OK) {
            searchEdit.setText(data.getStringExtra("scanResult"));
            loadData();
        }
    }

    @Override
    public void initContent() {
        setLeftVisible(true);
        setLeftTitle("返回");
        // RESULT_OK is set at once, so however this page closes, PackageMyPostActivity receives OK
        // and reloads both tabs.
        setResult(RESULT_OK);
        searchEdit = (EditText) findViewById(R.id.searchEt);
        // The listener reports a number input type, so a numeric keyboard appears, while
        // TextKeyListener still handles the keys.
        searchEdit.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, true) {
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER;
            }
        });
        adapter = new GroupPostAdapter(this);
        ((GroupPostAdapter) adapter).setMode(0);
        findViewById(R.id.scanImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outcome arrives through onPermissionGranted, onRationaleRequired or
                // onPermissionNeverAskAgain above.
                permissionHelper.requestPermission(Manifest.permission.CAMERA);
            }
        });
        super.initContent();
        // Pull-to-refresh is off, so a search runs only from the right button or after a scan.
        pullListView.setAbleRefresh(false);
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        // Back is logged, with fromId 3, only when the caller passed "1" as the _from extra.
        if ("1".equals(getIntent().getStringExtra("_from"))) {
            HashMap<String, String> params = ApiClient.newParams();
            params.put("fromId", "3");
            ActionLogger.logEventWithContent("B0025", params);
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        loadData();
        ActionLogger.logEvent("B0022", null);
    }

    @Override
    public void loadData() {
        // An empty or whitespace-only query shows a toast and sends no request.
        if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
            showToast("请输入搜索条件");
            return;
        }
        Map<String, String> params = ApiClient.newVersionParams();
        params.put("content", searchEdit.getText().toString().trim());
        ApiClient.newRequest(HttpUri.SEARCH_PKG).setListener(this).setParams(params).send();
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
        super.onRequestSuccess(uri, data);
        switch (uri) {
            case SEARCH_PKG:
                // Each search replaces the previous results, and has-more is cleared below, so
                // there is no paging.
                if (!isLoadingMore) {
                    postList.clear();
                }
                payAmount = TextFormatUtil.formatMoney(data.getText("smsAmt"));
                originalPrice = TextFormatUtil.formatMoney(data.getText("smsAmtCost"));
                itemCount = data.getInteger("countTot");
                Object response = data.get("list");
                parseResponseNodes(response, 0, null, null);
                if (postList.size() == 0) {
                    showToast("未搜索到相关包裹");
                }
                refreshAccounts();
                setHasMore(false);
                break;
        }
    }

    @Override
    public void onRequestFailure(HttpUri uri, String bizCode, String msg, XmlNodeData ext) {
        super.onRequestFailure(uri, bizCode, msg, ext);
        switch (uri) {
            case SEARCH_PKG:
                finishLoadNoMore();
                break;
        }
    }

    /**
     * Takes areaNm before hostAddr, the reverse of the parser in PackageMyPostActivity. An array
     * node is walked with indexes; a single node is index 0.
     */
    private void parseResponseNodes(Object node, int level, String areaNm, String hostAddr) {
        if (node == null) {
            return;
        }
        if (node instanceof XmlNodeArray) {
            XmlNodeArray array = (XmlNodeArray) node;
            for (int i = 0; i < array.size(); i++) {
                parseNode(array.getNode(i), level, areaNm, hostAddr, i);
            }
        } else {
            parseNode((XmlNodeData) node, level, areaNm, hostAddr, 0);
        }
    }

    /**
     * Level 0 host nodes pass their area and address down to their own list at level 1. Only each
     * host's first package (index 0) gets those two fields, and no group ids are assigned here.
     */
    private void parseNode(XmlNodeData data, int level, String areaNm, String hostAddr, int index) {
        if (level == 0) {
            String newAreaNm = data.getText("areaNm");
            String newHostAddr = data.getText("hostAddr");
            parseResponseNodes(data.get("list"), 1, newAreaNm, newHostAddr);
        } else if (level == 1) {
            PostModel postItem = PostModel.parseWithMap(data);
            if (index == 0) {
                postItem.areaNm = areaNm;
                postItem.hostAddr = hostAddr;
            }
            postList.add(postItem);
        }
    }
}
