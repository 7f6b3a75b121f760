/*
 * Shows the record-query page with tappable entries. onClick logs an analytics event through
 * MobclickAgent for the tapped entry and starts the list activity that matches it. Event names
 * come from string resources. The switch fills one Intent, which is started after it.
 */
package com.talvatia.courier.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.fragment.BaseFragment;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.ContractListActivity;
import com.talvatia.courier.activity.HostListActivity;
import com.talvatia.courier.activity.MyOrderListActivity;
import com.talvatia.courier.activity.RechargeListActivity;
import com.umeng.analytics.MobclickAgent;

public class QryFragment extends BaseFragment implements View.OnClickListener {
    private TextView deliverView;
    private TextView orderView;
    private TextView contractView;

    @Override
    public String getPageName() {
        return "记录查询";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_qry;
    }

    @Override
    public void initView() {
        deliverView = (TextView) findView(R.id.deliver);
        orderView = (TextView) findView(R.id.order);
        contractView = (TextView) findView(R.id.contract);

        // Registers this fragment as the click listener for the three entries; their ids select
        // the branch in onClick.
        deliverView.setOnClickListener(this);
        orderView.setOnClickListener(this);
        contractView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent is built for each click. Each case only sets its target class, and the
        // single startActivity call after the switch launches it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.deliver:
                // The event id is the resource string, resolved at click time for the current
                // locale.
                MobclickAgent.onEvent(getContext(), getString(R.string.toudijilu));
                intent.setClass(getActivity(), HostListActivity.class);
                break;
            case R.id.order:
                MobclickAgent.onEvent(getContext(), getString(R.string.yudingjilu));
                intent.setClass(getActivity(), MyOrderListActivity.class);
                break;
            case R.id.contract:
                MobclickAgent.onEvent(getContext(), getString(R.string.chengbaojilu));
                intent.setClass(getActivity(), ContractListActivity.class);
                break;
            case R.id.tradeTv:
                intent.setClass(getActivity(), RechargeListActivity.class);
                break;
        }
        startActivity(intent);
    }
}
