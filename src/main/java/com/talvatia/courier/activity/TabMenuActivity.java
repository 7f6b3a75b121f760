/*
 * Runs the main screen: a radio-group tab bar switches between a home fragment and a "mine"
 * fragment, each created on first selection and afterwards only shown or hidden. initContent wires
 * the tab bar, the scan button's camera permission request, routing for launches from a
 * notification, and a layout listener that hides the tab bar while the soft keyboard is up. Each
 * resume refreshes the unread badge and requests the account balance; onRequestSuccess writes the
 * balance into the shared Session user, redraws it when the home tab is checked and notifies a
 * registered balance listener. Back press asks for confirmation before running the exit sequence
 * in finishAndKill.
 */
package com.talvatia.courier.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;
import com.talvatia.courier.view.RedPointView;
import com.umeng.analytics.MobclickAgent;

import androidx.fragment.app.FragmentTransaction;

import app.config.Session;
import app.util.ActionLogger;
import app.util.DeviceUtil;
import app.util.NotifyPermissionHelper;
import app.util.PreferenceUtils;
import app.util.ReadStateStore;
import app.util.TextFormatUtil;
import app.fragment.HomeFragment;
import app.fragment.MineFragment;
import app.network.ApiClient;

import java.util.HashMap;

public class TabMenuActivity extends BaseActivity {

    /**
     * Copies the visibility of the inherited redPointView on every resume, so both badges show or
     * hide together.
     */
    public RedPointView messageBadge;

    public RadioGroup tabMenuGroup;

    /**
     * Static accessor that the anonymous layout listener in initContent uses to reach the tab bar.
     */
    public static RadioGroup getTabMenuGroup(TabMenuActivity activity) {
        return activity.tabMenuGroup;
    }

    public RelativeLayout rootLayout;

    public boolean keyboardVisible;

    public OnBalanceUpdateListener balanceListener;

    /**
     * Null until their tab is first selected, or until hideFragments finds them by the tags
     * "reserve" and "my"; from then on the same instances are shown and hidden.
     */
    public Fragment reserveFragment,  myFragment;

    /**
     * Receives selections of the two message-title ids instead of the normal tab handling in
     * onCheckedChanged.
     */
    public OnTabSelectedListener tabListener;

	/**
	 * Logs a tab event with its index as a string: "0" home, "1" mine, "2" scan, matching the
	 * calls below.
	 */
	private void reportHomeTab(String idx) {
		HashMap<String, String> params = ApiClient.newParams();
		params.put("homeTab", idx);
		ActionLogger.logEventWithContent("B0026", params);
	}

    @Override
    public boolean needsPermissionHelper() {
        return true;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void initContent() {
        // The left button becomes a settings icon; onBackClick opens SettingActivity to match it.
        leftButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.setting), null, null, null);
        // its art reads 设置: no 返回 hint beside it
        leftButton.setHint(null);

        messageBadge = findViewById(R.id.my_round_tv);

        tabMenuGroup = findViewById(R.id.rg_tab_menu);
        // The listener is set before check() so that checking the home button fires
        // onCheckedChanged and builds the home fragment at startup; reversing these lines would
        // leave the content area empty.
        tabMenuGroup.setOnCheckedChangeListener(this);

        tabMenuGroup.check(R.id.rb_reserve);
        // The result arrives through onPermissionGranted, onRationaleRequired or
        // onPermissionNeverAskAgain; the scan event is logged whatever the outcome.
        findViewById(R.id.rb_scan).setOnClickListener(v -> {
            permissionHelper.requestPermission(Manifest.permission.CAMERA);
			reportHomeTab("2");

        });

        // The "custom" extra picks a screen to open on top of this one; it defaults to 1, and 1 or
        // any unlisted value opens nothing extra.
        if (getIntent().getBooleanExtra("notify", false)) {
            switch (getIntent().getIntExtra("custom", 1)) {
                case 0:
                    startActivity(new Intent(this, MyOrderListActivity.class));
                    break;
                case 2:
                    Intent intent = new Intent(this, ContractInfoActivity.class);
                    intent.putExtra("hostId", getIntent().getStringExtra("hostId"));
                    // Passes hostId straight through, so it is null when the launching intent
                    // carried none.
                    intent.putExtra("normorIntent", true);
                    startActivity(intent);
                    break;
                case 3:
                    startActivity(new Intent(this, RechargeActivity.class));
                    break;
                case 4:
                    startActivity(new Intent(this, RightsAndInterestsAct.class));
                    break;
                case 5:
                    startActivity(new Intent(this, TicketAct.class));
                    break;
            }
        }

        rootLayout = findViewById(R.id.root_view_main);
        final View decorView = getWindow().getDecorView();
        // Hide the tab bar while the soft keyboard is shown
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // Reused on every layout pass instead of allocating a new Rect each time.
            private final Rect visibleFrame = new Rect();

            // Threshold in pixels; at density 3.0 the 100dp becomes 300 px.
            private final int minKeyboardHeight = Math.round(DeviceUtil.dpToPx(TabMenuActivity.this, 100));

            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(visibleFrame);

                // Example: root height 2000 px and visible frame 1200 px leave 800 > 300, so the
                // keyboard counts as shown; a 60 px gap from the status bar does not.
                boolean visible = (decorView.getRootView().getHeight() - visibleFrame.height()) > minKeyboardHeight;
                // Acts only on a change, so the tab bar's visibility is set once per keyboard
                // transition rather than on every layout pass.
                if (visible == TabMenuActivity.isKeyboardVisible(TabMenuActivity.this)) {
                    return;
                }

                TabMenuActivity.setKeyboardVisible(TabMenuActivity.this, visible);
                TabMenuActivity.getTabMenuGroup(TabMenuActivity.this).setVisibility(TabMenuActivity.isKeyboardVisible(TabMenuActivity.this) ? View.GONE : View.VISIBLE);
            }
        });

        // Constructed only for what its constructor does; the instance is not kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            new NotifyPermissionHelper(this);
        }
    }

    public static boolean isKeyboardVisible(TabMenuActivity activity) {
        return activity.keyboardVisible;
    }

    public static boolean setKeyboardVisible(TabMenuActivity activity, boolean visible) {
        return activity.keyboardVisible = visible;
    }

    @Override
    public void onRightImageClick() {
        startActivity(new Intent(this, MessageManagerActivity.class));
    }

    @Override
    public void onBackClick() {
        startActivity(new Intent(this, SettingActivity.class));
    }

    @Override
    public void onRightClick() {
        recordEvent(getString(R.string.chongzhi));
        ActionLogger.logEvent("B0001", null);
        Intent intent = new Intent(this, RechargeActivity.class);
        intent.putExtra("_from", "1");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the inherited badge first, then mirrors its visibility onto this screen's own
        // badge.
        updateMessageBadge(redPointView, this);
        messageBadge.setVisibility(redPointView.getVisibility());
        requestAccountBalance();
    }


    /**
     * Shows the sum of ReadStateStore's unread count and the stored "_message_count" preference,
     * with an empty stored value counted as 0. Example: 3 unread plus stored "2" shows 5; a total
     * of 0 sets INVISIBLE, which keeps the badge's layout space.
     */
    public static void updateMessageBadge(RedPointView view, Context context) {
        // 设置消息未读提示
        String stored = PreferenceUtils.getString(context, "_message_count");
        int storedCount = Integer.parseInt(stored.equals("") ? "0" : stored);
        String msgCount = (ReadStateStore.countUnread() + storedCount) + "";
        if (msgCount.length() > 0 && Integer.parseInt(msgCount) > 0) {
            view.setVisibility(View.VISIBLE);
            view.setNumber(Integer.parseInt(msgCount));
        } else
            view.setVisibility(View.INVISIBLE);
    }

    /**
     * Reacts only to camera entries, but hands the whole permissions array to the helper.
     */
    @Override
    public void onPermissionNeverAskAgain(String[] permissions) {
        for (String p : permissions) {
            if (Manifest.permission.CAMERA.equals(p)) {
                permissionHelper.showSettingsPrompt("扫码登录需要相机权限,请前往设置应用权限中开启", permissions);
            }
        }
    }


    @Override
    public void onRationaleRequired(String[] permissions) {
        for (String p : permissions) {
            if (Manifest.permission.CAMERA.equals(p)) {
                permissionHelper.showRationale("扫码登录需要相机权限,请允许", permissions);
            }
        }
    }


    /**
     * Opens the scanner with scanAction set, logging one event before the launch and one after.
     */
    @Override
    public void onPermissionGranted(String[] permissions) {
        for (String p : permissions) {
            if (Manifest.permission.CAMERA.equals(p)) {
                recordEvent(getString(R.string.saomadenglu));
                Intent intent = new Intent(this, ScanZXingActivity.class);
                intent.putExtra("scanAction", true);
                startActivity(intent);
                ActionLogger.logEvent("B0017", null);
            }
        }
    }

    public void setBalanceListener(OnBalanceUpdateListener listener) {
        this.balanceListener = listener;
    }

    public static interface OnBalanceUpdateListener {
        public void onBalanceUpdated();
    }

    public static interface OnTabSelectedListener {
        public void onTabSelected(int checkedId);
    }

    public void setTabListener(OnTabSelectedListener listener) {
        this.tabListener = listener;
    }

    /**
     * For the two message-title ids with a listener set, forwards the id and returns without
     * touching fragments; every other case hides both fragments first, and only the two tab ids
     * then show one.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.system_message_title || checkedId == R.id.self_message_title) {
            if (this.tabListener != null) {
                tabListener.onTabSelected(checkedId);
                return;
            }
        }

        hideFragments();

        switch (checkedId) {
            // Home tab: the header shows the user name and balance, and the fragment is added with
            // tag "reserve" so hideFragments can find it again by tag.
            case R.id.rb_reserve:
                setTitle("首页");
                setRightImage(0);
                setRightTitle("");
                setLeftVisible(false);

                showBalance();

                recordEvent(getString(R.string.shouye));
                reportHomeTab("0");
                findViewById(R.id.main).setBackgroundResource(R.drawable.nav2_bg);

                if (reserveFragment == null) {
                    reserveFragment = new HomeFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.fl_main_layout, reserveFragment, "reserve").commit();
                } else {
                    getSupportFragmentManager().beginTransaction().show(reserveFragment).commit();
                }
                break;
            // Mine tab: the header user info is cleared and a message icon appears on the right,
            // which onRightImageClick turns into the message manager.
            case R.id.rb_my:
                setTitle("");
                setRightTitle("");
                setRightImage(R.drawable.message);

                setLeftVisible(true);
                setLeftTitle("");

                resetUserInfo();

                recordEvent(getString(R.string.wo));
				reportHomeTab("1");
                findViewById(R.id.main).setBackgroundResource(R.drawable.nav_bg);

                if (myFragment == null) {
                    myFragment = new MineFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.fl_main_layout, myFragment, "my").commit();
                } else {
                    getSupportFragmentManager().beginTransaction().show(myFragment).commit();
                }
                break;
        }

    }

    /**
     * Fragments restored by the manager are looked up by tag first. Any still null were never
     * created, so there is nothing to hide for them.
     */
    private void hideFragments() {
        if (reserveFragment == null) {
            reserveFragment = getSupportFragmentManager().findFragmentByTag("reserve");
        }
        if (myFragment == null) {
            myFragment = getSupportFragmentManager().findFragmentByTag("my");
        }
        // All hiding goes into a single transaction that is committed before the caller commits
        // its show transaction.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (reserveFragment != null) {
            transaction.hide(reserveFragment);
        }

        if (myFragment != null) {
            transaction.hide(myFragment);
        }

        transaction.commit();
    }

    private void resetUserInfo() {
        setUserInfo("", "");
    }

    /**
     * Formats the Session user's balance and appends 元; any exception while reading or formatting
     * is printed, and the header keeps its previous text.
     */
    private void showBalance() {
        try {
            String balance = TextFormatUtil.formatMoney(Session.getUser().userBanlance + "");
            setUserInfo(Session.getUser().userNm, balance + "元");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No loading indicator is shown; the reply reaches onRequestSuccess because this activity is
     * passed as the callback.
     */
    private void requestAccountBalance() {
        ApiClient.newRequest(HttpUri.ACCOUNT_BALANCE_QRY).showLoading(false).setCallback(this).addParam("loginId", Session.getUser().loginId).prepare().send();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible again, clearing Session's deliver state and
        // avatar.
        Session.clearDeliver();
        Session.setAvatar(null);
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData data) {
        super.onRequestSuccess(uri, data);

        switch (uri) {
            case ACCOUNT_BALANCE_QRY:
                // Stores three balance fields; the header is redrawn only when home is checked,
                // because the mine tab shows blank user info.
                Session.getUser().rawBalance = data.getText("rawBalance");
                Session.getUser().userBanlance = data.getText("availableBalance");
                Session.getUser().marketingBalance = data.getText("marketingBalance");

                if (tabMenuGroup.getCheckedRadioButtonId() == R.id.rb_reserve) {
                    showBalance();
                }

                // The listener is called only once the mine fragment exists.
                if (myFragment != null && this.balanceListener != null) {
                    this.balanceListener.onBalanceUpdated();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        onStateNotSaved();

        // A new dialog is built on every press; cancel only dismisses it, while confirm dismisses
        // it and then exits through exitApp.
        Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog);
        dialog.setContentView(R.layout.dialog_default_layout);
        ((TextView) dialog.findViewById(R.id.message)).setText("是否需要退出" + getString(R.string.app_name) + "客户端？");
		dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                TabMenuActivity.exitApp(TabMenuActivity.this);
            }
        });

        dialog.show();

        // The animation starts after show() so that it runs on the displayed content view.
        dialog.findViewById(R.id.content_view).startAnimation(AnimationUtils.loadAnimation(this, R.anim.my_animation));
    }

    public static void exitApp(TabMenuActivity activity) {
        activity.finishAndKill();
    }

    /**
     * Calls the inherited back handling, signs the analytics profile off and reports the process
     * kill to it, marks the session logged out, then asks the application to finish all
     * activities.
     */
    private void finishAndKill() {
        super.onBackPressed();

        MobclickAgent.onProfileSignOff();
        MobclickAgent.onKillProcess(this);
        Session.setLoggedIn(false);
        CustomApplication.getInstance().finishAllActivities();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_tab_menu);
        // Screen info is initialised after the layout is set.
        DeviceUtil.initScreenInfo(this);
    }

}
