/*
 * Shows the courier home screen: a list of cabinet boxes from the server, a top image banner, a
 * recharge label, and shortcut tiles plus a search field that open other screens. onResume and
 * pull-to-refresh send the box-list, recharge-ratio and coupon-count requests, and initViews sends
 * the banner request once; every reply arrives in onRequestSuccess, which switches on the HttpUri
 * and updates the lists, adapters, Session fields and views. Clicks inside a box row come back
 * through the HomeBoxListener methods, which either open an activity or send a request whose reply
 * is handled in the same switch. selectedPosition and selectedBox are written before a contract
 * request is sent and read when its reply arrives. initViews must run before onStart, because
 * onStart and onStop drive the banner it creates.
 */
package com.talvatia.courier.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.BoxReserveActivity;
import com.talvatia.courier.activity.ChooseContractActivity;
import com.talvatia.courier.activity.CouponActivity;
import com.talvatia.courier.activity.CreateOrderActivity;
import com.talvatia.courier.activity.DiscountContractActivity;
import com.talvatia.courier.activity.EmptyCabinetSearchActivity;
import com.talvatia.courier.activity.NewRechargeActivity;
import com.talvatia.courier.activity.PackageMyPostActivity;
import com.talvatia.courier.activity.PackageOverdueActivity;
import com.talvatia.courier.activity.PackageSearchActivity;
import com.talvatia.courier.activity.contract.ContractBoxListAct;
import com.talvatia.courier.adapter.NewHomeBoxAdapter;
import com.talvatia.courier.model.BoxModel;
import com.talvatia.courier.model.ButtonModel;
import com.talvatia.courier.model.ContractBoxModel;
import com.talvatia.courier.model.IndexImgModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;
import com.talvatia.courier.view.CustomBannerView;
import com.talvatia.courier.view.RedPointView;
import com.umeng.analytics.MobclickAgent;

import app.config.Session;
import app.core.common.ui.BoxActionListener;
import app.network.ApiClient;
import app.util.DataUtils;
import app.core.common.util.ImageLoader;
import app.util.PermissionHelper;
import app.core.common.util.RefreshHelper;
import app.util.ActionLogger;
import app.core.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 柜子列表
 */

public class ReserveFragment extends BaseFragment implements BoxActionListener.HomeBoxListener, View.OnClickListener, PermissionHelper.PermissionCallback {
    /**
     * Row adapter for the box list, run in select mode with this fragment as its HomeBoxListener,
     * so row clicks reach the on*Click methods below.
     */
    public NewHomeBoxAdapter adapter;
    /**
     * Cleared and refilled on every BOX_EMPTY_LIST reply, then handed to the adapter; onDestroy
     * empties it and sets it to null.
     */
    public List<BoxModel> boxList;
    /**
     * Banner entries; bannerAdapter is given this same list instance, so clearing it also empties
     * the banner.
     */
    public List<IndexImgModel> indexImgList;
    public EditText searchEditText;
    /**
     * Row index saved by onNotifyClick and read by markContractNotified once the CONTRACT_NOTIFY
     * reply arrives.
     */
    public int selectedPosition;
    public RefreshHelper refreshHelper;
    public TextView returnRatioView;
    public CustomBannerView topBanner;
    public RedPointView redPointView;
    /**
     * Box saved by onContractStockClick and passed on to ChooseContractActivity when the
     * CONTRACT_STOCK_LIST reply has entries.
     */
    public BoxModel selectedBox;
    /**
     * Uses this fragment as its PermissionCallback; onDestroy releases it.
     */
    public PermissionHelper permissionHelper;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_reserve;
    }

    @Override
    public String getPageName() {
        return "首页";
    }

    /**
     * @Title: initViews
     * @Description: 初始化控件组件
     * @return: void
     */
    @Override
    public void initViews() {
        permissionHelper = new PermissionHelper(this);

        returnRatioView = (TextView) findView(R.id.return_ratio);

        searchEditText = (EditText) findView(R.id.searchEt);
        searchEditText.setHint("请输入单号后6位/手机号后4位/取件码");

        // Only the keyboard's search action runs the search, and only while the host activity is
        // alive; returning false leaves every other action to the default handling.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing() && actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch();
                    // requireNonNull throws if the fragment has no context or no input method
                    // service; the keyboard is hidden only after the search has been submitted.
                    InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(Objects.requireNonNull(getContext()).getSystemService(Context.INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        indexImgList = new ArrayList<>();

        topBanner = (CustomBannerView) findView(R.id.topCBView);
        topBanner.setDotGravity(5);
        topBanner.setDotType(0);
        topBanner.setImageDefaultRes(R.drawable.load_home_top_banner);
        // bannerAdapter is a final field set during construction, so it is already non-null here
        // even though it is declared at the end of the class.
        topBanner.setAdapter(bannerAdapter);

        topBanner.setOnCustomBannerImageLisitener(new CustomBannerView.OnBannerImageListener() {
            @Override
            public void onItemClick(View v, int position) {
                // getItem would fail while the adapter has no list yet; getCount reports 0 in that
                // case, so the click is ignored.
                if (bannerAdapter.getCount() == 0) return;
                IndexImgModel item = (IndexImgModel) bannerAdapter.getItem(position);
                // The banner click is reported to the server through a cached post before
                // ImageLoader opens the item.
                postBannerCollect(item.methodName);
                ActionLogger.logEvent("B0023", null);
                ImageLoader.with(getActivity()).desc(item.desc).model(item).load();
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        });

        // All six tiles and the search icon share the onClick switch below.
        findView(R.id.rl_1).setOnClickListener(this);
        findView(R.id.rl_2).setOnClickListener(this);
        findView(R.id.rl_3).setOnClickListener(this);
        findView(R.id.rl_4).setOnClickListener(this);
        findView(R.id.rl_5).setOnClickListener(this);
        findView(R.id.rl_6).setOnClickListener(this);
        findView(R.id.searchIv).setOnClickListener(this);

        boxList = new ArrayList<>();
        adapter = new NewHomeBoxAdapter(getActivity());
        adapter.setSelectMode(true);
        adapter.setListener(this);

        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView_1);
        LinearLayoutManager ms = new LinearLayoutManager(getActivity());
        ms.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(ms);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        // onRefresh ignores both its flag and page number and repeats the three requests that
        // onResume sends; the BOX_EMPTY_LIST reply or failure ends the refresh indicator.
        refreshHelper = new RefreshHelper(getContext(), rootView);
        refreshHelper.setOnRefreshListener(new RefreshHelper.OnRefreshListener() {
            @Override
            public void onRefresh(boolean onRefresh, int page) {
                loadBoxList();
                requestRechargeRatio();
                requestCouponCount();
            }
        });
        // Banner pictures are requested only here, not on refresh or resume.
        loadIndexPics();

        BDLocation location = CustomApplication.getInstance().getLocationHelper().location;
        if (location != null) {
            String address = location.l();
            if (!TextUtils.isEmpty(address)) {

            }
        }
    }

    /**
     * Logs the trimmed query, then reuses the search branch of onClick, so keyboard search and the
     * search icon pass through the same emptiness and length checks.
     */
    private void submitSearch() {
        HashMap<String, String> eventMap = ApiClient.newVersionParams();
        eventMap.put("searchCn", searchEditText.getText().toString().trim());
        ActionLogger.logEventWithContent("B0016", eventMap);
        onClick(findView(R.id.searchIv));
    }

    @Override
    public void showPermissionRationale(String[] permissions) {
        // Shown before the system permission dialog, with a fixed explanation text.
        permissionHelper.showRationale("为了程序的正常运行，我们可能会用到一些权限，但仅限于程序使用，感谢您的配合", permissions);
    }

    @Override
    public void onPermissionGranted(String[] permissions) {
    }

    @Override
    public void onPermissionDenied(String[] permissions) {
    }

    @Override
    public void showPermissionNeverAsk(String[] permissions) {
        // Fills the never-ask message format with the app name and a description of the
        // permission's use before showing the settings prompt.
        permissionHelper.showSettingsPrompt(getActivity().getString(R.string.permission_neverask_message, "", getString(R.string.app_name), "读取通话状态和移动网络信息"), permissions);
    }

    @Override
    public void onRequestSuccess(HttpUri httpUri, XmlNodeData data) {
        super.onRequestSuccess(httpUri, data);
        // Replies that arrive after the host activity is gone or finishing are dropped, so no view
        // is touched after the screen closes.
        if (getActivity() == null || getActivity().isFinishing()) return;
        switch (httpUri) {
            case BOX_EMPTY_LIST:
                // Recreated if onDestroy already set it to null; otherwise it is reused and
                // cleared so old rows do not remain.
                if (boxList == null) {
                    boxList = new ArrayList<>();
                } else {
                    boxList.clear();
                }

                // The server sends "boxList" as an XmlNodeArray when there are several boxes and
                // as a single XmlNodeData when there is one; three boxes give an array of size 3
                // and three BoxModels. A missing key leaves the list empty.
                Object arrayObj = data.get("boxList");
                BoxModel boxModel;
                if (arrayObj != null) {
                    if (arrayObj instanceof XmlNodeArray) {
                        XmlNodeArray array = (XmlNodeArray) arrayObj;
                        for (int i = 0; i < array.size(); i++) {
                            boxModel = BoxModel.parseWithMap(array.getNode(i));
                            boxList.add(boxModel);
                        }
                    } else {
                        boxModel = BoxModel.parseWithMap((XmlNodeData) arrayObj);
                        boxList.add(boxModel);
                    }
                }

                // The adapter gets the list even when it is empty, which clears the rows shown
                // before.
                adapter.setData(boxList);
                if (boxList.size() == 0) {
                    TextUtils.isEmpty(searchEditText.getText().toString().trim());
                }

                refreshHelper.onRefreshComplete(true);
                break;
            case VERSION_UPDATE:
                checkUpdate(data, true);
                break;
            case CONTRACT_STOCK_LIST:
                // Reads the nested "datas" then "data" value and converts it into ContractBoxModel
                // beans.
                List<ContractBoxModel> containBoxList = DataUtils.toBeanList(DataUtils.getMapValue(data, "datas", "data"), ContractBoxModel.class);
                // Any remaining stock opens ChooseContractActivity for the box saved in
                // selectedBox; an empty list means the stock is gone, and only a toast is shown.
                if (containBoxList.size() > 0) {
                    Intent intent = new Intent(getActivity(), ChooseContractActivity.class);
                    intent.putExtra("_model", selectedBox);
                    intent.putExtra("_from", "1");
                    getActivity().startActivity(intent);
                } else {
                    showToast("不好意思，您下手慢了，已经被承包完了！");
                }
                break;
            case CONTRACT_NOTIFY:
                // Updates the tapped row locally, without reloading the list, before confirming
                // with a toast.
                markContractNotified();
                showToast("提醒设置成功，库存充足后会以短信方式通知您！");
                break;
            case KDY_INDEX_PICS:
                Object picObj = data.get("ads");
                // The SMS amount goes to Session whether or not the reply has any ads.
                int smsAmount = data.getInteger("smsAmount");
                Session.setSmsAmount(smsAmount);
                // With no "ads" value the banner is hidden and its old entries are kept.
                if (picObj == null) {
                    topBanner.setVisibility(View.GONE);
                } else {
                    topBanner.setVisibility(View.VISIBLE);
                    if (indexImgList == null) {
                        indexImgList = new ArrayList<>();
                    } else {
                        indexImgList.clear();
                    }

                    // A null result from the conversion leaves the list empty, so the banner shows
                    // nothing.
                    List<IndexImgModel> imgs = DataUtils.toBeanList(picObj, IndexImgModel.class);
                    if (imgs != null) {
                        indexImgList.addAll(imgs);
                    }
                    if (getActivity() == null) return;
                    // Activity.isDestroyed exists only from API 17 on; older devices fall back to
                    // isFinishing.
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (!getActivity().isDestroyed()) {
                            bannerAdapter.setData(indexImgList);
                        }
                    } else {
                        if (!getActivity().isFinishing()) {
                            bannerAdapter.setData(indexImgList);
                        }
                    }
                }
                break;
            case GET_RECHARGE_RATIO:
                // The four reply values are stored in the shared Session before the label is
                // chosen from them.
                Session.getInstance().actNo = data.getText("actNo");
                Session.getInstance().actHost = data.getText("hostId");
                Session.getInstance().rightsStr = data.getText("prompt");
                Session.getInstance().rechargeRatio = data.getInteger("rechargeRatio");
                // A non-empty actNo with a positive ratio shows the cashback percent (ratio 10
                // gives "返现10%"); failing that, a non-empty prompt shows the gift label; otherwise
                // the label is hidden.
                if (!TextUtils.isEmpty(Session.getInstance().actNo) && Session.getInstance().rechargeRatio > 0) {
                    returnRatioView.setVisibility(View.VISIBLE);
                    returnRatioView.setText("返现" + Session.getInstance().rechargeRatio + "%");
                } else if (!TextUtils.isEmpty(Session.getInstance().rightsStr)) {
                    returnRatioView.setVisibility(View.VISIBLE);
                    returnRatioView.setText("送福利");
                } else {
                    returnRatioView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onRequestFailure(HttpUri httpUri, String errorCode, String message, XmlNodeData errorData) {
        // Only a failed box-list request needs handling here: it ends the refresh indicator with
        // false so the pull animation stops.
        super.onRequestError(httpUri, errorCode, message, errorData);
        switch (httpUri) {
            case BOX_EMPTY_LIST:
                refreshHelper.onRefreshComplete(false);
                break;
        }
    }

    private void requestRechargeRatio() {
        // Sent without a loading dialog so the refresh indicator stays the only progress cue; the
        // reply fills the Session fields and the label above.
        ApiClient.newRequest(HttpUri.GET_RECHARGE_RATIO).showLoading(false).callback(this).send();
    }

    private void requestCouponCount() {
        ApiClient.newRequest(HttpUri.QRY_COUPON_COUNT).showLoading(false).callback(this).send();
    }

    /**
     * Tells the server which banner entry was tapped, identified by the entry's methodName.
     */
    private void postBannerCollect(String methodName) {
        Map<String, String> params = ApiClient.newParams();
        params.put("methodName", methodName);
        ApiClient.postXmlCached(HttpUri.KDY_BANNER_COLLECT, params, this, false);
    }

    private void markContractNotified() {
        // Takes the row at selectedPosition from the adapter's data, sets stat to 0 on the first
        // button whose action is "contractNotify", and redraws only that row.
        List<ButtonModel> contractList = ((BoxModel) adapter.getData().get(selectedPosition)).contractList;
        for (ButtonModel stockModel : contractList) {
            if ("contractNotify".equals(stockModel.action)) {
                stockModel.stat = 0;
                break;
            }
        }

        adapter.notifyItemChanged(selectedPosition);
    }

    @Override
    public void onNotifyClick(BoxModel model, int position) {
        // Saved before sending so that the reply can find the row again.
        selectedPosition = position;
        HashMap<String, String> params = ApiClient.newParams();
        params.put("hostId", model.hostId);
        ApiClient.postXml(HttpUri.CONTRACT_NOTIFY, params, this);
    }

    @Override
    public void onContractClick(BoxModel model, String action) {
        // The action string picks the analytics event and is also passed as the "http_uri" extra,
        // so DiscountContractActivity receives the same action.
        if ("qryHostContractInCharge".equals(action)) {
            MobclickAgent.onEvent(getContext(), getString(R.string.youhuichengbao));
        } else {
            MobclickAgent.onEvent(getContext(), getString(R.string.youhuixubao));
        }
        Intent intent = new Intent(getActivity(), DiscountContractActivity.class);
        intent.putExtra("_model", model);
        intent.putExtra("http_uri", action);
        getActivity().startActivity(intent);
    }

    @Override
    public void onContractStockClick(BoxModel model) {
        MobclickAgent.onEvent(getContext(), getString(R.string.chengbao));
        ActionLogger.logEvent("B0030", null);
        // Stored for the CONTRACT_STOCK_LIST reply, which decides whether to open the contract
        // screen.
        selectedBox = model;
        HashMap<String, String> params = ApiClient.newParams();
        params.put("hostId", model.hostId);
        ApiClient.postXml(HttpUri.CONTRACT_STOCK_LIST, params, this);
    }

    @Override
    public void onBookClick(BoxModel model) {
        MobclickAgent.onEvent(getContext(), getString(R.string.yuding));
        ActionLogger.logEvent("E0003", null);
        // Boxes whose bookSt is false only get a toast; the others open CreateOrderActivity with
        // the box and source "1".
        if (!model.bookSt) {
            showToast("暂不支持该小区预订箱子功能");
        } else {
            Intent intent = new Intent(getActivity(), CreateOrderActivity.class);
            intent.putExtra("_model", model);
            intent.putExtra("_from", "1");
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onOverdueClick(boolean isTimeout, String hostId) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PackageOverdueActivity.class);
        // isTimeout picks which of the two titles the overdue screen shows.
        intent.putExtra("_title", isTimeout ? "超时包裹" : "未取件包裹");
        intent.putExtra("hostId", hostId);
        startActivity(intent);
    }

    private void loadIndexPics() {
        // Sent with empty base parameters; the reply drives the KDY_INDEX_PICS case above.
        ApiClient.postXmlCached(HttpUri.KDY_INDEX_PICS, ApiClient.newParams(), this, false);
    }

    @Override
    public void onClick(View v) {
        // Each tile branch only fills in this shared intent, which is started at the end; the
        // search branch starts its own intent instead, leaving this one with no target.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_1:
                MobclickAgent.onEvent(getContext(), getString(R.string.toudijilu));
                ActionLogger.logEvent("B0006", null);
                intent.setClass(getActivity(), PackageMyPostActivity.class);
                break;
            case R.id.rl_2:
                ActionLogger.logEvent("E0001", null);
                intent.setClass(getActivity(), EmptyCabinetSearchActivity.class);
                intent.putExtra("EmptyCabinet", true);
                break;
            case R.id.rl_3:
                MobclickAgent.onEvent(getContext(), getString(R.string.chongzhi));
                ActionLogger.logEvent("B0001", null);
                intent.setClass(getActivity(), NewRechargeActivity.class);
                intent.putExtra("_from", "1");
                break;
            case R.id.rl_5:
                ActionLogger.logEvent("E0002", null);
                intent.setClass(getActivity(), BoxReserveActivity.class);
                break;
            case R.id.rl_4:
                intent.setClass(getActivity(), ContractBoxListAct.class);
                break;
            case R.id.searchIv:
                // The trimmed text must be non-empty and at least 4 characters long: "1234"
                // passes, "123" shows the length toast and stops.
                if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                    ToastUtil.show(getContext(), "搜索内容不能为空");
                    return;
                }
                if (searchEditText.getText().toString().trim().length() < 4) {
                    ToastUtil.show(getContext(), "搜索内容长度需要大于4位");
                    return;
                }
                Intent searchIntent = new Intent(getActivity(), PackageSearchActivity.class);
                searchIntent.putExtra("key", searchEditText.getText().toString().trim());
                startActivity(searchIntent);
                break;
            case R.id.rl_6:
                intent.setClass(getActivity(), CouponActivity.class);
                ActionLogger.logEvent("A0148", null);
                ActionLogger.logEvent("A0150", null);
                break;
        }

        // 只有能找到目标页面时才跳转
        PackageManager packageManager = getActivity().getPackageManager();
        // Starts only an intent that resolves to a default activity, so the target-less intent
        // left by the search branch or an unmatched id opens nothing.
        if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the helper before the lists are dropped; because bannerAdapter holds the same
        // list instance, clearing indexImgList also brings the banner count to 0.
        if (permissionHelper != null) {
            permissionHelper.release();
        }

        if (boxList != null) {
            boxList.clear();
            boxList = null;
        }

        if (indexImgList != null) {
            indexImgList.clear();
            indexImgList = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded to the helper so that the PermissionCallback methods above get the outcome.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment sends no requests on resume; it reloads the same data as a
        // pull-to-refresh and logs a page event.
        if (!isHidden()) {
            loadBoxList();
            requestRechargeRatio();
            requestCouponCount();

            ActionLogger.logEvent("B0024", null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The banner scrolls by itself only between onStart and onStop; topBanner must already
        // exist from initViews.
        topBanner.startScroll();
    }

    @Override
    public void onStop() {
        super.onStop();
        topBanner.stopScroll();
    }

    /**
     * Public so that other code can reload the list; the empty areaName is sent as is, and the
     * reply is handled in the BOX_EMPTY_LIST case.
     */
    public void loadBoxList() {
        Map<String, String> map = ApiClient.newParams();
        map.put("areaName", "");
        ApiClient.postXml(HttpUri.BOX_EMPTY_LIST, map, this);
    }

    /**
     * Keeps a reference to the list passed to setData, not a copy, and redraws the banner on every
     * setData call.
     */
    public final CustomBannerView.BannerAdapter bannerAdapter = new CustomBannerView.BannerAdapter() {
        private List<IndexImgModel> items;

        @Override
        public void setData(List<?> data) {
            items = (List<IndexImgModel>) data;
            notifyDataChanged();
        }

        @Override
        public IndexImgModel getItem(int position) {
            // Throws if called before setData; the click handler checks getCount first for this
            // reason.
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getViewType(int position) {
            // Every position reports the same view type, so all banner pages use one layout.
            return 5;
        }

        @Override
        public String getImageUrl(ImageView v, int position) {
            // The banner loads each page's image from the entry's imgUrl.
            return getItem(position).imgUrl;
        }
    };
}
