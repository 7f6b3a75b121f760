/*
 * Shows the courier's undelivered packages under two tabs, overdue and not yet picked up, with a
 * separate cached list, page number and has-more flag for each tab; the selected tab's cache is
 * copied into the inherited postList for display. loadData posts KDY_UN_PICK_PKG, adding
 * cxType=expire for the overdue tab. onRequestSuccess parses the nested host/package XML into the
 * matching cache, updates that tab's count label and redraws. applyTabState starts a two-step
 * load: the unchecked tab is fetched first, then overdueSelected flips and the checked tab is
 * reloaded, with both radio buttons disabled until the second response or a failure. Packages are
 * grouped by hostId under random group ids that carry across pages.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvatia.courier.R;
import com.talvatia.courier.model.PostModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;

import app.courier.adapter.GroupPostAdapter;
import app.network.ApiClient;
import app.util.ActionLogger;
import app.util.TextFormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 我的投递页面
 */
public class PackageMyPostActivity extends BasePackageActivity {

    /**
     * Request code (201) shared by the search page and the picked-up page; a RESULT_OK return from
     * either refreshes both tabs through applyTabState.
     */
    public final int searchRequestCode = 200 + 1;

    public EditText searchEdit;
    //包裹大状态
    public RadioGroup packageStateGroup;
    public RadioButton overdueRadio,noTakeOutRadio;
    //未取件
    public List<PostModel> noTakeOutList;
    //逾期未取件
    public List<PostModel> overdueList;
    //分组Id生成器
    public Random random;
    /**
     * Decides which cache, page number and request parameters the next load and redraw use; during
     * the two-step load it can point at the unchecked tab.
     */
    public boolean overdueSelected;
    /**
     * One-based page counters kept per tab, so paging one tab leaves the other's position alone.
     */
    public int overduePageNum =1, noTakeOutPageNum =1;
    /**
     * Set true whenever a response for that tab contains a list node, and false when it has none.
     */
    public boolean  overdueHasMore,noTakeOutHasMore;
    //当前分组id
    public int currentGroupId;
    /**
     * True from applyTabState until the second step of the two-step load succeeds, or until any
     * failure.
     */
    public boolean tabSwitchPending;
    public TextView noDataView;

    @Override
    public void initContent() {
        setTitle("我的投递");
        setLeftVisible(true);
        setRightTitle("已取件");
        noDataView = (TextView) findViewById(R.id.no_data_show);
        findViewById(R.id.search_layout).setBackgroundColor(Color.WHITE);
        searchEdit = (EditText) findViewById(R.id.searchEt);
        // The search box cannot take focus, so a tap opens the search page instead of a keyboard.
        searchEdit.setFocusable(false);
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogger.logEvent("B0007", null);
                Intent intent = new Intent(PackageMyPostActivity.this, PackageSearchActivity.class);
                //从我的投递页面跳转到搜索页
                startActivityForResult(intent, searchRequestCode);
            }
        });
        // Long press does the same as a tap; returning true consumes it so no other long-press
        // handling runs.
        searchEdit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ActionLogger.logEvent("B0007", null);
                Intent intent = new Intent(PackageMyPostActivity.this, PackageSearchActivity.class);
                //从我的投递页面跳转到搜索页
                startActivityForResult(intent, searchRequestCode);
                return true;
            }
        });
        findViewById(R.id.searchIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogger.logEvent("B0007", null);
                Intent intent = new Intent(PackageMyPostActivity.this, PackageSearchActivity.class);
                //从我的投递页面跳转到搜索页
                startActivityForResult(intent, searchRequestCode);
            }
        });
        packageStateGroup = (RadioGroup) findViewById(R.id.packageStateRg);
        overdueRadio = (RadioButton) findViewById(R.id.overdueRb);
        noTakeOutRadio = (RadioButton) findViewById(R.id.noTakeOutRb);
        // This activity is the listener, so a tab change goes to onCheckedChanged below.
        packageStateGroup.setOnCheckedChangeListener(this);
        adapter = new GroupPostAdapter(this);
        ((GroupPostAdapter) adapter).setMode(2);
        random = new Random();
        noTakeOutList = new ArrayList<>();
        overdueList = new ArrayList<>();
        super.initContent();
        // Loads both tabs right after setup, so each tab label shows its count from the start.
        applyTabState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_package_my_post);
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        // Back is logged with fromId 0; the search page logs the same event with fromId 3.
        HashMap<String, String> params = ApiClient.newParams();
        params.put("fromId","0");
        ActionLogger.logEventWithContent("B0025",params);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The picked-up page is logged as tab "2" and started with the shared request code, so
        // returning from it with RESULT_OK reloads both tabs.
        logDeliverTab("2");
        Intent intent = new Intent(this, PackageTakeActivity.class);
        startActivityForResult(intent, searchRequestCode);
    }

    @Override
    public void updateSignState() {
        // After the base class updates the sign state, the same flag is copied into every cached
        // package with the same phone in both tabs: "0" when signed, otherwise "1". Without this,
        // the next redraw, which rebuilds postList from the caches, would bring back the old flag.
        super.updateSignState();
        for (PostModel overdueItem : overdueList) {
            if (overdueItem.phone.equals(currentPost.phone)) {
                overdueItem.sign = signed ? "0" : "1";
            }
        }
        for (PostModel noTakeOutItem : noTakeOutList) {
            if (noTakeOutItem.phone.equals(currentPost.phone)) {
                noTakeOutItem.sign = signed ? "0" : "1";
            }
        }
    }

    @Override
    public void updateModifyPhoneState(int type) {
        // The base class changes postList, so it is copied back into the selected tab's cache;
        // otherwise refreshDisplayedList would overwrite the change from the stale cache.
        super.updateModifyPhoneState(type);
        if (overdueSelected) {
            overdueList.clear();
            overdueList.addAll(postList);
        } else {
            noTakeOutList.clear();
            noTakeOutList.addAll(postList);
        }
    }

    @Override
    public void loadData() {
        // Load-more moves the selected tab to its next page and a fresh load resets it to 1. For
        // example, overdue page 2 becomes 3 on load-more, and onRequestFailure moves it back to 2
        // so a retry asks for the same page.
        if (isLoadingMore) {
            if (overdueSelected) {
                overduePageNum++;
            } else {
                noTakeOutPageNum++;
            }
        } else {
            if (overdueSelected) {
                overduePageNum =1;
            }else {
                noTakeOutPageNum=1;
            }
        }
        HashMap<String, String> params = ApiClient.newParams();
        if (overdueSelected) {
            params.put("cxType", "expire");
        }
        // Sends the page number of whichever tab overdueSelected names.
        params.put("pageNum", (overdueSelected ? overduePageNum : noTakeOutPageNum) + "");
        ApiClient.postXml(HttpUri.KDY_UN_PICK_PKG, params, this);
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
        super.onRequestSuccess(uri, data);
        switch (uri) {
            case KDY_UN_PICK_PKG:
                payAmount = TextFormatUtil.formatMoney(data.getText("smsAmt"));
                originalPrice = TextFormatUtil.formatMoney(data.getText("smsAmtCost"));
                // countTot is the total for the requested tab; it goes into that tab's label only
                // on fresh loads.
                itemCount = data.getInteger("countTot");
                // A fresh load clears the tab's cache before parsing, while load-more appends to
                // it.
                if (!isLoadingMore) {
                    if (overdueSelected) {
                        overdueList.clear();
                        overdueRadio.setText("逾期（" + itemCount + "）");
                    } else {
                        noTakeOutList.clear();
                        noTakeOutRadio.setText("未取件（" + itemCount + "）");
                    }
                }
                Object responseNode = data.get("list");
                // Level 0 means the top list holds host nodes; packages are appended to the cache
                // chosen by overdueSelected.
                parseResponseNodes(overdueSelected,responseNode, 0, null, null);
                if (overdueSelected) {
                    // More pages are assumed whenever a list node came back, so paging ends only
                    // on a response without one. The toast shows only when earlier pages already
                    // filled the cache.
                    overdueHasMore = responseNode != null;
                    if (!overdueList.isEmpty() && !overdueHasMore) {
                        showToast("没有更多数据了");
                    }

                } else {
                    noTakeOutHasMore = responseNode != null;
                    if (!noTakeOutList.isEmpty() && !noTakeOutHasMore) {
                        showToast("没有更多数据了");
                    }
                }
                // Redraws from the cache first, so the list matches the response before any
                // second-step reload starts.
                refreshDisplayedList();
                // In the two-step load the first response is for the unchecked tab, so flip to the
                // checked tab and reload. The buttons are re-enabled when that next response
                // arrives.
                int checkedId = packageStateGroup.getCheckedRadioButtonId();
                switch (checkedId) {
                    case R.id.overdueRb:
                        //如果状态待切换并且当前为请求未取件
                        if (tabSwitchPending && !overdueSelected) {
                            overdueSelected = true;
                            reload();
                        } else if (tabSwitchPending && overdueSelected) {
                            tabSwitchPending = false;
                            overdueRadio.setEnabled(true);
                            noTakeOutRadio.setEnabled(true);
                        }
                        break;
                    case R.id.noTakeOutRb:
                        //如果状态待切换并 逾期已请求
                        if (tabSwitchPending && overdueSelected) {
                            overdueSelected = false;
                            reload();
                        } else if (tabSwitchPending && !overdueSelected) {
                            tabSwitchPending = false;
                            overdueRadio.setEnabled(true);
                            noTakeOutRadio.setEnabled(true);
                        }
                        break;
                }
                // A fresh load scrolls back to the top; load-more keeps the current position.
                if (!isLoadingMore) {
                    listView.smoothScrollToPosition(0);
                }
                break;
        }
    }

    @Override
    public void onRequestFailure(HttpUri uri, String bizCode, String msg, XmlNodeData ext) {
        super.onRequestFailure(uri, bizCode, msg, ext);
        switch (uri) {
            case KDY_UN_PICK_PKG:
                // Undoes the page increment made in loadData, so the has-more state stays as it
                // was before the failed request.
                if (overdueSelected) {
                    if (isLoadingMore) {
                        overduePageNum--;
                    }
                    setHasMore(overdueHasMore);
                } else {
                    if (isLoadingMore) {
                        noTakeOutPageNum--;
                    }
                    setHasMore(noTakeOutHasMore);
                }
                // A failure ends any two-step load: the tabs are re-enabled and overdueSelected
                // goes back to the checked button, while the other tab keeps whatever it cached
                // before.
                if (tabSwitchPending) {
                    tabSwitchPending = false;
                    overdueRadio.setEnabled(true);
                    noTakeOutRadio.setEnabled(true);
                    overdueSelected = packageStateGroup.getCheckedRadioButtonId() == R.id.overdueRb;
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return under the shared request code reloads both tabs.
        // PackageSearchActivity sets RESULT_OK as soon as it is set up, so coming back from search
        // always reloads. Other results are ignored.
        if (requestCode == searchRequestCode && resultCode == RESULT_OK) {
            applyTabState();
            return;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching tabs sends no request; it logs the tab ("0" for overdue, "1" for not picked
        // up) and redraws from the cached list.
        super.onCheckedChanged(group, checkedId);
        switch (checkedId) {
            case R.id.overdueRb:
                overdueSelected = true;
                logDeliverTab("0");
                break;
            case R.id.noTakeOutRb:
                overdueSelected = false;
                logDeliverTab("1");
                break;
        }
        refreshDisplayedList();
    }

    private void applyTabState() {
        // Starts with the opposite of the checked tab. If overdue is checked, overdueSelected
        // becomes false, so the not-picked-up tab loads first, then onRequestSuccess sets it true
        // and reloads overdue; the checked tab's data therefore arrives last.
        overdueSelected = packageStateGroup.getCheckedRadioButtonId() != R.id.overdueRb;
        tabSwitchPending = true;
        overdueRadio.setEnabled(false);
        noTakeOutRadio.setEnabled(false);
        reload();
    }

    private void refreshDisplayedList() {
        // The empty hint shows only when the cache being displayed belongs to the checked button,
        // so it stays hidden during the first step of the two-step load.
        noDataView.setVisibility(View.GONE);
        postList.clear();
        if (overdueSelected) {
            postList.addAll(overdueList);
            if (postList.size() == 0) {
                if (packageStateGroup.getCheckedRadioButtonId() == R.id.overdueRb) {
                    noDataView.setText("暂无逾期包裹");
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
            setHasMore(overdueHasMore);
        } else {
            postList.addAll(noTakeOutList);
            if (postList.size() == 0) {
                if (packageStateGroup.getCheckedRadioButtonId() == R.id.noTakeOutRb) {
                    noDataView.setText("暂无未取件包裹");
                    noDataView.setVisibility(View.VISIBLE);
                }
            }
            setHasMore(noTakeOutHasMore);
        }
        refreshAccounts();
    }

    /**
     * A list node is either an array or a single node when only one element came back; both go to
     * parseNode with the element's index. hostAddr and areaNm are those of the parent host node,
     * and are null at level 0.
     */
    private void parseResponseNodes(boolean overdue, Object node, int level, String hostAddr, String areaNm) {
        if (node == null) {
            return;
        }
        if (node instanceof XmlNodeArray) {
            XmlNodeArray array = (XmlNodeArray) node;
            for (int i = 0; i < array.size(); i++) {
                parseNode(overdue, array.getNode(i), level, hostAddr, areaNm, i);
            }
        } else {
            parseNode(overdue, (XmlNodeData) node, level, hostAddr, areaNm, 0);
        }
    }

    /**
     * Level 0 nodes are hosts: their address and area are read and their own list is parsed at
     * level 1. Level 1 nodes are packages, and only the first package of each host decides the
     * group. If the last cached package has a different hostId, or the cache is empty, it gets a
     * new random group id plus the host's address and area. If the hostId is the same, it reuses
     * the previous group id without those fields, so a host split across pages, for example group
     * 17 at the end of page 1, stays group 17 on page 2. Later packages of the host take
     * currentGroupId.
     */
    private void parseNode(boolean overdue, XmlNodeData data, int level, String hostAddr, String areaNm, int index) {
        if (level == 0) {
            String newHostAddr = data.getText("hostAddr");
            String newAreaNm = data.getText("areaNm");
            parseResponseNodes(overdue, data.get("list"), 1, newHostAddr, newAreaNm);
        } else if (level == 1) {
            PostModel postItem = PostModel.parseWithMap(data);
            if (index == 0) {
                PostModel lastPost = lastModelOf(overdue);
                if (lastPost == null || !lastPost.hostId.equals(postItem.hostId)) {
                    currentGroupId = random.nextInt();
                    postItem.hostAddr = hostAddr;
                    postItem.areaNm = areaNm;
                } else {
                    currentGroupId = lastPost.groupId;
                }
            }
            postItem.groupId = currentGroupId;
            if (overdue) {
                overdueList.add(postItem);
            } else {
                noTakeOutList.add(postItem);
            }
        }
    }

    private void logDeliverTab(String tabType) {
        HashMap<String, String> params = ApiClient.newParams();
        params.put("deliverTab", tabType);
        ActionLogger.logEventWithContent("B0011",params);
    }

    /**
     * Returns the last package in the chosen cache, or null if it is empty. After a fresh load has
     * cleared the cache, the first host therefore always starts a new group.
     */
    private PostModel lastModelOf(boolean overdue) {
        if (overdue) {
            if (overdueList.size() > 0) {
                return overdueList.get(overdueList.size() - 1);
            }
        } else {
            if (noTakeOutList.size() > 0) {
                return noTakeOutList.get(noTakeOutList.size() - 1);
            }
        }
        return null;
    }
}
