/*
 * Hosts two tabs of rights, usable and expired, in one frame and switches between them with a
 * radio group. Each fragment is created the first time its tab is checked and added under a fixed
 * tag. After that it is only hidden or shown, so it keeps its state. onCheckedChanged first hides
 * every existing fragment in one transaction, then adds or shows the chosen one in a second. The
 * right title button opens the rules page in WebViewActivity.
 */
package com.talvatia.courier.activity;

import app.config.AppConfig;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.talvatia.courier.R;

import androidx.fragment.app.FragmentTransaction;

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
        // The listener is attached before check() runs below, so the initial selection goes
        // through onCheckedChanged and shows the usable tab.
        statusGroup.setOnCheckedChangeListener(this);
        // After recreation the restored fragments are taken up again instead of adding new ones.
        usableFragment = getSupportFragmentManager().findFragmentByTag("usable");
        disableFragment = getSupportFragmentManager().findFragmentByTag("disable");
        statusGroup.check(R.id.usableRightsRb);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("_title", "权益规则");
        // The page address is AppConfig.serverUrl followed by a fixed relative path.
        intent.putExtra("_url", AppConfig.serverUrl + "sys/ds/kdy/rightRules.html");
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        super.onCheckedChanged(group, checkedId);
        hideFragments();
        switch (checkedId) {
            case R.id.usableRightsRb:
                // A null field means this tab has no fragment yet. The tag used in add() must
                // match the one looked up in initContent, or a recreated activity would stack a
                // second copy.
                if (usableFragment == null) {
                    usableFragment = new UsableRightsFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.rights_frame_layout, usableFragment, "usable").commit();
                } else {
                    getSupportFragmentManager().beginTransaction().show(usableFragment).commit();
                }
                break;
            case R.id.disableRightsRb:
                if (disableFragment == null) {
                    disableFragment = new ExpiredRightsFragment();
                    // Same pattern as the usable tab, under the "disable" tag.
                    getSupportFragmentManager().beginTransaction().add(R.id.rights_frame_layout, disableFragment, "disable").commit();
                } else {
                    getSupportFragmentManager().beginTransaction().show(disableFragment).commit();
                }
                break;
        }
    }

    /**
     * 将所有的Fragment都置为隐藏状态
     */
    private void hideFragments() {
        // Fields that are still null are skipped. On the first call nothing is hidden and an empty
        // transaction is committed.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (usableFragment != null) {
            transaction.hide(usableFragment);
        }
        if (disableFragment != null) {
            transaction.hide(disableFragment);
        }
        transaction.commit();
    }
}
