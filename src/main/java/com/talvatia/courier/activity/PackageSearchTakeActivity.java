/*
 * Searches packages by a keyword and lists the results grouped by area. The keyword comes from the
 * launching intent's "key" extra, the search box, or a camera scan, and each path ends in
 * loadData, which sends a SEARCH_PKG request. onRequestSuccess clears or keeps postList, copies
 * totals into payAmount, originalPrice and itemCount, then flattens the response's groups into
 * postList through parseNodes and handleNode. Camera permission callbacks start the scanner, whose
 * result re-runs the search, and any MessageEvent on the EventBus re-runs it with the current
 * keyword.
 */
package com.talvatia.courier.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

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

public class PackageSearchTakeActivity extends BasePackageActivity {
	public EditText searchEditText;
	public TextView searchView;
	/**
	 * Last searched text, reused unchanged by onRightClick and onRefreshEvent; an empty or null
	 * value makes loadData stop with a toast.
	 */
	public String keyword = "";

	/**
	 * Accepts either a node list or a single node, because the "list" field can hold either; a
	 * single node is handled as index 0, and null adds nothing.
	 */
	private void parseNodes(Object object, int type, String areaNm, String hostAddr) {
		if (object == null)
			return;

		if (object instanceof XmlNodeArray) {
			XmlNodeArray nodeArray = (XmlNodeArray) object;
			int length = nodeArray.size();
			for (int i = 0; i < length; i++) {
				XmlNodeData node = nodeArray.getNode(i);
				handleNode(node, type, areaNm, hostAddr, i);
			}
		} else {
			XmlNodeData node = (XmlNodeData) object;
			handleNode(node, type, areaNm, hostAddr, 0);
		}
	}

	/**
	 * Type 0 is a group node. It reads areaNm and hostAddr, then recurses into its "list" as type
	 * 1. Type 1 becomes a PostModel in postList. Any other type is ignored.
	 */
	private void handleNode(XmlNodeData node, int type, String areaNm, String hostAddr, int index) {
		if (type == 0) {
			areaNm = node.getText("areaNm");
			hostAddr = node.getText("hostAddr");
			Object listObject = node.get("list");
			parseNodes(listObject, 1, areaNm, hostAddr);
		} else if (type == 1) {
			PostModel model = PostModel.parseWithMap(node);
			// Only the first post of each group gets the group's areaNm and hostAddr, and the rest
			// keep what parseWithMap set. For a group with three posts, index 0 carries them and
			// indexes 1 and 2 do not.
			if (index == 0) {
				model.areaNm = areaNm;
				model.hostAddr = hostAddr;
			}
			postList.add(model);
		}
	}

	public void initData() {
		if ("1".equals(getIntent().getStringExtra("_from"))) {
			HashMap<String, String> data = ApiClient.newParams();
			data.put("fromId", "3");
			ActionLogger.logEventWithContent("B0025", data);
		}
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		loadData();
		ActionLogger.logEvent("B0022", null);
	}

	@Override
	public void onRequestFailure(HttpUri uri, String code, String message, XmlNodeData origData) {
		super.onRequestFailure(uri, code, message, origData);
		switch (uri) {
		case SEARCH_PKG:
			// A failed search ends the list's load-more state with no further pages.
			finishLoadNoMore();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestSuccess(HttpUri uri, XmlNodeData node) {
		super.onRequestSuccess(uri, node);
		switch (uri) {
		case SEARCH_PKG:
			// A plain search replaces the list, and only a load-more keeps the existing rows and
			// appends to them.
			if (!isLoadingMore) {
				postList.clear();
			}

			payAmount = TextFormatUtil.formatMoney(node.getText("smsAmt"));
			originalPrice = TextFormatUtil.formatMoney(node.getText("smsAmtCost"));
			itemCount = node.getInteger("countTot");

			Object listObject = node.get("list");
			parseNodes(listObject, 0, null, null);

			if (postList.size() == 0) {
				showToast("未搜索到相关包裹");
			}
			refreshAccounts();
			// Paging is always switched off, so one response holds all results.
			setHasMore(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPermissionGranted(String[] permissions) {
		super.onPermissionGranted(permissions);
		for (String permission : permissions) {
			if (Manifest.permission.CAMERA.equals(permission)) {
				// Request code 233 is matched in onActivityResult to take the scanned code as the
				// keyword.
				startActivityForResult(new Intent(this, ScanZXingActivity.class), 233);
				ActionLogger.logEvent("B0021", null);
				break;
			}
		}
	}

	@Override
	public void onRationaleRequired(String[] permissions) {
		super.onRationaleRequired(permissions);
		String tip = "为了程序的正常运行，我们可能会用到一些权限，但仅限于程序使用，感谢您的配合";
		for (String permission : permissions) {
			if (Manifest.permission.CAMERA.equals(permission)) {
				tip = "扫描运单需要相机权限,请允许";
				break;
			}
		}
		// The tip starts as a general message and switches to a camera-specific one if CAMERA is
		// among the permissions; the never-ask-again path below does the same before sending the
		// user to settings.
		permissionHelper.requestPermissionsWithRationale(tip, permissions);
	}

	@Override
	public void onPermissionNeverAskAgain(String[] permissions) {
		super.onPermissionNeverAskAgain(permissions);
		String tip = "为了程序的正常运行，我们可能会用到一些权限，但仅限于程序使用，感谢您的配合";
		for (String permission : permissions) {
			if (Manifest.permission.CAMERA.equals(permission)) {
				tip = "扫描运单需要相机权限,请前往设置应用权限中开启";
				break;
			}
		}
		permissionHelper.requestPermissionsWithSettings(tip, permissions);
	}

	@Override
	public void loadData() {
		if (TextUtils.isEmpty(keyword)) {
			showToast("请输入搜索条件");
			return;
		}
		Map<String, String> data = ApiClient.newVersionParams();
		data.put("content", keyword);
		ApiClient.newRequest(HttpUri.SEARCH_PKG).setListener(this).setParams(data).send();
	}

	public boolean isBackEnabled() {
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful scan, search for the scanned code
		if (requestCode == 233 && resultCode == RESULT_OK) {
			// The scanned code replaces the current keyword, and the search box text is left as it
			// was.
			keyword = data.getStringExtra(ScanZXingActivity.SCAN_RESULT);
			loadData();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithTitle(R.layout.act_package_overdue_new, 0);
		// Registered here and unregistered in onDestroy, so onRefreshEvent stops receiving events
		// once the screen is gone.
		EventBus.getDefault().register(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void initContent() {
		setResult(RESULT_OK);

		adapter = new GroupPostAdapter(this);
		((GroupPostAdapter) adapter).setMode(0);
		super.initContent();
		initData();

		pullListView.setAbleRefresh(false);
		// The first search runs as soon as content is set up. A missing "key" extra leaves keyword
		// null, which TextUtils.isEmpty treats as empty, so loadData only shows a toast.
		keyword = getIntent().getStringExtra("key");
		loadData();

		findViewById(R.id.tou_back).setOnClickListener(l -> finish());
		searchEditText = (EditText) findViewById(R.id.searchEt);
		searchView = (TextView) findViewById(R.id.searchIv);
		searchView.setOnClickListener(v -> {
			// Input is trimmed before both checks, and four or more characters pass: "1234"
			// searches while "123" shows a toast.
			if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
				showToast("请输入搜索条件");
			} else if (searchEditText.getText().toString().trim().length() < 4) {
				showToast("搜索内容长度需要大于4位");
			} else {
				keyword = searchEditText.getText().toString().trim();
				loadData();
			}
		});
	}

	@Subscribe
	public void onRefreshEvent(MessageEvent event) {
		loadData();
	}

}
