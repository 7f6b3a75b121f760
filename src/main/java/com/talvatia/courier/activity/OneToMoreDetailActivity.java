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

import app.core.base.adapter.PackageAdapter;
import app.core.base.event.EventMessage;
import app.core.base.http.HttpRequest2;
import app.core.base.util.AmountParser;
import app.core.base.util.StatAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * 包裹 (一转多)包裹详情（集合型）
 */
public class OneToMoreDetailActivity extends BaseSearchPackageActivity {
	public String packageId = "", packageGroupId = "", extraParam = "";


	@Override
	public boolean isDetailPage() {
		return true;
	}

	@Override
	public void initViews() {
		setResult(Activity.RESULT_OK);

		adapter = new PackageAdapter(this);
		((PackageAdapter) adapter).setDisplayMode(0);

		super.initViews();

		// Pull-to-refresh is off because this list is filled by a single QRYMORE_PKGS request.
		refreshLayout.setAbleRefresh(false);

		packageId = getIntent().getStringExtra("pkgId");
		packageGroupId = getIntent().getStringExtra("pkgGroupId");
		findViewById(R.id.tou_back).setOnClickListener(v -> finish());

		Map<String, String> params = HttpRequest2.newParamMap();
		params.put("pkgId", packageId);
		params.put("pkgGroupId", packageGroupId);
		// This page loads packages only through this request. requestPackages below is
		// intentionally left empty.
		HttpRequest2.create(HttpUri.QRYMORE_PKGS).setListener(this).
				addParams(params).send();
	}

	@Override
	public void requestPackages() {

	}

	@Override
	public void onPageStart() {
		super.onPageStart();
		// Logged only when the page is opened with _from set to "1".
		if ("1".equals(getIntent().getStringExtra("_from"))) {
			HashMap<String, String> map = HttpRequest2.newHashMap();
			map.put("fromId", "3");
			StatAgent.onEventWithParams("B0025", map);
		}
	}

	@Override
	public void onPageEnd() {
		super.onPageEnd();
		StatAgent.onEvent("B0022", null);
	}

	@Override
	public void onRequestFailure(HttpUri request, String method, String msg, XmlNodeData data) {
		super.onRequestFailure(request, method, msg, data);
		switch (request) {
			case SEARCH_PKG:
				onSearchFailed();
				break;
		}
	}

	/**
	 * pkgList can be an array or a single node. A single node is added as index 0, so it receives
	 * the area and address. A null value adds nothing.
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

	private void addPackage(XmlNodeData data, int fromWhitch, String areaNm, String hostAddr, int k) {
		PostModel model = PostModel.parseWithMap(data);
		// only the first package of a group carries the area and host address
		if (k == 0) {
			model.areaNm = areaNm;
			model.hostAddr = hostAddr;
		}
		packages.add(model);
	}

	@Override
	public void onRequestSuccess(HttpUri request, XmlNodeData data) {
		super.onRequestSuccess(request, data);

		switch (request) {
			// Packages are appended without clearing, since this response arrives once per page.
			case QRYMORE_PKGS:
				payAmount = AmountParser.parseAmount(data.getText("smsAmt"));
				originalPrice = AmountParser.parseAmount(data.getText("smsAmtCost"));

				totalCount = data.getInteger("countTot");
				addPackagesFromResult(data.get("pkgList"), 0, null, null);

				if (packages.size() == 0) {
					showToast("暂无包裹");
				}
				refreshAccounts();
				updateHostCounts(false);
				break;
			case SEARCH_PKG:
				// A new search replaces the list, while a load-more appends to it.
				if (!isLoadMore) {
					packages.clear();
				}
				payAmount = AmountParser.parseAmount(data.getText("smsAmt"));
				originalPrice = AmountParser.parseAmount(data.getText("smsAmtCost"));

				totalCount = data.getInteger("countTot");
				addPackagesFromResult(data.get("list"), 0, null, null);

				if (packages.size() == 0) {
					showToast("未搜索到相关包裹");
				}
				refreshAccounts();
				updateHostCounts(false);
				break;
			default:
				break;
		}
	}

	/**
	 * Opens the scanner once, with request code 233, even if the camera permission appears more
	 * than once in the array.
	 */
	@Override
	public void onPermissionsGranted(String[] precessPermissions) {
		super.onPermissionsGranted(precessPermissions);
		for (String permission : precessPermissions) {
			if ("android.permission.CAMERA".equals(permission)) {
				startActivityForResult(new Intent(this, ScanZXingActivity.class), 233);
				StatAgent.onEvent("B0021", null);
				break;
			}
		}
	}

	@Override
	public void onPermissionsNeverAsk(String[] rejectedPermissions) {
		super.onPermissionsNeverAsk(rejectedPermissions);
		// Starts with the general message and switches to the camera text only if the camera is
		// among the rejected permissions. This path leads the user to the settings page.
		String msg = "为了程序的正常运行，我们可能会用到一些权限，但仅限于程序使用，感谢您的配合";

		for (String permission : rejectedPermissions) {
			if ("android.permission.CAMERA".equals(permission)) {
				msg = "扫描运单需要相机权限,请前往设置应用权限中开启";
				break;
			}
		}

		permissionHelper.showSettingsGuide(msg, rejectedPermissions);
	}

	@Override
	public void onPermissionsDenied(String[] precessPermissions) {
		super.onPermissionsDenied(precessPermissions);

		// Same message choice as above, but a denial shows a rationale instead of the settings
		// guide.
		String msg = "为了程序的正常运行，我们可能会用到一些权限，但仅限于程序使用，感谢您的配合";
		for (String permission : precessPermissions) {
			if ("android.permission.CAMERA".equals(permission)) {
				msg = "扫描运单需要相机权限,请允许";
				break;
			}
		}

		permissionHelper.showRationale(msg, precessPermissions);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.act_package_order_new, 0);
		m.b.a.c.f().v(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		m.b.a.c.f().A(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}


	@Subscribe
	public void handleEvent(EventMessage event) {


	}

}
