/*
 * Hosts two tabs in one container: a business sub-account page and a package report page, switched
 * by two text buttons. onCreate first picks up any fragments the fragment manager already holds,
 * adds only the missing ones, then shows tab 0. Each switch hides both fragments in one
 * transaction and shows the chosen one. It also swaps the two buttons' text colors and backgrounds
 * so the active tab is highlighted.
 */
package com.talvatia.courier.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvatia.courier.R;
import com.talvatia.courier.fragment.BusinessManageFragment;
import com.talvatia.courier.fragment.PacketQFragment;

/* 子账号管理模块*/
public class SubAccountManagerActivity extends BaseActivity {
    public TextView tvBusinessManage;//业务子账号管理
    public TextView tvPackageQuery;//包裹报表查询
    public BusinessManageFragment businessFragment;// 业务子账号管理页面
    public PacketQFragment packageQueryFragment;// 包裹报表查询页面

    public FragmentManager fragmentManager;

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_sub_account_manager, 0);

        tvBusinessManage = (TextView) findViewById(R.id.tvBusinessManage);
        tvPackageQuery = (TextView) findViewById(R.id.tvPackageQuery);

        fragmentManager = getSupportFragmentManager();
        // After a recreation the manager already holds the old fragments. Reusing them here keeps
        // addFragments from adding a second copy of each to fLayout.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof BusinessManageFragment) {
                businessFragment = (BusinessManageFragment) fragment;
            } else if (fragment instanceof PacketQFragment) {
                packageQueryFragment = (PacketQFragment) fragment;
            }
        }
        addFragments();

        // Must come after addFragments, so that both fragments are non-null when shown.
        switchTab(0); // 初始状态显示业务子账号管理页面

        tvBusinessManage.setOnClickListener(view -> {
            switchTab(0);
        });

        tvPackageQuery.setOnClickListener(view -> {
            switchTab(1);
        });

        findViewById(R.id.cl_back).setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void initContent() {
    }

    private void switchTab(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding both first means only the chosen fragment is visible after commit. A position
        // other than 0 or 1 leaves both hidden.
        hideFragments(transaction);

        if (position == 0) {
            transaction.show(businessFragment);
            tvBusinessManage.setTextColor(getResources().getColor(R.color.zwhite));
            tvBusinessManage.setBackgroundResource(R.drawable.bg_org_10dp);
            tvPackageQuery.setTextColor(getResources().getColor(R.color.black));
            tvPackageQuery.setBackgroundResource(R.drawable.bg_toum_10dp);
        } else if (position == 1) {
            transaction.show(packageQueryFragment);
            tvBusinessManage.setTextColor(getResources().getColor(R.color.black));
            tvBusinessManage.setBackgroundResource(R.drawable.bg_toum_10dp);
            tvPackageQuery.setTextColor(getResources().getColor(R.color.zwhite));
            tvPackageQuery.setBackgroundResource(R.drawable.bg_org_10dp);
        }
        // The button styling above takes effect at once, while the hide and show changes apply
        // when this transaction commits.
        transaction.commit();
    }

    private void addFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Creates only the missing fragments and adds each to the same container. Both stay
        // attached, and hide and show control which one is visible.
        if (businessFragment == null) {
            businessFragment = new BusinessManageFragment();
            transaction.add(R.id.fLayout, businessFragment);
        }
        if (packageQueryFragment == null) {
            packageQueryFragment = new PacketQFragment();
            transaction.add(R.id.fLayout, packageQueryFragment);
        }
        transaction.commit();
    }

    /**
     * The null checks let this run before the fragments exist.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (businessFragment != null) {
            transaction.hide(businessFragment);
        }
        if (packageQueryFragment != null) {
            transaction.hide(packageQueryFragment);
        }
    }
}
