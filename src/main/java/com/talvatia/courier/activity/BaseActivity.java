/*
 * Base activity that screens extend. It wraps their layout in a custom title bar, wires the title
 * buttons to overridable hooks, and acts as the default callback for API requests by showing and
 * hiding a loading dialog, toasts and alerts. setContentView goes through setContentViewWithTitle,
 * which picks a theme, inflates the layout and then runs initViews; initViews binds the title
 * views and calls initContent last. The update flow starts in checkUpdate, continues through the
 * storage-permission grant to downloadUpdate, and ends in startInstall, with a detour through the
 * unknown-sources settings screen on Android O and above. It also registers each instance with the
 * application's activity list and reports lifecycle events to the analytics and push agents.
 */
package com.talvatia.courier.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.view.animation.Animation;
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
import androidx.fragment.app.FragmentActivity;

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
import app.common.core.util.ClickListener;
import app.util.NetworkUtils;
import app.util.PermissionHelper;

import java.io.File;

/**
 * Implements the request callback, the radio-group listener and the permission callback, so any
 * subclass can be passed directly wherever one of these is expected.
 */
public abstract class BaseActivity extends FragmentActivity
        implements ApiClient.ResultCallback<XmlNodeData>, RadioGroup.OnCheckedChangeListener, PermissionHelper.PermissionCallback {

    public final static int DEFAULT_FLAG = 0;
    /**
     * These values are cached so setters called before the content view exists still take effect:
     * initViews applies them once the title views are found.
     */
    public CharSequence title, leftTitle, rightTitle;
    public boolean leftVisible;
    public TextView titleView, userNameView, userBalanceView;
    public Button leftButton, rightButton;
    public ImageView rightImage;
    public Group rightImageGroup;
    public PercentRelativeLayout titleButtonLayout;
    public RedPointView redPointView;
    /**
     * Set in onDestroy; the touch dispatch and hideKeyboard check it so they skip keyboard work on
     * a torn-down window.
     */
    public boolean destroyed;
    public LoadingDialog progressDialog;
    public SendMessageDialog alertDialog;
    /**
     * Holds the download URL from the last checkUpdate response; downloadUpdate reads it, and so
     * does its error fallback.
     */
    public String uploadUrl;
    /**
     * Set by the update dialog's download button and cleared at the start of downloadUpdate, so a
     * later, unrelated storage grant does not start a second download.
     */
    public boolean downloadPending;
    public PermissionHelper permissionHelper;
    /**
     * storagePermissionGranted is only ever set to true here; installPermissionGranted is read
     * again from the package manager on each grant on Android O and above.
     */
    public boolean storagePermissionGranted, installPermissionGranted;

    /**
     * Runs at the end of initViews, after the title views are bound, so subclasses can use them
     * safely inside it.
     */
    public abstract void initContent();

    @Override
    public void onRationaleRequired(String[] permissions) {
        // Optional: Override to add a rationale dialog
    }

    @Override
    public void onPermissionGranted(String[] permissions) {
        for (String key : permissions) {
            if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(key)) {
                storagePermissionGranted = true;
            }
        }
        // A download starts only when all three hold: the user asked for it, a URL is stored, and
        // storage access has been granted at some point.
        if (downloadPending && !TextUtils.isEmpty(uploadUrl) && storagePermissionGranted) {
            // Below Android O there is no per-app install permission to check, so the download
            // starts at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                downloadUpdate();
            } else {
                installPermissionGranted = getPackageManager().canRequestPackageInstalls();
                if (installPermissionGranted) {
                    downloadUpdate();
                } else {
                    showToast("请在设置中允许安装未知来源应用");
                    // Passing null makes openUnknownSourcesSettings use startActivityForResult,
                    // and onActivityResult then calls downloadUpdate again.
                    openUnknownSourcesSettings(null);
                }
            }
        }
    }

    @Override
    public void onPermissionDenied(String[] permissions) {
        for (String key : permissions) {
            if ("android.permission.CAMERA".equals(key)) {
                // A denied camera permission shows a toast only below Android M; on M and above
                // this callback does nothing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    showToast("无法调用相机，请前往设置中开启");
                }
            }
        }
    }

    @Override
    public void onPermissionNeverAskAgain(String[] permissions) {
        for (String key : permissions) {
            if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(key)) {
                showToast("读写权限被禁用，请前往设置中开启");
            }
        }
    }

    /**
     * Subclasses return true to get a PermissionHelper built in onCreate; with the default false,
     * permissionHelper stays null and permission results are not forwarded.
     */
    public boolean needsPermissionHelper() {
        return false;
    }

    /**
     * 事件统计
     *
     * @param eventId 事件id
     */
    public void recordEvent(String eventId) {
        MobclickAgent.onEvent(this, eventId);
    }

    /**
     * Manually check whether network is available.
     *
     * @param showAlert if true, show a toast to indicate it when the network is unavailable.
     */
    public boolean checkNetwork(boolean showAlert) {
        // The network is only queried when showAlert is true; with false the method returns true
        // without checking.
        if (showAlert && !NetworkUtils.isNetworkAvailable()) {
            showToast("亲，请打开你的网络后再试");
            return false;
        }
        return true;
    }

    @Override
    public void onRequestStart(HttpUri action, boolean showProgress) {
        if (showProgress) {
            showLoading();
        }
    }

    /**
     * 显示加载进度条
     */
    public void showLoading() {
        // One dialog is created lazily and reused; the isShowing guard keeps overlapping requests
        // from showing it twice.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, R.style.Theme_CustomDialog);
        }
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.setMessage("正在加载中...");
        progressDialog.show();
    }

    /**
     * this method is used to get the view which will do click event.
     */
    public <T extends View> T findClickableView(int id) {
        // The id must exist in the current layout, or setOnClickListener is called on null; the
        // cast is unchecked, so the caller's T must match the view's real type.
        View view = findViewById(id);
        view.setOnClickListener(new ClickListener(this));
        return (T) view;
    }

    /**
     * 隐藏等待进度条
     */
    public void dismissProgress() {
        // Exceptions from dismiss are printed and swallowed, so a failed dismiss does not crash
        // the request callback that called it.
        if ((null != progressDialog) && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Once finishing or destroyed, events pass straight to the framework without any keyboard
        // handling.
        if (isFinishing() || destroyed) {
            return super.dispatchTouchEvent(event);
        }
        // 点击输入框外部时收起软键盘
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN is checked, so each gesture hides the keyboard at most once.
            View v = getCurrentFocus();
            // isTouchOutside returns false for a null or non-EditText focus, so v is non-null
            // whenever hideKeyboard runs.
            if (isTouchOutside(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 点击左边按钮
     */
    public void onBackClick() {
        finish();
    }

    /**
     * 右边按钮点击，默认什么都不做
     */
    public void onRightClick() {
    }

    /**
     * 右边图片点击，默认什么都不做
     */
    public void onRightImageClick() {
    }

    /**
     * 请求失败
     *
     * @param resultMsg 错误信息
     */
    @Override
    public void onRequestFailure(HttpUri action, String resultCode, String resultMsg, XmlNodeData responseData) {
        dismissProgress();
        // Codes 6035 and 6036 get a modal alert. Any other code gets a toast, except for the three
        // listed actions, which fail silently. Code 5348 also opens LoginActivity and clears the
        // session's logged-in flag after the toast.
        if ("6035".equals(resultCode) || "6036".equals(resultCode)) {
            showAlert(resultMsg);
        } else if (action != HttpUri.KDY_SCAN_LOGIN && action != HttpUri.BOOK_BOX && action != HttpUri.REMOTE_OPEN_BOX_NO) {
            showToast(resultMsg);
        }
        if ("5348".equals(resultCode)) {
            startActivity(new Intent(this, LoginActivity.class));
            Session.setLoggedIn(false);
        }
    }

    /**
     * 请求成功
     */
    @Override
    public void onRequestSuccess(HttpUri tag, XmlNodeData responseData) {
        // Only hides the loading dialog; subclasses that override this must call super, or the
        // dialog stays on screen.
        dismissProgress();
    }

    /**
     * 弹出toast
     */
    public void showToast(String message) {
        CustomApplication.getInstance().showToast(message);
    }

    /**
     * Calls the framework directly; the override below only delegates, so for now both paths reach
     * the same call.
     */
    public void startActivityDirect(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * 弹出提示对话框
     */
    public void showAlert(String message) {
        // The dialog is configured once with a single acknowledge button; later calls only replace
        // its text.
        if (alertDialog == null) {
            alertDialog = new SendMessageDialog(this, AlertDialog.THEME_HOLO_LIGHT);
            alertDialog.setTitleVisibility(View.INVISIBLE);
            alertDialog.setSecondVisibility(View.INVISIBLE);
            alertDialog.setOkBtnVisibility(View.GONE);
            alertDialog.setNoBtnBackground(R.color.blue1);
            alertDialog.setNoBtnText("知道了");
            alertDialog.setCanceledOnTouchOutside(false);
        }
        alertDialog.setFirstText(message);
        alertDialog.show();
    }

    @Override
    public void setTitle(int titleId) {
        title = getString(titleId);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setLeftTitleRes(int leftTitleId) {
        setLeftTitle(getString(leftTitleId));
    }

    public void setLeftTitle(CharSequence leftTitle) {
        this.leftTitle = leftTitle;
        if (leftButton != null) {
            leftButton.setText(leftTitle);
            // A null title hides the button but keeps its space; an empty string leaves it
            // visible, unlike setRightTitle, which also hides on empty text.
            leftButton.setVisibility(leftTitle == null ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void setRightTitleRes(int rightTitleId) {
        setRightTitle(getString(rightTitleId));
    }

    public void setRightImage(int resId) {
        if (rightImage == null) {
            return;
        }
        rightImage.setImageResource(resId);
        // Resource id 0 hides the whole group. This assumes right_img_group exists whenever
        // right_img does.
        rightImageGroup.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
    }

    public void setRightTitle(CharSequence rightTitle) {
        this.rightTitle = rightTitle;
        if (rightButton != null) {
            rightButton.setText(rightTitle);
            // Null or empty text hides the button with INVISIBLE, so the title bar layout keeps
            // its width.
            rightButton.setVisibility(rightTitle == null || rightTitle.length() <= 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void setLeftVisible(boolean leftVisible) {
        this.leftVisible = leftVisible;
        if (leftButton != null) {
            // 显示或隐藏按钮
            if (leftVisible) {
                leftButton.setVisibility(View.VISIBLE);
            } else {
                leftButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 是否点击在edittext外面.
     *
     * @param v     edittext
     * @param event 事件
     */
    private boolean isTouchOutside(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            // The view's window position is compared with the event's coordinates, and edges count
            // as outside. Example: an EditText at (20,100) sized 200x50 spans x 20–220; a tap at
            // x=250 meets 250 >= 220, so it is outside.
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return (event.getX() <= left) || (event.getX() >= right) || (event.getY() <= top) || (event.getY() >= bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token means there is nothing to hide from, so the input method manager is not
        // called.
        if (isFinishing() || destroyed || token == null) {
            return;
        }
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initStatusBar() {
        // On KitKat and above the status bar turns translucent, and the title layout must then
        // contain title_top, since it is looked up without a null check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 调整透明状态栏
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            findViewById(R.id.title_top).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so the application's list only holds live
        // activities.
        CustomApplication.getInstance().addActivity(this);
        PushAgent.getInstance(this).onAppStart();
        if (needsPermissionHelper()) {
            permissionHelper = new PermissionHelper(this);
        }
    }

    @Override
    public void onDestroy() {
        // Set before the other teardown steps, so touch events that arrive during teardown already
        // see it.
        destroyed = true;
        CustomApplication.getInstance().removeActivity(this);
        if (permissionHelper != null) {
            // Releases the helper created in onCreate when needsPermissionHelper returned true.
            permissionHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // implements in inherit activities
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume to bound each analytics page session.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the results to the helper, which in turn calls back onPermissionGranted,
        // onPermissionDenied or onPermissionNeverAskAgain here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void initViews() {
        // Every title view is optional; layouts without one simply leave the matching field unset.
        View titleViewTmp = findViewById(R.id.title_view);
        if (titleViewTmp != null) {
            titleView = (TextView) titleViewTmp;
            titleView.setText(title);
        }
        View leftViewTmp = findViewById(R.id.left_view);
        if (leftViewTmp != null) {
            leftButton = (Button) leftViewTmp;
            setLeftTitle(leftTitle);
            leftButton.setOnClickListener(v -> BaseActivity.this.onBackClick());
        }
        View rightViewTmp = findViewById(R.id.right_view);
        if (rightViewTmp != null) {
            rightButton = (Button) rightViewTmp;
            // The right title is re-read from the layout's text, so any value set through
            // setRightTitle before setContentView is replaced.
            rightTitle = rightButton.getText();
            setRightTitle(rightTitle);
            rightButton.setOnClickListener(v -> BaseActivity.this.onRightClick());
        }
        // Runs after setLeftTitle, so leftVisible has the final say on the left button's
        // visibility, overriding the choice made from the title text.
        setLeftVisible(leftVisible);
        redPointView = findViewById(R.id.round_tv);
        rightImage = findViewById(R.id.right_img);
        rightImageGroup = findViewById(R.id.right_img_group);
        if (rightImage != null) {
            rightImage.setOnClickListener(v -> BaseActivity.this.onRightImageClick());
        }
        userNameView = findViewById(R.id.user_name);
        userBalanceView = findViewById(R.id.user_balance);
        titleButtonLayout = findViewById(R.id.title_button_prl);

        RadioGroup messageRg = findViewById(R.id.message_rg);
        if (messageRg != null) {
            messageRg.setOnCheckedChangeListener(this);
        }
        // Called last, so subclasses see every title field already bound.
        initContent();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every plain setContentView call gets the standard title layout; call
        // setContentViewWithTitle with 0 to get none.
        setContentViewWithTitle(layoutResID, R.layout.include_title_layout);
    }

    public void setUserInfo(String userName, String balance) {
        if (userNameView != null) {
            userNameView.setText(userName);
        }
        if (userBalanceView != null) {
            // balance must be non-null. Empty text stays empty, and anything else gets a currency
            // prefix: "12.5" becomes "¥12.5".
            String balanceTmp = !balance.equals("") ? "¥" + balance : "";
            userBalanceView.setText(balanceTmp);
        }
    }

    public void setContentViewWithTitle(int layoutResID, int titleType) {
        // titleType is the title layout resource id, and any positive id selects the custom title.
        // The framework requires requestWindowFeature before content is added and setFeatureInt
        // after, which fixes the order of these calls.
        if (titleType > 0) {// 标题栏
            setTheme(R.style.Theme_Custom);
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
            super.setContentView(layoutResID);
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, titleType);
            titleView = findViewById(R.id.title_view);
            rightButton = findViewById(R.id.right_view);
            // Two activities, matched by simple class name, get the nav_bg background and all
            // others get nav2_bg; both branches make the text white. Both need main and line_view
            // in the layout.
            if ("TabMenuActivity".equals(getClass().getSimpleName()) || "UnauthorizedAct".equals(getClass().getSimpleName())) {
                findViewById(R.id.main).setBackgroundResource(R.drawable.nav_bg);
                if (titleView != null) {
                    titleView.setTextColor(getResources().getColor(android.R.color.white));
                }
                if (rightButton != null) {
                    rightButton.setTextColor(getResources().getColor(android.R.color.white));
                }
                findViewById(R.id.line_view).setBackgroundResource(R.drawable.nav_bg);
            } else {
                findViewById(R.id.main).setBackgroundResource(R.drawable.nav2_bg);
                if (titleView != null) {
                    titleView.setTextColor(getResources().getColor(android.R.color.white));
                }
                if (rightButton != null) {
                    rightButton.setTextColor(getResources().getColor(android.R.color.white));
                }
                findViewById(R.id.line_view).setBackgroundResource(R.drawable.nav2_bg);
            }
            initStatusBar();
        } else {// 无标题栏
            setTheme(R.style.Theme_NoTitleBar);
            super.setContentView(layoutResID);
        }
        // Runs for both themes, so initContent is always reached.
        initViews();
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    private void downloadUpdate() {
        // Cleared first, so a permission grant that arrives later cannot start a second download.
        downloadPending = false;
        int themeId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            themeId = android.R.style.Theme_Material_Light_Dialog_Alert;
        } else {
            themeId = AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
        }
        DownloadDialog dialog = new DownloadDialog(this, themeId);
        dialog.show();
        // On success the installer is started before the progress dialog closes.
        ApiClient.downloadFile(uploadUrl, new ApiClient.DownloadCallback() {

            @Override
            public void onComplete(File result) {
                startInstall(result);
                dialog.dismiss();
            }

            @Override
            public void onProgress(long progress) {
                dialog.setProgress((int) progress);
            }

            @Override
            public void onError(int code, String resultMsg) {
                dialog.dismiss();
                showToast(resultMsg);
                // Error code 1 falls back to opening the URL with an ACTION_VIEW intent in
                // whatever app handles it.
                if (code == 1) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uploadUrl));
                    startActivity(intent);
                }
            }
        }, this);
    }

    private void startInstall(File file) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Below Android N a file URI is used. From N on, a FileProvider content URI with a read
        // grant is required, and the authority must match the provider declared for this app.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        } else {
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri fileUri = FileProvider.getUriForFile(this, "com.talvatia.courier.fileprovider", file);
            // Without install permission on O and above, the settings screen opens with the file,
            // and its dialog calls startInstall again, which checks the permission once more.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean result = getPackageManager().canRequestPackageInstalls();
                if (!result) {
                    showToast("请在设置中允许安装未知来源应用");
                    openUnknownSourcesSettings(file);
                    return;
                }
            }
            installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        }
        startActivity(installIntent);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openUnknownSourcesSettings(File file) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package URI opens the settings entry for this app instead of the general list.
        intent.setData(Uri.parse("package:com.talvatia.courier"));
        // With a file, the download is already done, so settings opens and a dialog offers to
        // retry the install. With null, the download has not started, and request code 987 sends
        // control to onActivityResult.
        if (file != null) {
            startActivity(intent);
            new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("应用下载完成")
                    .setCancelable(false)
                    .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startInstall(file);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else {
            startActivityForResult(intent, 987);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used in openUnknownSourcesSettings; downloadUpdate runs
        // whatever resultCode comes back, and startInstall checks install permission again after
        // the download.
        if (requestCode == 987) {
            downloadUpdate();
        }
    }

    @SuppressWarnings("deprecation")
    public void checkUpdate(XmlNodeData responseData, boolean showToast) {
        try {
            // Per the comment below, 1 means a forced update and 2 an optional one. Any other
            // value means no update, and the toast appears only if the caller asked for it.
            int uploadSt = responseData.getInteger("uploadSt");
            if (uploadSt != 1 && uploadSt != 2) {
                if (showToast) {
                    showToast("当前版本已经为最新版本了");
                }
                return;
            }
            uploadUrl = responseData.getText("uploadUrl");
            String desc = responseData.getText("uploadDesc");
            Dialog dialog = new Dialog(BaseActivity.this, R.style.Theme_CustomDialog);
            dialog.setContentView(R.layout.dialog_default_layout);
            Button btnCancel = dialog.findViewById(R.id.cancel);
            if (uploadSt == 1) {// 1强制更新，2 非强制
                // A forced update cannot be cancelled: there is no cancel button and the dialog is
                // not cancelable, so download is the only way out.
                dialog.setCancelable(false);
                btnCancel.setVisibility(View.GONE);
            }
            Button btnSure = dialog.findViewById(R.id.confirm);
            btnSure.setText("下载");
            TextView messageTxt = dialog.findViewById(R.id.message);
            messageTxt.setText(String.format("发现新版本，是否更新？\n\n%s", desc));
            messageTxt.setGravity(Gravity.LEFT);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The flag is set before the request, so onPermissionGranted knows to start
                    // the download. permissionHelper must be non-null here, which needs the
                    // subclass to return true from needsPermissionHelper.
                    downloadPending = true;
                    permissionHelper.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE");
                }
            });
            dialog.show();
            // The animation starts after show, once the dialog's content view is attached.
            View contentView = dialog.findViewById(R.id.content_view);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.my_animation);
            contentView.startAnimation(anim);
            WindowManager wm = getWindowManager();
            Display display = wm.getDefaultDisplay();
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes(); // 获取对话框当前的参值
            // Width is 80% of the display width; for example, 1080 px gives (int)(1080 * 0.8) =
            // 864 px.
            attributes.width = (int) (display.getWidth() * 0.8); // 宽度为屏幕的80%
            dialog.getWindow().setAttributes(attributes); // 设置生效
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
