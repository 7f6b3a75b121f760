/*
 * Shows the discovery page, with its title from getPageName and layout from getLayoutId. initView
 * looks up its views and registers this fragment as their click listener. onClick starts
 * ScanZXingActivity when the scan_code view is tapped.
 */
package com.talvatia.courier.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fragment.BaseFragment;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.ScanZXingActivity;

public class FindFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout bainaLayout;
    private TextView scanCodeView;
    private TextView bainaRoundView;

    @Override
    public String getPageName() {
        return "发现";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    public void initView() {
        bainaLayout = (RelativeLayout) findView(R.id.baina_rl);
        scanCodeView = (TextView) findView(R.id.scan_code);
        bainaRoundView = (TextView) findView(R.id.baina_round_tv);

        bainaLayout.setOnClickListener(this);
        scanCodeView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. Any id other than scan_code falls through the
        // switch, and nothing is started.
        switch (v.getId()) {
            case R.id.scan_code:
                startActivity(new Intent(getActivity(), ScanZXingActivity.class));
                break;
        }
    }
}
