/*
 * Lists notices fetched from the server in a ListView, split between two tabs of the hosting
 * TabMenuActivity. initView clears the stored unread count, subscribes to tab changes and issues
 * the first request. Each tab change sets noticeType and requests again, and onRequestSuccess
 * replaces the list contents and hands them to the adapter. The same params map and messages list
 * are reused across requests.
 */
package com.talvatia.courier.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.fragment.BaseFragment;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.MessageDetailActivity;
import com.talvatia.courier.activity.TabMenuActivity;
import app.courier.adapter.MessageAdapter;
import app.util.DeviceUtil;
import app.util.PreferenceUtils;
import com.talvatia.courier.model.MessageModel;
import app.network.ApiClient;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeArray;
import com.talvatia.courier.network.XmlNodeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener, TabMenuActivity.OnTabSelectedListener {
    private ListView listView;
    private MessageAdapter messageAdapter;

    private HashMap<String, String> params;
    private List<MessageModel> messages;

    // "01" for system notices, "02" for the other tab
    private String noticeType = "01";

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    public void initView() {
        // Resets the saved message counter to "0" as soon as the page is set up.
        PreferenceUtils.putString(getActivity(), "_message_count", "0");

        ((TabMenuActivity) getActivity()).setTabListener(this);

        params = ApiClient.newParams();
        messages = new ArrayList<MessageModel>();

        messageAdapter = new MessageAdapter(getContext());
        listView = (ListView) findView(R.id.listview);
        listView.setAdapter(messageAdapter);
        listView.setDividerHeight(DeviceUtil.dipToPx(getContext(), 1));
        listView.setOnItemClickListener(this);

        requestNotices();
    }

    private void requestNotices() {
        // Overwrites the single noticeType entry in the shared params map, so each request carries
        // whichever tab was chosen last.
        params.put("noticeType", noticeType);
        ApiClient.postXml(HttpUri.QRY_NOTICE, params, this);
    }

    @Override
    public String getPageName() {
        return "消息";
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), MessageDetailActivity.class);
        intent.putExtra("_model", messages.get(position));
        startActivity(intent);

        // Marks the notice read only in the local model and redraws the list when the flag
        // changes. Nothing here reports the read state to the server.
        if (!messages.get(position).noticeReadStat) {
            messages.get(position).noticeReadStat = true;
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestSuccess(HttpUri uri, com.talvatia.courier.network.XmlNodeData data) {
        super.onRequestSuccess(uri, data);
        // Clearing first means a tab switch shows only the new tab's notices. A response without
        // noticeList leaves the list empty.
        messages.clear();
        Object obj = data.get("noticeList");
        if (obj != null) {
            // noticeList may come back as an XmlNodeArray of nodes or as a single node. The else
            // branch casts to XmlNodeData, so any other type would throw ClassCastException.
            if (obj instanceof XmlNodeArray) {
                XmlNodeArray array = (XmlNodeArray) obj;
                for (int i = 0; i < array.size(); i++) {
                    messages.add(MessageModel.parseWithMap(array.getNode(i)));
                }
            } else {
                XmlNodeData noticeNode = (XmlNodeData) obj;
                messages.add(MessageModel.parseWithMap(noticeNode));
            }
        }
        messageAdapter.setMessages(messages);
    }

    @Override
    public void onTabSelected(int flag) {
        // Any tab id other than system_message_title selects type "02", and then the list is
        // fetched again.
        if (flag == R.id.system_message_title) {
            noticeType = "01";
        } else {
            noticeType = "02";
        }
        requestNotices();
    }
}
