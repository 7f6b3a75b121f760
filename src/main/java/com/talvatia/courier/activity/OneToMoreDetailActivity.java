/*
 * Shows the packages of one package group in a list that cannot be pulled to refresh. initContent
 * sets up a group adapter in mode 0, reads pkgId and pkgGroupId from the intent and requests the
 * group. The response fills postList, the price fields and the item count held by the base class,
 * then refreshes the accounts with paging turned off. Search responses go through the same
 * handler. A camera permission grant opens the scanner, and camera refusals get their own message.
 */
package com.talvatia.courier.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.talvatia.courier.R;
import com.talvatia.courier.model.PostModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;

import app.courier.adapter.GroupPostAdapter;
import app.common.base.event.MessageEvent;
import app.network.ApiClient;
import app.util.TextFormatUtil;
import app.util.ActionLogger;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 包裹 (一转多)包裹详情（集合型）
 */
public class OneToMoreDetailActivity extends BasePackageActivity {
	public String packageId = "", packageGroupId = "", extraParam = "";


	public boolean isDetailPage() {
		return true;
	}

	@Override
	public void initContent() {
		// Set at the start so the caller receives RESULT_OK however this screen is closed.
		setResult(Activity.RESULT_OK);

		adapter = new GroupPostAdapter(this);
		((GroupPostAdapter) adapter).setMode(0);

		super.initContent();

		// Refresh is off and loadData is empty, so the group request below is the only load.
		pullListView.setAbleRefresh(false);

		packageId = getIntent().getStringExtra("pkgId");
		packageGroupId = getIntent().getStringExtra("pkgGroupId");
		findViewById(R.id.tou_back).setOnClickListener(v -> finish());

		// Starts from the versioned base parameters and adds the two ids read from the intent.
		Map<String, String> params = ApiClient.newVersionParams();
		params.put("pkgId", packageId);
		params.put("pkgGroupId", packageGroupId);
		ApiClient.newRequest(HttpUri.QRYMORE_PKGS).setListener(this).
				setParams(params).send();
	}

	@Override
	public void loadData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Logs the visit only when the screen was opened with _from set to "1".
		if ("1".equals(getIntent().getStringExtra("_from"))) {
			HashMap<String, String> map = ApiClient.newParams();
			map.put("fromId", "3");
			ActionLogger.logEventWithContent("B0025", map);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		ActionLogger.logEvent("B0022", null);
	}

	@Override
	public void onRequestFailure(HttpUri request, String code, String msg, XmlNodeData data) {
		super.onRequestFailure(request, code, msg, data);
		switch (request) {
			case SEARCH_PKG:
				finishLoadNoMore();
				break;
		}
	}

	/**
	 * The list node may be a single node or an array; a single node is added as index 0, and null
	 * adds nothing.
	 */
	private void addPackagesFromResult(Object pkgList, int fromWhitch, String areaNm, String hostAddr) {
		if (pkgList != null) {
			if (pkgList instanceof XmlNodeArray) {
				int k = 0;
				XmlNodeArray array = (XmlNodeArray) pkgList;
				for (k = 0; k < array.size(); k++) {
					XmlNodeData data = array.getNode(k);
					addPackage(data, fromWhitch, areaNm, hostAddr, k);
				}
			} else {
				addPackage((XmlNodeData) pkgList, fromWhitch, areaNm, hostAddr, 0);
			}
		}
	}

	private void addPackage(XmlNodeData data, int fromWhitch, String areaNm, String hostAddr, int index) {
		PostModel model = PostModel.parseWithMap(data);
		// only the first package of a group carries the area and host address
		if (index == 0) {
			model.areaNm = areaNm;
			model.hostAddr = hostAddr;
		}
		postList.add(model);
	}

	@Override
	public void onRequestSuccess(HttpUri request, XmlNodeData data) {
		super.onRequestSuccess(request, data);

		switch (request) {
			case QRYMORE_PKGS:
				// Both prices are formatted from the response strings before the list is rebuilt,
				// and refreshAccounts then shows them.
				payAmount = TextFormatUtil.formatMoney(data.getText("smsAmt"));
				originalPrice = TextFormatUtil.formatMoney(data.getText("smsAmtCost"));

				itemCount = data.getInteger("countTot");
				addPackagesFromResult(data.get("pkgList"), 0, null, null);

				if (postList.size() == 0) {
					showToast("暂无包裹");
				}
				refreshAccounts();
				// The whole group comes in one response, so further loading is switched off.
				setHasMore(false);
				break;
			case SEARCH_PKG:
				// The list is cleared unless more is being loaded, so a new search replaces the
				// results instead of adding to them.
				if (!isLoadingMore) {
					postList.clear();
				}
				payAmount = TextFormatUtil.formatMoney(data.getText("smsAmt"));
				originalPrice = TextFormatUtil.formatMoney(data.getText("smsAmtCost"));

				itemCount = data.getInteger("countTot");
				addPackagesFromResult(data.get("list"), 0, null, null);

				if (postList.size() == 0) {
					showToast("未搜索到相关包裹");
				}
				refreshAccounts();
				setHasMore(false);
				break;
			default:
				break;
		}
	}

	@Override
	public void onPermissionGranted(String[] permissions) {
		super.onPermissionGranted(permissions);
		// Only the camera grant acts: it opens the scanner with request code 233 and stops at the
		// first match.
		for (String permission : permissions) {
			if ("android.permission.CAMERA".equals(permission)) {
				startActivityForResult(new Intent(this, ScanZXingActivity.class), 233);
				ActionLogger.logEvent("B0021", null);
				break;
			}
		}
	}

	@Override
	public void onPermissionNeverAskAgain(String[] rejectedPermissions) {
		super.onPermissionNeverAskAgain(rejectedPermissions);
		String msg = "为了程序的正常运行，我们可能会用到一些权限，但仅限于程序使用，感谢您的配合";

		// The general message is replaced with camera-specific text when the camera is among the
		// refused permissions.
		for (String permission : rejectedPermissions) {
			if ("android.permission.CAMERA".equals(permission)) {
				msg = "扫描运单需要相机权限,请前往设置应用权限中开启";
				break;
			}
		}

		permissionHelper.requestPermissionsWithSettings(msg, rejectedPermissions);
	}

	@Override
	public void onRationaleRequired(String[] permissions) {
		super.onRationaleRequired(permissions);

		String msg = "为了程序的正常运行，我们可能会用到一些权限，但仅限于程序使用，感谢您的配合";
		for (String permission : permissions) {
			if ("android.permission.CAMERA".equals(permission)) {
				msg = "扫描运单需要相机权限,请允许";
				break;
			}
		}

		permissionHelper.requestPermissionsWithRationale(msg, permissions);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithTitle(R.layout.act_package_order_new, 0);
		// Registered here and unregistered in onDestroy; handleEvent is the @Subscribe method
		// EventBus requires on a registered class.
		EventBus.getDefault().register(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Empty body with no super call, so results, including request 233 from the scanner, are not
	 * acted on here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}


	/**
	 * Receives every MessageEvent posted while registered and does nothing with it.
	 */
	@Subscribe
	public void handleEvent(MessageEvent event) {


	}

}
