package com.talvatia.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.talvatia.courier.R;

import d.o.a.r;

import app.rights.ExpiredRightsFragment;
import app.rights.UsableRightsFragment;

/**
 * 权益中心
 */
public class RightsAndInterestsAct extends BaseActivity {
    public RadioGroup statusGroup;
    public Fragment usableFragment;
    public Fragment disableFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_rights_and_interests);
    }

    @Override
    public void initContent() {
        setTitle("我的权益");
        setLeftVisible(true);
        setRightTitle("规则");
        statusGroup = (RadioGroup) findViewById(R.id.reserveStatusRg);
        statusGroup.setOnCheckedChangeListener(this);
        statusGroup.check(R.id.usableRightsRb);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("_title", "权益规则");
        intent.putExtra("_url", "https://static.courier.example/sys/ds/kdy/rightRules.html");
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        super.onCheckedChanged(group, checkedId);
        hideFragments();
        switch (checkedId) {
            case R.id.usableRightsRb:
                if (usableFragment == null) {
                    usableFragment = new UsableRightsFragment();
                    w0().j().g(R.id.rights_frame_layout, usableFragment).r();
                } else {
                    w0().j().U(usableFragment).r();
                }
                break;
            case R.id.disableRightsRb:
                if (disableFragment == null) {
                    disableFragment = new ExpiredRightsFragment();
                    w0().j().g(R.id.rights_frame_layout, disableFragment).r();
                } else {
                    w0().j().U(disableFragment).r();
                }
                break;
        }
    }

    /**
     * 将所有的Fragment都置为隐藏状态
     */
    private void hideFragments() {
        r transaction = w0().j();
        if (usableFragment != null) {
            transaction.z(usableFragment);
        }
        if (disableFragment != null) {
            transaction.z(disableFragment);
        }
        transaction.r();
    }
}
