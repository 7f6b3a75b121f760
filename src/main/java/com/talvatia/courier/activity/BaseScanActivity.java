/*
 * Base activity for scanner screens that adds a custom title bar, default network-callback
 * handling, analytics lifecycle calls and an in-app update flow on top of the scanner base class.
 * setContentView sends each layout through setContentViewWithTitle, which picks a theme, binds the
 * title-bar views and then calls the subclass's initLayout. Request callbacks show the loading
 * dialog on start and close it on success or failure; a failure also picks a message dialog, a
 * toast or silence, and can send the user back to login. The update flow runs from
 * showUpdateDialog to a storage permission request, an unknown-sources check, startDownload and
 * installApk. Those steps share downloadUrl and the pendingInstall and permission flags.
 */
package com.talvatia.courier.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.FileProvider;

import com.tallalix.zxing.act.BaseScanAct;
import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;
import com.talvatia.courier.view.PercentRelativeLayout;
import com.talvatia.courier.view.RedPointView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import app.config.Session;
import app.courier.core.dialog.DownloadDialog;
import app.courier.core.dialog.LoadingDialog;
import ui.dialog.SendMessageDialog;
import app.network.ApiClient;
import app.util.AppConstants;
import app.courier.core.util.ClickableViewListener;
import app.util.NetworkUtils;
import app.util.PermissionHelper;

import java.io.File;

/**
 * Implements the request callback, key constants, radio-group listener and permission callback, so
 * subclasses inherit a default for each and override only what they need.
 */
public abstract class BaseScanActivity extends BaseScanAct implements ApiClient.ResultCallback<XmlNodeData>, AppConstants.HttpKeys,
        RadioGroup.OnCheckedChangeListener, PermissionHelper.PermissionCallback {

    public TextView titleView;
    /**
     * Kept so initViews2 can reapply the left button's visibility once the title bar exists, even
     * if setLeftVisible ran before setContentView.
     */
    public boolean leftVisible;
    /**
     * Cached so texts set before the title views are bound still appear; initViews2 reapplies
     * titleText and leftText, but replaces rightText with the right button's layout text.
     */
    public CharSequence titleText, leftText, rightText;
    public Button rightButton, leftButton;
    public ImageView rightImageView;
    /**
     * Created on the first showLoadingDialog call and reused afterwards.
     */
    public LoadingDialog waitDialog;
    public static final int MODE_NONE = 0;
    public SendMessageDialog messageDialog;
    /**
     * Stays null unless the subclass returns true from usesPermissionHelper before onCreate runs.
     */
    public PermissionHelper permissionHelper;
    /**
     * Filled by showUpdateDialog from the server response and read by onPermissionGranted,
     * startDownload and its error fallback.
     */
    public String downloadUrl;
    /**
     * Set when the user confirms the update dialog and cleared when startDownload begins, so a
     * later permission grant does not start a second download.
     */
    public boolean pendingInstall;
    /**
     * Once set true it is never reset here, so later grant callbacks for other permissions still
     * see storage as granted.
     */
    public boolean storagePermissionGranted;
    public boolean unknownSourcesAllowed;

    public RedPointView roundTipView;
    public PercentRelativeLayout titleButtonLayout;
    public TextView userNameView;
    public TextView userBalanceView;
    public Group rightImageGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the application; onDestroy removes it, so the two calls
        // must stay paired.
        CustomApplication.getInstance().addActivity(this);
        PushAgent.getInstance(this).onAppStart();
        // Checked only here, so the decision must not depend on state that a subclass sets after
        // onCreate.
        if (usesPermissionHelper()) {
            permissionHelper = new PermissionHelper(this);
        }
    }

    private void initStatusBar() {
        // Only the titled layout path calls this; from API 19 it makes the status bar translucent
        // and shows the title_top view.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            findViewById(R.id.title_top).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the system installer for a downloaded APK. Below API 24 a plain file Uri is passed.
     * From API 24 a content Uri from the FileProvider is passed with a read grant instead, since
     * file Uris cannot be handed to other apps there.
     */
    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        } else {
            // Without this grant the installer cannot open the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority string must match the provider this app declares in its manifest, or
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(this, "com.talvatia.courier.fileprovider",
                    apkFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // From API 26 the right to install packages is granted per app. Without it,
                // settings opens instead of the installer, and the dialog shown there calls
                // installApk again.
                boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
                if (!haveInstallPermission) {
                    showToast("请在设置中允许安装未知来源应用");
                    openUnknownSourcesSettings(apkFile);
                    return;
                }
            }
        }
        startActivity(intent);
    }

    /**
     * With a file, opens this app's unknown-sources settings and at once shows a non-cancelable
     * dialog whose install button calls installApk again, which re-checks the permission. With
     * null, the download has not happened yet, so settings opens for result 987 and
     * onActivityResult starts the download on return.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openUnknownSourcesSettings(final File apkFile) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package Uri points settings at this app's own entry rather than the full list.
        intent.setData(Uri.parse("package:com.talvatia.courier"));
        if (apkFile != null) {
            startActivity(intent);
            new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("应用下载完成")
                    .setCancelable(false)
                    .setPositiveButton("安装", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            installApk(apkFile);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
                    .create().show();
        } else {
            // The result returns to onActivityResult, which matches this same code.
            startActivityForResult(intent, 987);
        }
    }

    /**
     * Shows a progress dialog, downloads downloadUrl through ApiClient and passes the finished
     * file to installApk.
     */
    private void startDownload() {
        // Cleared first so a repeated grant callback cannot restart this download.
        pendingInstall = false;
        final int theme;
        // Picks the newest light dialog theme the device supports: Material from API 21, device
        // default from API 14, Holo below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            theme = android.R.style.Theme_Material_Light_Dialog_Alert;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            theme = AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
        } else {
            theme = AlertDialog.THEME_HOLO_LIGHT;
        }
        final DownloadDialog dialog = new DownloadDialog(this, theme);
        dialog.show();
        ApiClient.downloadFile(downloadUrl, new ApiClient.DownloadCallback() {
            @Override
            public void onComplete(File file) {
                installApk(file);
                dialog.dismiss();
            }

            @Override
            public void onProgress(long read) {
                // The cumulative byte count is handed to the dialog, narrowed to int.
                dialog.setProgress((int) read);
            }

            @Override
            public void onError(int code, String message) {
                dialog.dismiss();
                showToast(message);
                // For error code 1 it falls back to opening the download URL with an external
                // viewer, such as a browser.
                if (code == 1) {
                    Uri uri = Uri.parse(downloadUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        }, this);
    }

    private void hideKeyboard(IBinder token) {
        // A null token means there is no focused window, so there is nothing to hide.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Checked only on finger-down, so dragging does not repeatedly hide the keyboard; the
        // event is always passed on to super unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isOutsideEditText(view, event)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Compares the touch point with the focused view's bounds in window coordinates. For a null or
     * non-EditText view it returns false, so the keyboard stays. The comparisons are strict, so a
     * touch exactly on an edge counts as outside. Example: an EditText at (20,100) sized 200x50
     * spans x 20–220 and y 100–150; a touch at (230,120) is outside, so the keyboard hides.
     */
    private boolean isOutsideEditText(View view, MotionEvent event) {
        if (view != null && view instanceof EditText) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            boolean insideEditText = event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom;
            return !insideEditText;
        }
        return false;
    }

    /**
     * 友盟统计
     */
    public void recordEvent(String eventStr){
        // Sends a named custom event to the analytics agent.
        MobclickAgent.onEvent(this, eventStr);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume calls to the analytics agent must stay paired across the activity
        // lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters and releases the permission helper before the superclass tears down the
        // activity.
        CustomApplication.getInstance().removeActivity(this);
        if (permissionHelper != null) {
            permissionHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    // 直接调用父类的 startActivity，不经过子类的重写
    public void startActivityDirectly(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * Attaches a ClickableViewListener built with this activity and returns the view cast to the
     * caller's type. The cast is unchecked, so a wrong type fails where the result is assigned.
     */
    public <T extends View> T findClickableView(int id) {
        View view = findViewById(id);
        view.setOnClickListener(new ClickableViewListener(this));
        return (T) view;
    }

    /**
     * Called at the end of initViews2, after the title views are bound, so subclasses can look up
     * their own views here.
     */
    public abstract void initLayout();

    /**
     * 检查网络
     */
    public boolean checkNetwork(boolean showTip) {
        // With showTip false it returns true without testing the connection; only with showTip
        // true is connectivity checked and a toast shown on failure.
        if (showTip && !NetworkUtils.isNetworkAvailable()) {
            showToast("亲，请打开你的网络后再试");
            return false;
        }
        return true;
    }

    /**
     * Each layout set by id gets the standard title layout; for no title, call
     * setContentViewWithTitle with 0.
     */
    @Override
    public void setContentView(int id) {
        setContentViewWithTitle(id, R.layout.include_title_layout);
    }

    public void setContentViewWithTitle(int id, int titleLayout) {
        // requestWindowFeature and setTheme must run before super.setContentView, and
        // setFeatureInt after it, or the window rejects the custom title.
        if (titleLayout > 0) {// if has title
            setTheme(R.style.Theme_Custom);
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            super.setContentView(id);
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, titleLayout);
            titleView = (TextView) findViewById(R.id.title_view);
            rightButton = (Button) findViewById(R.id.right_view);
            // Two screens, matched by simple class name, get nav_bg on the title and divider;
            // every other screen gets nav2_bg. Renaming either class silently moves it to the
            // other background.
            if ("TabMenuActivity".equals(this.getClass().getSimpleName()) || "UnauthorizedAct".equals(this.getClass().getSimpleName())) {
                findViewById(R.id.main).setBackgroundResource(R.drawable.nav_bg);
                if (titleView != null) {
                    titleView.setTextColor(getResources().getColor(android.R.color.white));	// 设置顶部标题颜色
                }
                if (rightButton != null) {
                    rightButton.setTextColor(getResources().getColor(android.R.color.white));	// 设置顶部标题颜色
                }
                findViewById(R.id.line_view).setBackgroundResource(R.drawable.nav_bg);
            } else {
                findViewById(R.id.main).setBackgroundResource(R.drawable.nav2_bg);
                if (titleView != null) {
                    titleView.setTextColor(getResources().getColor(android.R.color.white));	// 设置顶部标题颜色
                }
                if (rightButton != null) {
                    rightButton.setTextColor(getResources().getColor(android.R.color.white));	// 设置顶部标题颜色
                }
                findViewById(R.id.line_view).setBackgroundResource(R.drawable.nav2_bg);
            }
            initStatusBar();
        } else {
            // The untitled path skips the status-bar change but still reaches initViews2, so
            // initLayout runs either way.
            setTheme(R.style.Theme_NoTitleBar);
            super.setContentView(id);
        }
        initViews2();
    }


    /**
     * Binds whichever title-bar views the current layout has, reapplies the cached texts and
     * visibility, wires clicks to overridable hooks and finally calls initLayout. Views a layout
     * lacks come back null, and the views used right away are guarded.
     */
    private void initViews2() {
        View titleView = findViewById(R.id.title_view);
        if (titleView != null) {
            this.titleView = (TextView) titleView;
            this.titleView.setText(titleText);
        }
        View leftView = findViewById(R.id.left_view);
        if (leftView != null) {
            leftButton = (Button) leftView;
            setLeftText(leftText);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLeftClick();
                }
            });
        }
        View rightView = findViewById(R.id.right_view);
        if (rightView != null) {
            rightButton = (Button) rightView;
            // The layout's own text replaces any rightText set earlier, so right text has to be
            // set after setContentView.
            rightText = rightButton.getText();
            setRightText(rightText);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRightClick();
                }
            });
        }
        // Runs after setLeftText, which shows the button whenever its text is non-null, so this
        // call decides the final visibility.
        setLeftVisible(leftVisible);

        roundTipView = (RedPointView) findViewById(R.id.round_tv);
        rightImageView = (ImageView) findViewById(R.id.right_img);
        rightImageGroup = (Group) findViewById(R.id.right_img_group);
        if (rightImageView != null) {
            rightImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRightImageClick();
                }
            });
        }
        userNameView = (TextView) findViewById(R.id.user_name);
        userBalanceView = (TextView) findViewById(R.id.user_balance);

        titleButtonLayout = (PercentRelativeLayout) findViewById(R.id.title_button_prl);
        RadioGroup mesRadioGroup = (RadioGroup) findViewById(R.id.message_rg);
        // Only layouts that have a message radio group forward changes to onCheckedChanged, which
        // does nothing by default.
        if (mesRadioGroup != null) {
            mesRadioGroup.setOnCheckedChangeListener(this);
        }

        initLayout();
    }

    @Override
    public void setTitle(int titleId) {
        // The title is cached, so one set before setContentView still appears once initViews2
        // binds titleView.
        titleText = getString(titleId);
        if (titleView != null) {
            titleView.setText(titleText);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        titleText = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setLeftTextRes(int id) {
        setLeftText(getString(id));
    }

    public void setLeftText(CharSequence text) {
        leftText = text;
        if (leftButton != null) {
            leftButton.setText(text);
            // Only null hides the left button, and INVISIBLE keeps its space; an empty string
            // still shows it.
            leftButton.setVisibility(text != null ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setRightTextRes(int id) {
        setRightText(getString(id));
    }

    public void setRightText(CharSequence text) {
        rightText = text;
        if (rightButton != null) {
            rightButton.setText(text);
            // Unlike the left button, both null and empty text hide the right button.
            rightButton.setVisibility(text != null && text.length() > 0 ? View.VISIBLE
                    : View.INVISIBLE);
        }
    }

    public void setRightImage(int id) {
        if (rightImageView != null) {
            rightImageView.setImageResource(id);
            // Resource id 0 removes the whole image group with GONE; any other id shows it.
            rightImageGroup.setVisibility(id == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public void setLeftVisible(boolean visible) {
        leftVisible = visible;
        if (leftButton != null) {
            if (visible) {
                leftButton.setVisibility(View.VISIBLE);
            } else {
                leftButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 显示用户名和余额
     */
    public void setUserInfo(String name, String balance) {
        if (userNameView != null) {
            userNameView.setText(name);
        }
        if (userBalanceView != null) {
            // An empty balance clears the field; otherwise the yuan sign is added, so "12.50"
            // shows as "¥12.50".
            userBalanceView.setText(!balance.equals("") ? "¥" + balance : "");
        }
    }

    public void onRightClick() {
    }

    public void onLeftClick() {
        // By default the left title button closes the screen; subclasses override it to change
        // that.
        finish();
    }

    public void onRightImageClick() {
    }

    public void showLoadingDialog() {
        if (waitDialog == null) {
            waitDialog = new LoadingDialog(this,
                    R.style.Theme_CustomDialog);
        }
        // The message is reset on every call, so a reused dialog always shows the loading text.
        waitDialog.setMessage("正在加载中...");
        waitDialog.show();
    }

    public void dismissProgress() {
        if (waitDialog != null) {
            // Any exception from dismiss is swallowed, so callers can close the dialog at any
            // point without guarding.
            try {
                waitDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public void showToast(String msg) {
        CustomApplication.getInstance().showToast(msg);
    }

    public void showMessageDialog(String msg) {
        if (messageDialog == null) {
            // Built only once: above API 11 with the Holo light theme, otherwise with theme 0. Its
            // title, cancel button and second line are hidden, and touches outside do not close
            // it. Later calls only swap the first text.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                messageDialog = new SendMessageDialog(this, AlertDialog.THEME_HOLO_LIGHT);
            } else {
                messageDialog = new SendMessageDialog(this, 0);
            }
            messageDialog.setTitleVisibility(View.INVISIBLE).setNoBtnVisibility(View.INVISIBLE)
                    .setSecondVisibility(View.GONE).setOkBtnTextColor(R.color.blue1)
                    .setOkBtnText("知道了").setCanceledOnTouchOutside(false);
        }
        messageDialog.setFirstText(msg).show();
    }

    /**
     * 版本更新提示
     */
    public void showUpdateDialog(XmlNodeData data, boolean showLatestTip) {
        try {
            // uploadSt 1 and 2 both show the dialog, and 1 also makes it non-cancelable with no
            // cancel button. Any other value means the app is current, which gives a toast only
            // when showLatestTip is set. Any exception in this method, such as a missing field, is
            // caught and printed.
            int uploadSt = data.getInteger("uploadSt");
            if (uploadSt != 1 && uploadSt != 2) {
                if (showLatestTip) {
                    showToast("当前版本已经为最新版本了");
                }
                return;
            }
            // Stored on the activity because the download starts later, from the permission
            // callback.
            downloadUrl = data.getText("uploadUrl");
            String uploadDesc = data.getText("uploadDesc");
            final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog);
            dialog.setContentView(R.layout.dialog_default_layout);
            Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
            if (uploadSt == 1) {// 强制更新
                dialog.setCancelable(false);
                cancelButton.setVisibility(View.GONE);
            }
            Button confirmButton = (Button) dialog.findViewById(R.id.confirm);
            confirmButton.setText("下载");
            TextView messageView = (TextView) dialog.findViewById(R.id.message);
            messageView.setText("发现新版本，是否更新？\n\n" + uploadDesc);
            messageView.setGravity(Gravity.LEFT);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The download starts from onPermissionGranted, not here, so this path needs
                    // permissionHelper and therefore needs usesPermissionHelper to return true.
                    pendingInstall = true;
                    permissionHelper.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            });
            dialog.show();
            dialog.findViewById(R.id.content_view)
                    .startAnimation(AnimationUtils.loadAnimation(this, R.anim.my_animation));
            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            // Sets the dialog width to 80% of the display after show; for example, a 1080 px wide
            // display gives 864 px.
            attributes.width = (int) (display.getWidth() * 0.8);
            dialog.getWindow().setAttributes(attributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestStart(HttpUri uri, boolean isProgress) {
        // The loading dialog appears only for requests that ask for progress.
        if (isProgress) {
            showLoadingDialog();
        }
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData result) {
        // Subclasses that override this call super first, so the loading dialog closes before the
        // result is shown.
        dismissProgress();
    }

    @Override
    public void onRequestFailure(HttpUri uri, String code, String msg, XmlNodeData result) {
        // Codes 6035 and 6036 get a modal message dialog, three specific requests fail silently,
        // and every other failure shows the server message as a toast. Separately, code 5348 opens
        // LoginActivity and clears the logged-in flag after the message is shown.
        dismissProgress();
        if ("6035".equals(code) || "6036".equals(code)) {
            showMessageDialog(msg);
        } else if (uri == HttpUri.KDY_SCAN_LOGIN || uri == HttpUri.BOOK_BOX || uri == HttpUri.REMOTE_OPEN_BOX_NO) {
            // 不显示
        } else {
            showToast(msg);
        }
        if ("5348".equals(code)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            Session.setLoggedIn(false);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
    }

    /**
     * Subclasses return true to have onCreate build permissionHelper.
     */
    public boolean usesPermissionHelper() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards results to the helper, which then calls back the grant, denial and never-ask
        // hooks below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A download starts only when an install is pending, a URL is known and storage is granted. On
     * API 26 and up it also needs the right to install unknown apps. Without that right, settings
     * opens with no file, and the download starts from onActivityResult once the user returns.
     */
    @Override
    public void onPermissionGranted(String[] permission) {
        for (String s : permission) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(s)) {
                storagePermissionGranted = true;
            }
        }
        if (pendingInstall && !TextUtils.isEmpty(downloadUrl) && storagePermissionGranted) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                startDownload();
            } else {
                unknownSourcesAllowed = getPackageManager().canRequestPackageInstalls();
                if (unknownSourcesAllowed) {
                    startDownload();
                } else {
                    showToast("请在设置中允许安装未知来源应用");
                    openUnknownSourcesSettings(null);
                }
            }
        }
    }

    /**
     * The camera toast appears only below API 23.
     */
    @Override
    public void onPermissionDenied(String[] permission) {
        for (String s : permission) {
            if (Manifest.permission.CAMERA.equals(s)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    showToast("无法调用相机，请前往设置中开启");
                }
            }
        }
    }

    /**
     * Only a permanently denied storage permission shows a toast telling the user to enable it in
     * settings.
     */
    @Override
    public void onPermissionNeverAskAgain(String[] permission) {
        for (String s : permission) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(s)) {
                showToast("读写权限被禁用，请前往设置中开启");
            }
        }
    }

    @Override
    public void onRationaleRequired(String[] permission) {

    }

    /**
     * Request 987 comes from openUnknownSourcesSettings(null). The download starts whatever the
     * result code is, and installApk checks the install permission again once the file arrives.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 987) {
            startDownload();
        }
    }

}
