/*
 * Shows a paged list of packages the courier has picked up, filtered by a put-time spinner and a
 * status spinner. Any spinner change or a tap on the search icon calls onRefresh, and loadData
 * then posts KDY_PICK_PKG with both filters and a 1-based page number. onRequestSuccess clears the
 * list on a first-page load, reads the SMS amounts and count, and walks the reply through
 * parseNodes and parseNode. Those two methods flatten host nodes into PostModel rows that share a
 * groupId, so rows from one host stay grouped even across pages. A failed load-more rolls the page
 * number back.
 */
package com.talvatia.courier.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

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
import java.util.List;
import java.util.Random;

/**
 * 已取件
 */
public class PackageTakeActivity extends BasePackageActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Draws a new group id each time a host group starts rather than continuing an earlier one.
     */
    public Random random;
    /**
     * Id of the group being filled, kept between parseNode calls and across pages so a later page
     * can continue the last group.
     */
    public int groupId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_package_overdue);
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        ActionLogger.logEvent("B0012", null);
    }

    @Override
    public void initContent() {
        setLeftVisible(true);
        setTitle("已取件");
        setResult(Activity.RESULT_OK);

        random = new Random();
        findViewById(R.id.packageSearchLayout).setVisibility(View.VISIBLE);
        Spinner timeSpinner = (Spinner) findViewById(R.id.sp_ts);
        timeSpinner.setOnItemSelectedListener(this);
        Spinner statusSpinner = (Spinner) findViewById(R.id.sp_st);
        statusSpinner.setOnItemSelectedListener(this);
        // Mode 1 is set on the grouped adapter straight after it is created.
        adapter = new GroupPostAdapter(this);
        ((GroupPostAdapter) adapter).setMode(1);
        findViewById(R.id.searchIv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        super.initContent();
    }

    /************************************************************** data parse **************************************************/

    private PostModel lastModel() {
        PostModel lastModel = null;
        // Returns null on an empty list, which parseNode treats as a reason to start a new group.
        if (postList.size() > 0) lastModel = postList.get(postList.size() - 1);
        return lastModel;
    }

    /**
     * 解析返回值列表
     * 
     * @param level 0 为外层节点，1 为 PostModel 节点
     */
    private void parseNodes(Object node, int level, String hostAddr, String areaNm) {
        // An XmlNodeArray is walked with each element's index; any other non-null value is cast to
        // XmlNodeData and handled as index 0; null does nothing.
        if (node != null) {
            if (node instanceof XmlNodeArray) {
                XmlNodeArray arr = (XmlNodeArray) node;
                for (int idx = 0; idx < arr.size(); idx++) {
                    parseNode(arr.getNode(idx), level, hostAddr, areaNm, idx);
                }
            } else parseNode((XmlNodeData) node, level, hostAddr, areaNm, 0);
        }

    }

    /**
     * Level 0 reads hostAddr and areaNm and recurses into its "list" at level 1, passing them
     * down. At level 1 only the first post (index 0) decides the group, and later posts reuse
     * this.groupId. Only a newly started group's first post gets hostAddr and areaNm, so only that
     * row carries the host header fields.
     */
    private void parseNode(XmlNodeData node, int level, String hostAddr, String areaNm, int index) {
        if (level == 0) {
            hostAddr = node.getText("hostAddr");
            areaNm = node.getText("areaNm");
            parseNodes(node.get("list"), 1, hostAddr, areaNm);
        } else if (level == 1) {
            PostModel post = PostModel.parseWithMap(node);
            if (index == 0) {
                PostModel last = lastModel();
                // For example, if page 1 ends with host A in group 7 and page 2 starts with host A
                // again, the first new post gets group 7 and no header fields, so the group simply
                // continues.
                if (last != null && last.hostId.equals(post.hostId)) this.groupId = last.groupId;
                else {
                    this.groupId = random.nextInt();
                    post.hostAddr = hostAddr;
                    post.areaNm = areaNm;
                }
            }
            post.groupId = groupId;
            postList.add(post);
        }
    }

    /*************************************************************events**************************************************/

    @Override
    public void onRequestSuccess(HttpUri tag, XmlNodeData data) {

        super.onRequestSuccess(tag, data);
        switch (tag) {
            case KDY_PICK_PKG:
                // A first-page load replaces the list; a load-more appends to it.
                if (!isLoadingMore) postList.clear();
                payAmount = TextFormatUtil.formatMoney(data.getText("smsAmt"));
                originalPrice = TextFormatUtil.formatMoney(data.getText("smsAmtCost"));
                // pageSize receives the reply's "countTot" value.
                pageSize = data.getInteger("countTot");
                Object node = data.get("list");
                // Parsing starts at level 0 with no host or area; parseNode fills them in from
                // each outer node.
                parseNodes(node, 0, null, null);
                refreshAccounts();
                // Further pages are offered while a reply still has a "list" node; the first reply
                // without one stops paging.
                setHasMore(node == null ? false : true);
                if (postList.isEmpty()) {
                    // The empty-list message depends on the status filter: "03" gets its own text.
                    if("03".equals(packStatus))
                    showToast("暂无已回收包裹");
                    else
                        showToast("暂无已取件包裹");
                } else if (node == null) showToast("没有更多数据了");

                // Only a refresh scrolls back to the top, so a load-more keeps the user's place.
                if (!isLoadingMore) listView.smoothScrollToPosition(0);
                break;
        }
    }

    @Override
    public void onRequestFailure(HttpUri tag, String code, String msg, XmlNodeData data) {
        super.onRequestFailure(tag, code, msg, data);
        switch (tag) {
            case KDY_PICK_PKG:
                // Undoes the increment made in loadData, so the next load-more asks for the same
                // page again.
                if (isLoadingMore) defaultPage--;
                finishLoad();
                break;
        }
    }

    public String putTimeFilter = "0";
    public String packStatus = "01";

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_ts:
                // Sends the spinner position as text, e.g. position 2 becomes "2".
                putTimeFilter = position + "";
                break;
            case R.id.sp_st:
                // Positions 0 to 3 map to "01" to "04"; any other position keeps the previous
                // status.
                if (position == 0) packStatus = "01";
                else if (position == 1) packStatus = "02";
                else if (position == 2) packStatus = "03";
                else if (position == 3) packStatus = "04";
                break;
        }
        // Every selection reloads from the first page.
        onRefresh();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public void loadData() {
        // Page numbers are 1-based: a refresh resets to 1 and each load-more adds one.
        if (isLoadingMore) defaultPage++;
        else defaultPage = 1;
        HashMap<String, String> params = ApiClient.newVersionParams();
        params.put("putTm", putTimeFilter);
        params.put("packStat", packStatus);
        params.put("pageNum", defaultPage + "");
        ApiClient.postXml(HttpUri.KDY_PICK_PKG, params, this);
    }

}
