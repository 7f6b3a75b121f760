/*
 * Shows a home screen with a banner carousel, a row of shortcut tiles that open other activities,
 * a searchable list of boxes, a recharge-ratio label and a coupon badge. initView wires the views
 * and listeners and starts the first requests. Each request passes this fragment as its callback,
 * and onRequestSuccess switches on the HttpUri to update fields, Session and views. The box list,
 * ratio and coupon count reload on pull refresh and in onResume, and the box list also reloads on
 * search. Row actions come back from the adapter; selectedBox and clickedPosition are set before a
 * request and read again when its response arrives.
 */
package app.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.talvatia.courier.activity.CreateOrderActivity;
import com.talvatia.courier.activity.DiscountContractActivity;
import com.talvatia.courier.activity.EmptyCabinetSearchActivity;
import com.talvatia.courier.activity.PackageMyPostActivity;
import com.talvatia.courier.activity.PackageOverdueActivity;
import com.talvatia.courier.activity.RechargeActivity;
import com.talvatia.courier.activity.TicketAct;
import com.talvatia.courier.activity.contract.ContractBoxListAct;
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

import app.courier.adapter.BoxAdapter;
import app.courier.adapter.BoxListAdapter;
import app.config.Session;
import app.network.ApiClient;
import app.util.ActionLogger;
import app.util.DataUtils;
import app.util.NavigationHelper;
import app.util.PermissionHelper;
import app.util.RefreshController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 概述:主界面-快递柜
 */
public class HomeFragment extends BaseFragment implements
        View.OnClickListener, BoxListAdapter.OnBoxActionListener, PermissionHelper.PermissionCallback {

    /**
     * getItem reads banners directly, so it is usable only after setData has run; before that
     * getCount returns 0, and onBannerClick checks that count first.
     */
    public final CustomBannerView.BannerAdapter bannerAdapter = new CustomBannerView.BannerAdapter() {
        public List<IndexImgModel> banners;

        @Override
        public int getInterval(int position) {
            // The same interval is returned for every position.
            return 5;
        }

        /**
         * 获得数据量
         */
        @Override
        public int getCount() {
            return banners == null ? 0 : banners.size();
        }

        /**
         * 获得图片url
         */
        @Override
        public String getImageUrl(ImageView imageView, int position) {
            return getItem(position).imgUrl;
        }

        /**
         * 获得指定下标的数据
         */
        @Override
        public IndexImgModel getItem(int position) {
            return banners.get(position);
        }

        /**
         * 设置数据
         */
        @SuppressWarnings("unchecked")
        @Override
        public void setData(List<?> datas) {
            // The adapter keeps the caller's list itself. Because onRequestSuccess passes
            // bannerList, clearing bannerList in onDestroy also empties the carousel's data.
            banners = (List<IndexImgModel>) datas;
            notifyDataSetChanged();
        }

    };
    /**
     * Its results are forwarded from onRequestPermissionsResult, and this fragment implements
     * PermissionHelper.PermissionCallback to receive them.
     */
    public PermissionHelper permissionHelper;
    public TextView returnRatioView;
    /**
     * Set by onStockListClick and read when the CONTRACT_STOCK_LIST response arrives, so it
     * becomes the box passed to ChooseContractActivity.
     */
    public BoxModel selectedBox;
    public EditText searchEt;
    public BoxAdapter boxAdapter;
    /**
     * Filled only by the BOX_EMPTY_LIST response and handed to boxAdapter; it is null after
     * onDestroy.
     */
    public List<BoxModel> boxList;
    public List<IndexImgModel> bannerList;
    /**
     * Adapter position of the row whose notify button was pressed, read later by
     * markContractNotified.
     */
    public int clickedPosition;

    public CustomBannerView bannerView;
    public RefreshController refreshHelper;
    public RedPointView redPointView;

    @Override
    public String getPageName() {
        return "首页";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_reserve;
    }

    @Override
    public void initView() {

        permissionHelper = new PermissionHelper(this);

        returnRatioView = (TextView) findView(R.id.return_ratio);
        searchEt = (EditText) findView(R.id.searchEt);
        searchEt.setHint("请输入小区名");
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for any action other than IME_ACTION_SEARCH leaves the key to
                // default handling. The activity check comes first because getContext() is used
                // below to reach the input method service.
                if (getActivity() == null || getActivity().isFinishing()
                        || actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                // searchBox both logs the trimmed text and reloads the list, and queryBoxList
                // reads the same field as areaName.
                searchBox();
                // 隐藏键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        searchEt.getWindowToken(), 0);
                return true;
            }
        });
        bannerList = new ArrayList<IndexImgModel>();
        bannerView = (CustomBannerView) findView(R.id.topCBView);
        bannerView.setDotGravity(Gravity.RIGHT);
        bannerView.setDotType(0);
        bannerView.setImageDefaultRes(R.drawable.load_home_top_banner);
        bannerView.setAdapter(bannerAdapter);
        bannerView
                .setOnCustomBannerImageLisitener(new CustomBannerView.OnBannerImageListener() {

                    @Override
                    public void onBannerShow(View convertView, int position) {
                    }

                    @Override
                    public void onBannerClick(View convertView, int position) {
                        // The guard is needed because getItem would fail on a null or empty
                        // banners list.
                        if (bannerAdapter.getCount() == 0)
                            return;
                        IndexImgModel indexImgModel = (IndexImgModel) bannerAdapter.getItem(position);
                        // The click is reported to the server before the web link opens, using the
                        // model's methodName.
                        sendBannerStat(indexImgModel.methodName);
                        ActionLogger.logEvent("B0023", null);
                        NavigationHelper.webLink(getActivity()).setTitle(indexImgModel.desc).fromModel(indexImgModel).open();
                    }
                });

        redPointView = (RedPointView) findView(R.id.red_point_6);
        redPointView.setTextSize(11f);

        // All six tiles and the search icon share onClick, which switches on the view id.
        findView(R.id.rl_1).setOnClickListener(this);
        findView(R.id.rl_2).setOnClickListener(this);
        findView(R.id.rl_3).setOnClickListener(this);
        findView(R.id.rl_4).setOnClickListener(this);
        findView(R.id.rl_5).setOnClickListener(this);
        findView(R.id.rl_6).setOnClickListener(this);
        findView(R.id.searchIv).setOnClickListener(this);

        boxList = new ArrayList<BoxModel>();
        boxAdapter = new BoxAdapter(getActivity());
        boxAdapter.setActionMode(true);
        // This fragment is the row listener, so notify, stock-list, order, contract and
        // package-filter taps arrive in the callbacks further down.
        boxAdapter.setListener(this);
        RecyclerView recyclerView_1 = (RecyclerView) findView(R.id.recyclerView_1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_1.setLayoutManager(layoutManager);
        recyclerView_1.setNestedScrollingEnabled(false);
        recyclerView_1.setAdapter(boxAdapter);

        // Every page load ignores isRefresh and page and reloads the whole box list, the recharge
        // ratio and the coupon count.
        refreshHelper = new RefreshController(getContext(), rootView);
        refreshHelper.setPageListener(new RefreshController.PageLoadListener() {
            @Override
            public void onPageLoad(boolean isRefresh, int page) {
                queryBoxList();
                queryRechargeRatio();
                queryCouponCount();
            }
        });
        // Banners load only here, once per view, and not again in onResume.
        loadIndexPics();

        // The application's data manager holds the location as its lastLocation field.
        BDLocation bdLocation = CustomApplication.getInstance().getDataManager().lastLocation;
        // Location permission is asked for only when there is no stored location or its getCity() text
        // is empty.
        if (bdLocation == null || TextUtils.isEmpty(bdLocation.getCity())) {
            permissionHelper.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * The reply comes back to onRequestSuccess, which has no case for KDY_BANNER_COLLECT and so
     * ignores it.
     */
    private void sendBannerStat(String methodName) {
        HashMap<String, String> param = ApiClient.newVersionParams();
        param.put("methodName", methodName);
        ApiClient.postXmlCached(HttpUri.KDY_BANNER_COLLECT,
                param, this, false);
    }

    /**
     * The reply is handled under GET_RECHARGE_RATIO, which stores the activity fields in Session
     * and sets returnRatioView.
     */
    private void queryRechargeRatio() {
        ApiClient.newRequest(HttpUri.GET_RECHARGE_RATIO)
                .showLoading(false)
                .callback(this)
                .send();
    }

    /**
     * The reply is handled under QRY_COUPON_COUNT, which drives redPointView.
     */
    private void queryCouponCount() {
        ApiClient.newRequest(HttpUri.QRY_COUPON_COUNT)
                .showLoading(false)
                .callback(this)
                .send();
    }

    private void loadIndexPics() {
        HashMap<String, String> params = ApiClient.newVersionParams();
        ApiClient.postXmlCached(HttpUri.KDY_INDEX_PICS,
                params, this, false);
    }

    /**
     * An empty box sends an empty areaName, so the search then runs with no area filter text.
     */
    private void searchBox() {
        HashMap<String, String> extras = ApiClient.newParams();
        extras.put("searchCn", searchEt.getText().toString().trim());
        ActionLogger.logEventWithContent("B0016", extras);
        queryBoxList();
    }

    /**
     * Precondition: clickedPosition must still index the adapter's items when the CONTRACT_NOTIFY
     * reply arrives. Only the first button whose action is contractNotify gets stat set to 0, and
     * then that single row is redrawn.
     */
    private void markContractNotified() {
        for (ButtonModel buttonModel : ((BoxModel) boxAdapter.getItems().get(clickedPosition)).contractList) {
            if ("contractNotify".equals(buttonModel.action)) {
                buttonModel.stat = 0;
                break;
            }
        }
        boxAdapter.notifyItemChanged(clickedPosition);
    }

    @Override
    public void onClick(View v) {
        // Each tile case sets a target class on this intent; the searchIv case only runs the
        // search and sets no class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_1:
                MobclickAgent
                        .onEvent(getContext(), getString(R.string.toudijilu));
                ActionLogger.logEvent("B0006", null);
                intent.setClass(getActivity(), PackageMyPostActivity.class);
                break;
            case R.id.rl_2:
                ActionLogger.logEvent("E0001", null);
                intent.setClass(getActivity(), EmptyCabinetSearchActivity.class);
                intent.putExtra("EmptyCabinet", true);
                break;
            case R.id.rl_3:
                MobclickAgent
                        .onEvent(getContext(), getString(R.string.chongzhi));
                ActionLogger.logEvent("B0001", null);
                intent.setClass(getActivity(), RechargeActivity.class);
                intent.putExtra("_from", "1");
                break;
            case R.id.rl_4:
                intent.setClass(getActivity(), ContractBoxListAct.class);
                break;
            case R.id.rl_5:
                ActionLogger.logEvent("E0002", null);
                intent.setClass(getActivity(), BoxReserveActivity.class);
                break;
            case R.id.rl_6:
                intent.setClass(getActivity(), TicketAct.class);
                break;
            case R.id.searchIv:
                searchBox();
                break;
        }
        // The intent is started only if resolveActivity finds a matching activity with
        // MATCH_DEFAULT_ONLY.
        if (getActivity().getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY) != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
        super.onRequestSuccess(uri, data);

        // A reply that arrives after the activity is gone or finishing is dropped here, including
        // BOX_EMPTY_LIST, so finishLoading is then not called.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        switch (uri) {
            case BOX_EMPTY_LIST:
                // onDestroy sets boxList to null, so a late response builds a new list.
                if (boxList == null) {
                    boxList = new ArrayList<BoxModel>();
                } else {
                    boxList.clear();
                }
                // The boxList node is an XmlNodeArray when several boxes come back and a single
                // XmlNodeData for one. For example, an array of three nodes adds three models, and
                // a missing node leaves the list empty.
                Object object = data.get("boxList");
                if (object != null) {
                    if (object instanceof XmlNodeArray) {
                        XmlNodeArray array = (XmlNodeArray) object;
                        for (int i = 0; i < array.size(); i++) {
                            XmlNodeData item = array.getNode(i);
                            boxList.add(BoxModel.parseWithMap(item));
                        }
                    } else {
                        XmlNodeData item = (XmlNodeData) object;
                        boxList.add(BoxModel.parseWithMap(item));
                    }
                }
                // The adapter receives boxList itself, so boxList and the adapter's items are the
                // same list.
                boxAdapter.setItems(boxList);
                // The toast appears only when the result is empty and the trimmed search text is
                // not. An empty result with an empty box shows no message.
                if (boxList.size() == 0
                        && !TextUtils.isEmpty(searchEt
                        .getText().toString().trim())) {
                    showToast("没有找到与“" + searchEt.getText().toString() + "”相关的快递柜");
                }
                refreshHelper.finishLoading(true);
                break;
            case KDY_INDEX_PICS:
                Object ads = data.get("ads");
                // smsAmount goes into Session before ads is checked, so it is saved even when the
                // banner gets hidden.
                Session.setUserLevel(data.getInteger("smsAmount"));
                if (ads == null) {
                    bannerView.setVisibility(View.GONE);
                    return;
                }
                bannerView.setVisibility(View.VISIBLE);
                if (bannerList == null) {
                    bannerList = new ArrayList<IndexImgModel>();
                } else {
                    bannerList.clear();
                }
                List<IndexImgModel> indexImgModelList = DataUtils.toBeanList(ads,
                        IndexImgModel.class);
                // If toBeanList returns null, bannerList stays empty while the banner remains
                // visible.
                if (indexImgModelList != null) {
                    bannerList.addAll(indexImgModelList);
                }
                if (getActivity() == null) return;
                // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices
                // check isFinishing instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!getActivity().isDestroyed()) {
                        bannerAdapter.setData(bannerList);
                    }
                } else {
                    if (!getActivity().isFinishing()) {
                        bannerAdapter.setData(bannerList);
                    }
                }
                break;
            case GET_RECHARGE_RATIO:
                // Every reply overwrites these four Session user fields, including with empty
                // values.
                Session.getUser().actNo = data.getText("actNo");
                Session.getUser().actHost = data.getText("hostId");
                Session.getUser().rightsStr = data.getText("prompt");
                Session.getUser().rechargeRatio = data.getInteger("rechargeRatio");
                // The label is chosen in order. A non-empty actNo with a ratio above 0 shows the
                // ratio, so a ratio of 10 shows "返现10%". Otherwise a non-empty prompt shows "送福利",
                // and otherwise the label is hidden.
                if (!TextUtils.isEmpty(Session.getUser().actNo) &&
                        Session.getUser().rechargeRatio > 0) {
                    returnRatioView.setVisibility(View.VISIBLE);
                    returnRatioView.setText("返现" + Session.getUser().rechargeRatio + "%");
                } else if (!TextUtils.isEmpty(Session.getUser().rightsStr)) {
                    returnRatioView.setVisibility(View.VISIBLE);
                    returnRatioView.setText("送福利");
                } else {
                    returnRatioView.setVisibility(View.GONE);
                }
                break;
            case QRY_COUPON_COUNT:
                int couponNum = data.getInteger("couponNum");
                // A count of 0 or less hides the badge, and a positive count such as 3 shows that
                // number.
                if (couponNum > 0) {
                    redPointView.setVisibility(View.VISIBLE);
                    redPointView.setNumber(couponNum);
                } else {
                    redPointView.setVisibility(View.GONE);
                }
                break;
            case CONTRACT_NOTIFY:
                markContractNotified();
                showToast("提醒设置成功，库存充足后会以短信方式通知您！");
                break;
            case CONTRACT_STOCK_LIST:
                // The list is read from the nested datas → data path. Only its size is used: a
                // non-empty list opens ChooseContractActivity with selectedBox, and the fetched
                // list itself is not passed on.
                Object contractBoxList = DataUtils.getMapValue(data, "datas", "data");
                List<ContractBoxModel> contractList = DataUtils.toBeanList(contractBoxList,
                        ContractBoxModel.class);
                if (contractList.size() > 0) {
                    Intent contractIntent = new Intent(getActivity(), ChooseContractActivity.class);
                    contractIntent.putExtra("_model", selectedBox);
                    contractIntent.putExtra("_from", "1");
                    getActivity().startActivity(contractIntent);
                } else {
                    showToast("不好意思，您下手慢了，已经被承包完了！");
                }
                break;
            case VERSION_UPDATE:
                // checkUpdate is the inherited handler for version-update replies.
                checkUpdate(data, true);
                break;
            default:
                break;
        }
    }

    /**
     * Called from pull refresh, search and onResume. Unlike the banner requests it uses postXml,
     * not postXmlCached.
     */
    public void queryBoxList() {
        Map<String, String> params = ApiClient.newVersionParams();
        params.put("areaName", searchEt.getText().toString().trim());
        ApiClient.postXml(HttpUri.BOX_EMPTY_LIST, params, this);
    }

    @Override
    public void onRequestFailure(HttpUri uri, String code, String message,
                               XmlNodeData data) {
        // Only a failed box-list request needs handling here: finishLoading(false) ends the
        // refresh state. Other failures go only to the base class.
        super.onRequestFailure(uri, code, message, data);
        switch (uri) {
            case BOX_EMPTY_LIST:
                refreshHelper.finishLoading(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The existing lists are emptied as well as released, so any view still holding them, such
        // as the carousel, sees an empty list.
        if (permissionHelper != null) {
            permissionHelper.release();
        }
        if (boxList != null) {
            boxList.clear();
            boxList = null;
        }
        if (bannerList != null) {
            bannerList.clear();
            bannerList = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNotifyClick(BoxModel model, int clickedPosition) {
        // The position is remembered because the CONTRACT_NOTIFY reply carries no row, and
        // markContractNotified needs it to find the row.
        this.clickedPosition = clickedPosition;
        HashMap<String, String> params = ApiClient.newVersionParams();
        params.put("hostId", model.hostId);
        ApiClient.postXml(HttpUri.CONTRACT_NOTIFY, params, this);
    }

    @Override
    public void onStockListClick(BoxModel model) {
        MobclickAgent.onEvent(getContext(), getString(R.string.chengbao));
        ActionLogger.logEvent("B0030", null);
        // The model is kept because the CONTRACT_STOCK_LIST reply is about to open
        // ChooseContractActivity for this box.
        selectedBox = model;
        HashMap<String, String> params = ApiClient.newVersionParams();
        params.put("hostId", model.hostId);
        ApiClient.postXml(HttpUri.CONTRACT_STOCK_LIST, params, this);
    }

    @Override
    public void onOrderClick(BoxModel model) {
        MobclickAgent.onEvent(getContext(), getString(R.string.yuding));
        ActionLogger.logEvent("E0003", null);
        // When bookSt is false only a toast appears. When it is true, CreateOrderActivity opens
        // with the model and _from "1".
        if (!model.bookSt) {
            showToast("暂不支持该小区预订箱子功能");
        } else {
            Intent orderIntent = new Intent(getActivity(), CreateOrderActivity.class);
            orderIntent.putExtra("_model", model);
            orderIntent.putExtra("_from", "1");
            getActivity().startActivity(orderIntent);
        }
    }

    @Override
    public void onContractAction(BoxModel model, String action) {
        // The action string picks the analytics event and is also passed on as the http_uri extra
        // for DiscountContractActivity.
        if ("qryHostContractInCharge".equals(action)) {
            MobclickAgent.onEvent(getContext(), getString(R.string.youhuichengbao));
        } else {
            MobclickAgent.onEvent(getContext(), getString(R.string.youhuixubao));
        }
        Intent contractIntent = new Intent(getActivity(), DiscountContractActivity.class);
        contractIntent.putExtra("_model", model);
        contractIntent.putExtra("http_uri", action);
        getActivity().startActivity(contractIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A true isHidden() skips the reload. Otherwise the list, ratio and coupon count are fetched
        // again each time.
        if (isHidden())
            return;
        queryBoxList();
        queryRechargeRatio();
        queryCouponCount();
        ActionLogger.logEvent("B0024", null);
    }


    @Override
    public void onRationaleRequired(String[] permissions) {
        // When a rationale is required, the permissions are requested again right away, with no
        // explanation shown first.
        permissionHelper.requestPermissionsIfAttached(permissions);
    }

    @Override
    public void onPermissionGranted(String[] permissions) {
        // Only a grant triggers a location request; denial and never-ask-again leave the fragment
        // as it is.
        CustomApplication.getInstance().getDataManager().requestLocation();
    }

    @Override
    public void onPermissionDenied(String[] permissions) {

    }

    @Override
    public void onPermissionNeverAskAgain(String[] permissions) {

    }

    @Override
    public void onPackageFilter(boolean isOverdue, String hostId) {
        Intent packageOverdueIntent = new Intent();
        packageOverdueIntent.setClass(getActivity(),
                PackageOverdueActivity.class);
        // The title depends on isOverdue, and hostId tells the next screen which box's packages to
        // show.
        packageOverdueIntent.putExtra("_title",
                isOverdue ? "逾期包裹" : "未取件包裹");
        packageOverdueIntent.putExtra("hostId", hostId);
        startActivity(packageOverdueIntent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Autoplay starts in onStart and stops in onStop, so the banner only rotates between those two
        // calls.
        bannerView.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        bannerView.stopAutoPlay();
    }
}
