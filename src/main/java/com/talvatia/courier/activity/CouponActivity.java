/*
 * Hosts three fragments (coupons, bookings, delivery activities) in a single container and
 * switches them with three tabs. addFragments creates or restores the fragments, selectTab hides
 * all of them and shows one while restyling the tabs, and loadTabCounts sends two requests whose
 * results label the left and right tabs. The middle tab never gets a count.
 */
package com.talvatia.courier.activity;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvatia.courier.R;
import com.talvatia.courier.fragment.BookingFragment;
import com.talvatia.courier.fragment.CouponFragment;
import com.talvatia.courier.fragment.DeliveryFragment;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.network.ApiClient;

public class CouponActivity extends BaseActivity {
    public ConstraintLayout rootLayout;

    public TextView leftTab;

    public TextView middleTab;

    public TextView rightTab;

    public FrameLayout fragmentContainer;

    public FragmentManager fragmentManager;

    public CouponFragment couponFragment;

    public BookingFragment bookingFragment;

    public DeliveryFragment deliveryFragment;

    /**
     * Static accessors used by the anonymous request callbacks to reach the tab views through
     * CouponActivity.this.
     */
    public static TextView getLeftTab(CouponActivity activity) {
        return activity.leftTab;
    }

    public static TextView getRightTab(CouponActivity activity) {
        return activity.rightTab;
    }

    /**
     * Fragments are looked up by tag first, so after the activity is recreated the
     * FragmentManager's restored instances are reused instead of adding duplicates; only missing
     * ones are added, all in one commit.
     */
    private void addFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        couponFragment = (CouponFragment) fragmentManager.findFragmentByTag("coupon");
        bookingFragment = (BookingFragment) fragmentManager.findFragmentByTag("booking");
        deliveryFragment = (DeliveryFragment) fragmentManager.findFragmentByTag("delivery");
        if (couponFragment == null) {
            couponFragment = new CouponFragment();
            transaction.add(R.id.flayout, couponFragment, "coupon");
        }
        if (bookingFragment == null) {
            bookingFragment = new BookingFragment();
            transaction.add(R.id.flayout, bookingFragment, "booking");
        }
        if (deliveryFragment == null) {
            deliveryFragment = new DeliveryFragment();
            transaction.add(R.id.flayout, deliveryFragment, "delivery");
        }
        transaction.commit();
    }

    /**
     * Hides every fragment that exists within the caller's transaction, so selectTab can show
     * exactly one in the same commit.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (couponFragment != null) {
            transaction.hide(couponFragment);
        }
        if (bookingFragment != null) {
            transaction.hide(bookingFragment);
        }
        if (deliveryFragment != null) {
            transaction.hide(deliveryFragment);
        }
    }

    private void loadTabCounts() {
        // The coupon count is fetched without a loading indicator; on failure the left tab keeps
        // its text, since the failure callback does nothing.
        ApiClient.newRequest(HttpUri.QRY_COUPON_COUNT).setShowLoading(false).callback(new ApiClient.ResultCallback<XmlNodeData>() {
            @Override
            public void onRequestSuccess(HttpUri url, XmlNodeData node) {
                int count = node.getInteger("couponNum");
                getLeftTab(CouponActivity.this).setText(String.format("优惠券(%d)", count));
            }

            @Override
            public void onRequestFailure(HttpUri url, String code, String msg, XmlNodeData node) {

            }

            @Override
            public void onRequestStart(HttpUri url, boolean showProgress) {

            }
        }).send();
        // Only the first page is requested, because just countTot is used: countTot 5 labels the
        // right tab "投递活动(5)".
        ApiClient.newRequest(HttpUri.QRY_ACTIVITY_DATA)
                .param("pageNum", "1")
                .callback(new ApiClient.ResultCallback<XmlNodeData>() {
                    @Override
                    public void onRequestSuccess(HttpUri url, XmlNodeData node) {
                        int count = node.getInteger("countTot");
                        getRightTab(CouponActivity.this).setText(String.format("投递活动(%d)", count));
                    }

                    @Override
                    public void onRequestFailure(HttpUri url, String code, String msg, XmlNodeData node) {

                    }

                    @Override
                    public void onRequestStart(HttpUri url, boolean showProgress) {

                    }
                }).send();
    }

    /**
     * The chosen tab gets the yellow background with white text and the other two get white
     * backgrounds with black text; an index outside 0 to 2 commits with every fragment hidden and
     * the tab styles unchanged.
     */
    private void selectTab(int index) {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        if (index == 0) {
            transaction.show(couponFragment);
            leftTab.setBackgroundResource(R.drawable.bg_yellow_ffb43c);
            middleTab.setBackgroundResource(R.drawable.bg_white_5dp);
            rightTab.setBackgroundResource(R.drawable.bg_white_5dp);
            leftTab.setTextColor(getResources().getColor(R.color.zwhite));
            middleTab.setTextColor(getResources().getColor(R.color.black));
            rightTab.setTextColor(getResources().getColor(R.color.black));
        } else if(index == 1){
            transaction.show(bookingFragment);
            middleTab.setBackgroundResource(R.drawable.bg_yellow_ffb43c);
            leftTab.setBackgroundResource(R.drawable.bg_white_5dp);
            rightTab.setBackgroundResource(R.drawable.bg_white_5dp);
            middleTab.setTextColor(getResources().getColor(R.color.zwhite));
            leftTab.setTextColor(getResources().getColor(R.color.black));
            rightTab.setTextColor(getResources().getColor(R.color.black));
        }else if(index == 2){
            transaction.show(deliveryFragment);
            rightTab.setBackgroundResource(R.drawable.bg_yellow_ffb43c);
            leftTab.setBackgroundResource(R.drawable.bg_white_5dp);
            middleTab.setBackgroundResource(R.drawable.bg_white_5dp);
            rightTab.setTextColor(getResources().getColor(R.color.zwhite));
            leftTab.setTextColor(getResources().getColor(R.color.black));
            middleTab.setTextColor(getResources().getColor(R.color.black));
        }
        transaction.commit();
    }

    @Override
    public void initContent() {
        this.setTitle("优惠活动");
        setLeftVisible(true);
        findViewById(R.id.cl_back).setOnClickListener(v -> finish());
        leftTab = findViewById(R.id.left_t);
        middleTab = findViewById(R.id.middle_t);
        rightTab = findViewById(R.id.right_t);
        fragmentContainer = findViewById(R.id.flayout);
        // fragmentManager must be set before addFragments(), which reads it at once.
        fragmentManager = getSupportFragmentManager();
        addFragments();
        // Called after addFragments() so the fragment to show is not null.
        selectTab(0);
        leftTab.setOnClickListener(v -> {
            selectTab(0);
        });
        middleTab.setOnClickListener(v -> {
            selectTab(1);
        });
        rightTab.setOnClickListener(v -> {
            selectTab(2);
        });
        // Counts load after the tabs are wired up, so a tab can be used before its label gains a
        // number.
        loadTabCounts();
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        // The layout is set here; the view lookups and tab setup are in initContent.
        setContentViewWithTitle(R.layout.activity_coupon, 0);
    }

}
