/*
 * Lists the packages of one host, named by the hostId extra, filtered by the page title passed as
 * the _title extra. The title "逾期包裹" sends tradeSt 06 and "未取件包裹" sends 00; any other title sends
 * no tradeSt. One KDY_UNPICK_OVER_PKG request is made with no paging, and its pkgList is turned
 * into PostModel items in the inherited postList.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;

import com.talvatia.courier.R;
import com.talvatia.courier.model.PostModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;

import app.courier.adapter.SimplePostAdapter;
import app.network.ApiClient;
import app.util.TextFormatUtil;

import java.util.HashMap;

public class PackageOverdueActivity extends BasePackageActivity {

    public String hostId;
    public String pageTitle;

    /**
     * Matched against the page title in loadData: index 0 selects tradeSt 06 and index 1 selects
     * 00, so reordering the labels swaps the filters.
     */
    public final String[] statusLabels = {"逾期包裹", "未取件包裹"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_package_overdue);
    }

    @Override
    public void loadData() {
        HashMap<String, String> params = ApiClient.newVersionParams();
        params.put("hostId", hostId);
        if (statusLabels[0].equals(pageTitle)) {
            params.put("tradeSt", "06");
        }
        if (statusLabels[1].equals(pageTitle)) {
            params.put("tradeSt", "00");
        }
        ApiClient.postXml(HttpUri.KDY_UNPICK_OVER_PKG, params, this);
    }

    @Override
    public void initContent() {
        // Both extras are read before loadData runs below, because the request needs hostId and a
        // tradeSt chosen by title.
        pageTitle = getIntent().getStringExtra("_title");
        hostId = getIntent().getStringExtra("hostId");
        setTitle(pageTitle);
        setLeftVisible(true);
        adapter = new SimplePostAdapter(this);
        super.initContent();
        loadData();
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
        super.onRequestSuccess(uri, data);
        switch (uri) {
            case KDY_UNPICK_OVER_PKG:
                // Results replace the list; has-more is always cleared below, so load-more does
                // not start.
                if (!isLoadingMore) {
                    postList.clear();
                }
                payAmount = TextFormatUtil.formatMoney(data.getText("smsAmt"));
                originalPrice = TextFormatUtil.formatMoney(data.getText("smsAmtCost"));
                itemCount = data.getInteger("countTot");
                Object pkgListNode = data.get("pkgList");
                // pkgList can be missing, an array, or a single node when there is one package; a
                // missing list leaves postList empty and shows a toast.
                if (pkgListNode != null) {
                    if (pkgListNode instanceof XmlNodeArray) {
                        XmlNodeArray array = (XmlNodeArray) pkgListNode;
                        for (int i = 0; i < array.size(); i++) {
                            XmlNodeData node = array.getNode(i);
                            PostModel post = PostModel.parseWithMap(node);
                            postList.add(post);
                        }
                    } else {
                        XmlNodeData node = (XmlNodeData) pkgListNode;
                        PostModel post = PostModel.parseWithMap(node);
                        postList.add(post);
                    }
                }
                if (postList.size() == 0) {
                    showToast("未查询到相关包裹");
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
            case KDY_UNPICK_OVER_PKG:
                // A failed request also ends loading with no further pages.
                finishLoadNoMore();
                break;
        }
    }
}
