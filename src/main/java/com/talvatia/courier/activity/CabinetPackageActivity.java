/*
 * Shows a paged, searchable list of packages not yet picked up from a cabinet, fetched from
 * KDY_UN_PICK_PKG and shown through a GroupPostAdapter over the base class's postList. loadData
 * builds the request from searchKeyword, the deliverer's hostId and a page number chosen by
 * isLoadingMore. On success, onRequestSuccess clears or appends, then walks the response tree
 * through handleResult and handleNode, which alternate between a cabinet level and a package
 * level. The area name and address captured during that walk fill the header. A base-class
 * countdown is restarted by searching and by leaving the end-delivery dialog, whose confirm button
 * calls logoutHost; the logout-host response ends in logout() whether it succeeds or fails.
 */
package com.talvatia.courier.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.activity.deliver.BarCodeBaiduScanActTest;
import com.talvatia.courier.model.PostModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;

import app.config.Session;
import app.courier.adapter.GroupPostAdapter;
import ui.dialog.DefaultDialog;
import app.network.ApiClient;
import app.util.TextFormatUtil;
import app.util.ActionLogger;
import com.talvatia.courier.utils.HeartBeatUtil;
import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 智能柜未取包裹列表
 */
public class CabinetPackageActivity extends BaseCabinetPackageActivity {
    public EditText searchInput;
    public TextView searchButton;
    public ImageView iconView;
    public TextView tipsView;
    public RelativeLayout addressLayout;
    public TextView addressText;
    public TextView hostAddressText;

    public DefaultDialog confirmDialog;

    public String searchKeyword = "";
    public String areaName = "";
    public String hostAddress = "";

    @Override
    public void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if ("1".equals(intent.getStringExtra("_from"))) {
            HashMap<String, String> params = ApiClient.newVersionParams();
            params.put("fromId", "3");
            ActionLogger.logEventWithContent("B0025", params);
        }
    }

    @Override
    public void onRightClick() {
        // Whether loadData() restarts at page 1 or fetches the next page follows isLoadingMore as set
        // by the base class.
        super.onRightClick();
        loadData();
        ActionLogger.logEvent("B0022", null);
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        setContentViewWithTitle(R.layout.act_package_overdue_cabinet, 0);
        // Starting with the soft keyboard hidden keeps the search field from opening it as soon as
        // the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Paired with HeartBeatUtil.stop() in onDestroy, so the heartbeat lasts exactly as long as
        // this activity.
        HeartBeatUtil.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        HeartBeatUtil.stop();
        // Stops the countdown that restartCountdown keeps re-arming, so it does not run on after
        // the screen is gone.
        cancelCountdown();
    }

    @Override
    public void onPermissionGranted(String[] permissions) {
        super.onPermissionGranted(permissions);
        // Only the camera permission opens the scanner (request code 233); the break makes sure it
        // is opened once even if the array lists camera more than once.
        for (String permission : permissions) {
            if (Manifest.permission.CAMERA.equals(permission)) {
                startActivityForResult(new Intent(CabinetPackageActivity.this, ScanZXingActivity.class), 233);
                ActionLogger.logEvent("B0021", null);
                break;
            }
        }
    }

    @Override
    public void onPermissionDenied(String[] permissions) {
        super.onPermissionDenied(permissions);
        String reason = "为了程序的正常运行，我们可能会用到一些权限，但仅限于程序使用，感谢您的配合";
        // The generic rationale is kept unless camera is among the denied permissions, in which
        // case the camera-specific text replaces it before asking again.
        for (String permission : permissions) {
            if (Manifest.permission.CAMERA.equals(permission)) {
                reason = "扫描运单需要相机权限,请允许";
                break;
            }
        }
        permissionHelper.requestPermissionsWithRationale(reason, permissions);
    }

    @Override
    public void onPermissionNeverAskAgain(String[] permissions) {
        super.onPermissionNeverAskAgain(permissions);
        String reason = "为了程序的正常运行，我们可能会用到一些权限，但仅限于程序使用，感谢您的配合";
        // Same choice as onPermissionDenied, but the text points to the system settings, because
        // the request can no longer be shown in-app.
        for (String permission : permissions) {
            if (Manifest.permission.CAMERA.equals(permission)) {
                reason = "扫描运单需要相机权限,请前往设置应用权限中开启";
                break;
            }
        }
        permissionHelper.requestPermissionsWithSettings(reason, permissions);
    }

    @Override
    public void loadData() {
        // Example: the first load or a search has isLoadingMore false, so pageNo is 1; two
        // load-more calls then send pageNum 2 and 3.
        if (isLoadingMore) {
            pageNo++;
        } else {
            pageNo = 1;
        }
        HashMap<String, String> params = ApiClient.newVersionParams();
        // An empty keyword omits "content" entirely, giving the unfiltered list; the same applies
        // to hostId below.
        if (!TextUtils.isEmpty(searchKeyword)) {
            params.put("content", searchKeyword);
        }
        params.put("cxType", "hostPkg");
        if (!TextUtils.isEmpty(Session.getDeliver().hostId)) {
            params.put("hostId", Session.getDeliver().hostId);
        }
        params.put("pageNum", "" + pageNo);
        ApiClient.postXml(HttpUri.KDY_UN_PICK_PKG, params, this);
    }

    public Map<String, Object> buildDialogParams() {
        // The spaces padding the message are part of the text shown in the dialog.
        String message = "                  确认结束投递？                  ";
        Map<String, Object> params = new HashMap<>();
        params.put("msg", message);
        params.put("cancelStr", "");
        params.put("confirmStr", "");
        params.put("cancelBold", false);
        return params;
    }

    public void showConfirmDialog() {
        // The dialog is built once and reused; buildDialogParams() creates a new map for each of
        // its four reads, so the values come from a fresh map every time.
        if (confirmDialog == null) {
            confirmDialog = new DefaultDialog(this, R.style.Theme_CustomDialog);
            confirmDialog.setMessageText((CharSequence) buildDialogParams().get("msg")).setConfirmButton((CharSequence) buildDialogParams().get("confirmStr"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming calls logoutHost(false); the dialog itself is not closed here.
                    logoutHost(false);
                }
            }).setCancelButton((CharSequence) buildDialogParams().get("cancelStr"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    restartCountdown();
                    confirmDialog.cancel();
                }
            });
            if ((Boolean) buildDialogParams().get("cancelBold")) {
                confirmDialog.boldCancelButton();
            }
            confirmDialog.setTouchListener(new DefaultDialog.TouchListener() {
                @Override
                public void onTouch() {

                }
            });
            // Any dismissal, including the cancel button's own cancel() call, goes through this
            // listener and restarts the countdown.
            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    restartCountdown();
                }
            });
        }
        confirmDialog.show();
    }

    @Override
    public void onRequestSuccess(HttpUri uriEnum, XmlNodeData node) {
        super.onRequestSuccess(uriEnum, node);
        switch (uriEnum) {
            case KDY_UN_PICK_PKG:
                // A fresh page replaces the list; a load-more page is appended after the packages
                // already shown.
                if (!isLoadingMore) {
                    postList.clear();
                }
                // smsAmt and smsAmtCost are formatted as money into payAmount and originalPrice;
                // countTot is stored as the server's total, separate from how many items were
                // loaded.
                payAmount = TextFormatUtil.formatMoney(node.getText("smsAmt"));
                originalPrice = TextFormatUtil.formatMoney(node.getText("smsAmtCost"));
                itemCount = node.getInteger("countTot");
                // The top-level "list" is parsed at type 0, the cabinet level; areaNm and hostAddr
                // are null here because they are read from each cabinet node.
                handleResult(node.get("list"), 0, null, null);
                // If "list" was present but held no packages, handleResult has already called
                // refreshGroupCounts(true); this call then sets it back to false.
                if (postList.size() == 0) {
                    showToast("未搜索到相关包裹");
                    refreshGroupCounts(false);
                }
                if (postList.size() > 0) {
                    addressLayout.setVisibility(View.VISIBLE);
                } else {
                    addressLayout.setVisibility(View.GONE);
                }
                // Example: after loading 3 packages the header reads the area name followed by
                // "(3)"; since areaName is overwritten per cabinet, it shows the last cabinet's
                // name with the count of every loaded package.
                addressText.setText(areaName + "(" + postList.size() + ")");
                hostAddressText.setText(hostAddress);
                refreshAccounts();
                break;
            case  KDY_APP_LOGIN_OUT_HOST:
                logout();
                break;
        }
    }

    @Override
    public void onRequestFailure(HttpUri uriEnum, String code, String msg, XmlNodeData node) {
        super.onRequestFailure(uriEnum, code, msg, node);
        switch (uriEnum) {
            case KDY_UN_PICK_PKG:
                // A failed list request only ends the loading state; the list and header keep what
                // was shown before.
                finishLoadNoMore();
                break;
            case KDY_APP_LOGIN_OUT_HOST:
                logout();
                break;
        }
    }

    private void handleResult(Object data, int type, String areaNm, String hostAddr) {
        // A null node means the response had no list and switches the group counts off; otherwise
        // they are switched on before parsing.
        if (data != null) {
            refreshGroupCounts(true);
            // The parser yields an XmlNodeArray for repeated nodes and a single XmlNodeData for
            // one, so both shapes are handled, the single node with index 0.
            if (data instanceof XmlNodeArray) {
                XmlNodeArray nodeArray = (XmlNodeArray) data;
                for (int i = 0; i < nodeArray.size(); i++) {
                    handleNode(nodeArray.getNode(i), type, areaNm, hostAddr, i);
                }
            } else {
                handleNode((XmlNodeData) data, type, areaNm, hostAddr, 0);
            }
        } else {
            refreshGroupCounts(false);
        }
    }

    // type 0 为柜机层：记下区域名称和地址后解析其包裹列表；type 1 为包裹层，首个包裹带上区域信息
    private void handleNode(XmlNodeData node, int type, String areaNm, String hostAddr, int index) {
        if (type == 0) {
            String nAreaNm = node.getText("areaNm");
            String nHostAddr = node.getText("hostAddr");
            // These fields are overwritten per cabinet node, so after the walk they hold the
            // values of the last cabinet parsed.
            areaName = nAreaNm;
            hostAddress = nHostAddr;
            // Recurses one level down (type 1) with this cabinet's own values, which are attached
            // to its first package; nodes at type 2 or deeper are ignored.
            handleResult(node.get("list"), type + 1, nAreaNm, nHostAddr);
        } else if (type == 1) {
            PostModel model = PostModel.parseWithMap(node);
            // Example: two cabinets with 3 packages each give six list entries, and only entries 0
            // and 3 carry areaNm and hostAddr.
            if (index == 0) {
                model.areaNm = areaNm;
                model.hostAddr = hostAddr;
            }
            postList.add(model);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns to the scanning screen and closes this one, the same as tapping
        // cl_title_2.
        super.onBackPressed();
        startActivity(new Intent(this, BarCodeBaiduScanActTest.class));
        finish();
    }

    @Override
    public void initContent() {
        // RESULT_OK is set up front, so the caller sees it however this screen later closes.
        setResult(RESULT_OK);
        adapter = new GroupPostAdapter(this);
        ((GroupPostAdapter)adapter).setMode(0);
        super.initContent();
        // Pull-to-refresh is off; the list reloads only through search, onRightClick or load-more.
        pullListView.setAbleRefresh(false);
        loadData();
        findViewById(R.id.cl_title_2).setOnClickListener(v -> {
            startActivity(new Intent(this,BarCodeBaiduScanActTest.class));
            finish();
        });
        searchInput = findViewById(R.id.searchEt);
        searchButton = findViewById(R.id.tv_search);
        addressLayout = findViewById(R.id.address_layout);
        addressText = findViewById(R.id.addressTv);
        hostAddressText = findViewById(R.id.addressTv2);
        searchButton.setOnClickListener((View v) -> {
            // The countdown is restarted on every tap, including taps rejected by the checks
            // below.
            restartCountdown();
            if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                showToast("请输入搜索条件");
                return;
            }
            // Trimmed input shorter than four characters is rejected: "123" stops here while
            // "1234" is searched.
            if (searchInput.getText().toString().trim().length() < 4) {
                showToast("搜索内容长度需要大于4位");
                return;
            }
            searchKeyword = searchInput.getText().toString().trim();
            // loadData() keeps whatever isLoadingMore currently holds, so the search starts at
            // page 1 only when that flag is false.
            loadData();
        });
        exitCountView.setOnClickListener(v -> {
            showConfirmDialog();
        });
        // Starts the countdown once the views and listeners are ready; the search button and the
        // dialog restart it afterwards.
        restartCountdown();
    }
    public boolean isCabinetMode() {
        // Fixed to true for this cabinet screen.
        return true;
    }
}
