/*
 * Shows the monitoring screen for one package. It reads a PostModel from the launching intent,
 * fills the package details, then loads the locally stored MonitorModel for that pkgId and shows
 * one of three panels according to its state: a spinner while the request is pending, video
 * previews, or a reason picker with an apply button. Videos are fetched as a chain over step codes
 * 34, 35, 36 and 37. downloadVideo skips steps with no stored path, fetchMonitorUrl asks the
 * server for a download URL, and downloadFile saves the mp4 and a JPEG frame on a background
 * thread and records both paths. proceedDownload then moves to the next step, and after 37 it
 * refreshes the previews and shows the video panel. The MonitorDao record for pkgId is the shared
 * state, and it is re-read at each step and on each tile click.
 */
package com.talvatia.courier.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvatia.courier.R;
import com.talvatia.courier.db.MonitorModel;
import com.talvatia.courier.model.PostModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;
import com.talvatia.courier.utils.MonitorFileUtil;

import app.courier.core.db.MonitorDao;
import app.courier.core.dialog.ConfirmDialog;
import app.courier.core.dialog.DialogHelper;
import app.common.core.dialog.TipDialog;
import app.network.ApiClient;
import app.network.ApiClient.ResultCallback;
import app.courier.core.ui.ApplyMonitorListener;
import app.util.TextFormatUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class MonitorDownActivity extends BaseActivity {
    /**
     * The package handed in under "key_model". Its pkgId keys every MonitorDao lookup and server
     * request here, so the launching intent must always carry it.
     */
    public PostModel postModel;

    public LinearLayout videoPanel;

    public ImageView inputOnePreview;
    public ImageView inputTwoPreview;
    public ImageView pickUpOnePreview;
    public ImageView pickUpTwoPreview;

    public boolean pendingRetry = false;
    /**
     * Label of the last tapped reason chip, sent as "content" by submitMonitorApplication. It
     * stays the empty string if the user applies without tapping a chip.
     */
    public String reasonText = "";

    /**
     * Applications left this week, filled only by loadRemainingCount, which runs only for state 3
     * records. While it is 0 the request button shows a toast instead of the confirm dialog.
     */
    public int remainingCount = 0;

    public TextView requestButton;
    public LinearLayout requestPanel;
    public ImageView loadingOne;
    public ImageView loadingTwo;

    public ImageView arrowView;
    /**
     * Tracks whether msgPanel is open. The arrow listener flips it together with the panel
     * visibility and the arrow icon, so the three stay in step.
     */
    public boolean msgExpanded = false;
    public ConstraintLayout msgPanel;

    public LinearLayout tipsPanel;
    public TextView reasonOpenEmpty;
    public TextView reasonFewPackage;
    public TextView reasonDenyPickUp;
    public TextView reasonNoRecord;
    public TextView reasonDamaged;
    public TextView reasonMismatch;
    public TextView reasonOther;

    public TextView pushTimeView;
    public TextView pickTimeView;
    public TextView qjValueView;
    public TextView waybillView;
    public TextView tipsCountView;
    public TextView phoneView;
    public TextView addressView;
    public TextView addressNameView;

    public ConstraintLayout reasonPanel;

    public ConstraintLayout inputOneLayout;
    public ConstraintLayout inputTwoLayout;

    public ConstraintLayout pickUpOneLayout;
    public ConstraintLayout pickUpTwoLayout;

    public TextView restRequestView;

    public ImageView inputOneImage;
    public ImageView inputTwoImage;
    public ImageView pickUpOneImage;
    public ImageView pickUpTwoImage;

    public LinearLayout inputOneEmpty;
    public LinearLayout inputTwoEmpty;
    public LinearLayout pickUpOneEmpty;
    public LinearLayout pickUpTwoEmpty;

    public LinearLayout requestContainer;
    public LinearLayout bottomBar;

    /**
     * Step codes for the download chain. The switches in downloadVideo, proceedDownload and
     * downloadFile match on the literals 34 to 37, so these fields must keep exactly these values.
     */
    public int stepInput34 = 34;
    public int stepInput35 = 35;
    public int stepPickUp34 = 36;
    public int stepPickUp35 = 37;
    /**
     * Sentinel produced by proceedDownload after step 37. No switch handles it; it only ends the
     * chain.
     */
    public int stepDone = 38;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_monitor_down, 0);

        findViewById(R.id.cl_back).setOnClickListener(v -> {
            finish();
        });

        // Every later line reads postModel without a null check, so a missing or mistyped extra
        // fails here on first use.
        postModel = (PostModel) getIntent().getSerializableExtra("key_model");

        // Must run before setListener and the setText calls below, because those use view fields
        // that init assigns.
        init();

        setListener();

        // Populate page
        waybillView.setText(postModel.postNo);

        phoneView.setText(TextFormatUtil.formatPhone(postModel.phone));

        // The plain area and host address fields win, and the temp variants are used only when the
        // plain ones are empty.
        String areaName = TextUtils.isEmpty(postModel.areaNm) ? postModel.tempAreaNm : postModel.areaNm;
        String hostAddress = TextUtils.isEmpty(postModel.hostAddr) ? postModel.tempHostAddrShort : postModel.hostAddr;

        addressView.setText(areaName);
        addressNameView.setText(hostAddress);

        pushTimeView.setText(postModel.inputTm);

        pickTimeView.setText(postModel.pickTm);

        qjValueView.setText(postModel.pickDesc);

        // Applying goes through a confirm dialog whose ApplyMonitorListener reaches
        // submitMonitorApplication via the static applyMonitor.
        requestButton.setOnClickListener(v -> {
            if (remainingCount > 0) {
                DialogHelper.showConfirmDialog(MonitorDownActivity.this, "确认申请", "是否申请包裹监控", "关闭", "确定",
                        new ApplyMonitorListener(this));
            } else {
                showToast("您本周已经没有次数。");
            }

        });

        bindReasonClicks();

        // With no stored record, no branch runs and the panels keep the visibilities set in the
        // layout.
        MonitorModel monitorModel = MonitorDao.getInstance().find(postModel.pkgId);
        if (monitorModel != null) {
            switch (monitorModel.state) {
                case 0: // applying
                    showRequestingPanel();
                    break;
                case 1: // has video
                    // One existing local file is enough to show the video panel without
                    // downloading. Otherwise the whole chain restarts from step 34 behind the
                    // spinner.
                    if (hasLocalVideo(monitorModel)) {
                        showVideoPanel();
                        stopLoadingAnimation();
                        refreshInputPictures();
                    } else {
                        showRequestingPanel();
                        downloadVideo(stepInput34);
                    }

                    break;
                case 2: // Retrying apply
                    showRequestingPanel();
                    requestMonitorRestart();
                    break;
                // Loads the weekly count, which decides whether the bottom bar with the apply
                // button stays visible, and shows the reason picker.
                case 3:
                    loadRemainingCount();
                    showReasonPanel();
                    break;
            }

        }

        restRequestView.setOnClickListener(v -> {

        });

        // One Intent is shared by the four tiles. Each click overwrites the "videoPath" extra just
        // before starting the player, so an earlier tile's path never leaks through.
        Intent intent = new Intent(this, VideoPlayActivity.class);

        inputOneLayout.setOnClickListener(v -> {
            // Re-reads the record at click time so that paths written by the background download
            // after onCreate are picked up. An empty path makes the tap do nothing.
            MonitorModel model = MonitorDao.getInstance().find(postModel.pkgId);

            if (!TextUtils.isEmpty(model.inputPath34)) {
                intent.putExtra("videoPath", model.inputPath34);
                startActivity(intent);
            }

        });

        inputTwoLayout.setOnClickListener(v -> {
            MonitorModel model = MonitorDao.getInstance().find(postModel.pkgId);

            if (!TextUtils.isEmpty(model.inputPath35)) {
                intent.putExtra("videoPath", model.inputPath35);
                startActivity(intent);
            }

        });

        pickUpOneLayout.setOnClickListener(v -> {
            MonitorModel model = MonitorDao.getInstance().find(postModel.pkgId);

            if (!TextUtils.isEmpty(model.pickUpPath34)) {
                intent.putExtra("videoPath", model.pickUpPath34);
                startActivity(intent);
            }

        });

        pickUpTwoLayout.setOnClickListener(v -> {
            MonitorModel model = MonitorDao.getInstance().find(postModel.pkgId);

            if (!TextUtils.isEmpty(model.pickUpPath35)) {
                intent.putExtra("videoPath", model.pickUpPath35);
                startActivity(intent);
            }

        });
    }

    @Override
    public void initContent() {

    }

    /**
     * Binds every view field. requestContainer and requestPanel are both bound to R.id.clRequest,
     * so they are the same view.
     */
    private void init() {
        videoPanel = findViewById(R.id.clVideo);
        requestButton = findViewById(R.id.tvRequest);
        reasonPanel = findViewById(R.id.clReason);

        tipsPanel = findViewById(R.id.llTipsCount);

        requestContainer = findViewById(R.id.clRequest);

        loadingOne = findViewById(R.id.ivOneOpen);
        loadingTwo = findViewById(R.id.ivTwoOpen);

        inputOnePreview = findViewById(R.id.ivInputOne);
        inputTwoPreview = findViewById(R.id.ivInputTwo);

        pickUpOnePreview = findViewById(R.id.ivPickUpOne);
        pickUpTwoPreview = findViewById(R.id.ivPickUpTwo);
        pickUpOnePreview = findViewById(R.id.ivPickUpOne);
        pickUpTwoPreview = findViewById(R.id.ivPickUpTwo);

        bottomBar = findViewById(R.id.llBottom);

        arrowView = findViewById(R.id.ivArrow);
        msgPanel = findViewById(R.id.clMsg);

        reasonOpenEmpty = findViewById(R.id.tvOpenNull);
        reasonFewPackage = findViewById(R.id.tvTakeFew);
        reasonDenyPickUp = findViewById(R.id.tvDenyPickUp);
        reasonNoRecord = findViewById(R.id.tvInputNRecord);
        reasonDamaged = findViewById(R.id.tvPacketDamaged);
        reasonMismatch = findViewById(R.id.tvPackageMismatch);
        reasonOther = findViewById(R.id.tvOther);

        requestPanel = findViewById(R.id.clRequest);

        tipsCountView = findViewById(R.id.tvTipsValue);

        pushTimeView = findViewById(R.id.push_time);
        pickTimeView = findViewById(R.id.pick_time);

        qjValueView = findViewById(R.id.tvQJValue);
        waybillView = findViewById(R.id.tvWayBill);

        phoneView = findViewById(R.id.phone_num_tv);
        addressView = findViewById(R.id.tvAddressValue);
        addressNameView = findViewById(R.id.tvAdressNameVaule);

        restRequestView = findViewById(R.id.tvRestRequest);

        inputOneLayout = findViewById(R.id.input34);
        inputTwoLayout = findViewById(R.id.input35);
        pickUpOneLayout = findViewById(R.id.pick34);
        pickUpTwoLayout = findViewById(R.id.pick35);

        inputOneImage = findViewById(R.id.imgInput34);
        inputTwoImage = findViewById(R.id.imgInput35);
        pickUpOneImage = findViewById(R.id.imgPickUp34);
        pickUpTwoImage = findViewById(R.id.imgPickUp35);

        inputOneEmpty = findViewById(R.id.llInput34);
        inputTwoEmpty = findViewById(R.id.llInput35);
        pickUpOneEmpty = findViewById(R.id.llPickUp34);
        pickUpTwoEmpty = findViewById(R.id.llPickUp35);
    }

    /**
     * The message panel toggle. Each tap inverts msgExpanded and swaps the arrow between its down
     * and up drawables.
     */
    private void setListener() {
        arrowView.setOnClickListener(v -> {
            if (msgExpanded) {
                msgPanel.setVisibility(View.GONE);
                msgExpanded = false;
                arrowView.setBackgroundResource(R.drawable.arrow_down_icon);
            } else {
                msgPanel.setVisibility(View.VISIBLE);
                msgExpanded = true;
                arrowView.setBackgroundResource(R.drawable.arrow_up_icon);
            }
        });
    }

    /**
     * Reason mode: the reason picker, the bottom bar and the tip count are shown, and the request
     * and video panels are hidden. It runs directly on the calling thread and is only called from
     * onCreate.
     */
    private void showReasonPanel() {
        reasonPanel.setVisibility(View.VISIBLE);
        requestContainer.setVisibility(View.GONE);
        videoPanel.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        tipsPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Each chip stores its own label in reasonText and passes an index from 1 to 7 that matches a
     * case in selectReason. A new chip therefore needs both a label and a new case.
     */
    private void bindReasonClicks() {

        reasonOpenEmpty.setOnClickListener(v -> {
            reasonText = "打开空箱";
            selectReason(1);
        });

        reasonFewPackage.setOnClickListener(v -> {
            reasonText = "少拿包裹";
            selectReason(2);
        });

        reasonDenyPickUp.setOnClickListener(v -> {
            reasonText = "否认取件";
            selectReason(3);
        });

        reasonNoRecord.setOnClickListener(v -> {
            reasonText = "投递没记录";
            selectReason(4);
        });

        reasonDamaged.setOnClickListener(v -> {
            reasonText = "包裹破损";
            selectReason(5);
        });

        reasonMismatch.setOnClickListener(v -> {
            reasonText = "错配包裹";
            selectReason(6);
        });

        reasonOther.setOnClickListener(v -> {
            reasonText = "其他";
            selectReason(7);
        });

    }

    /**
     * Resets all seven chips to the unselected background and black text, then highlights just the
     * chosen one. For example, tapping the damaged chip gives index 5, so only reasonDamaged gets
     * the blue border and white text. Any index outside 1 to 7 leaves every chip unselected.
     */
    private void selectReason(int index) {

        reasonOpenEmpty.setBackgroundResource(R.drawable.bg_monitor_reason_item);

        reasonFewPackage.setBackgroundResource(R.drawable.bg_monitor_reason_item);

        reasonDenyPickUp.setBackgroundResource(R.drawable.bg_monitor_reason_item);

        reasonNoRecord.setBackgroundResource(R.drawable.bg_monitor_reason_item);

        reasonDamaged.setBackgroundResource(R.drawable.bg_monitor_reason_item);

        reasonMismatch.setBackgroundResource(R.drawable.bg_monitor_reason_item);

        reasonOther.setBackgroundResource(R.drawable.bg_monitor_reason_item);

        reasonOpenEmpty.setTextColor(getResources().getColor(R.color.black));

        reasonFewPackage.setTextColor(getResources().getColor(R.color.black));

        reasonDenyPickUp.setTextColor(getResources().getColor(R.color.black));

        reasonNoRecord.setTextColor(getResources().getColor(R.color.black));

        reasonDamaged.setTextColor(getResources().getColor(R.color.black));

        reasonMismatch.setTextColor(getResources().getColor(R.color.black));

        reasonOther.setTextColor(getResources().getColor(R.color.black));

        switch (index) {


            case 1:
                reasonOpenEmpty.setBackgroundResource(R.drawable.bg_new_blue_border);

                reasonOpenEmpty.setTextColor(getResources().getColor(R.color.zwhite));
                break;
            case 2:
                reasonFewPackage.setBackgroundResource(R.drawable.bg_new_blue_border);

                reasonFewPackage.setTextColor(getResources().getColor(R.color.zwhite));
                break;
            case 3:
                reasonDenyPickUp.setBackgroundResource(R.drawable.bg_new_blue_border);

                reasonDenyPickUp.setTextColor(getResources().getColor(R.color.zwhite));
                break;
            case 4:
                reasonNoRecord.setBackgroundResource(R.drawable.bg_new_blue_border);

                reasonNoRecord.setTextColor(getResources().getColor(R.color.zwhite));
                break;
            case 5:
                reasonDamaged.setBackgroundResource(R.drawable.bg_new_blue_border);

                reasonDamaged.setTextColor(getResources().getColor(R.color.zwhite));
                break;
            case 6:
                reasonMismatch.setBackgroundResource(R.drawable.bg_new_blue_border);

                reasonMismatch.setTextColor(getResources().getColor(R.color.zwhite));
                break;
            case 7:
                reasonOther.setBackgroundResource(R.drawable.bg_new_blue_border);

                reasonOther.setTextColor(getResources().getColor(R.color.zwhite));
                break;
        }

    }

    /**
     * For each of the four slots, the stored JPEG is decoded into its preview only when the path
     * is non-empty and the file still exists; otherwise the image is hidden and the empty
     * placeholder is shown. It touches views, so callers on the download thread post it with
     * runOnUiThread.
     */
    private void refreshInputPictures() {

        MonitorModel monitorModel = MonitorDao.getInstance().find(postModel.pkgId);

        if (!TextUtils.isEmpty(monitorModel.inputPicUrl34)) {
            File file = new File(monitorModel.inputPicUrl34);

            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(monitorModel.inputPicUrl34);
                inputOnePreview.setImageBitmap(bitmap);

                inputOneImage.setVisibility(View.VISIBLE);
                inputOneEmpty.setVisibility(View.GONE);

            } else {

                inputOneImage.setVisibility(View.GONE);
                inputOneEmpty.setVisibility(View.VISIBLE);

            }

        } else {

            inputOneImage.setVisibility(View.GONE);
            inputOneEmpty.setVisibility(View.VISIBLE);

        }

        if (!TextUtils.isEmpty(monitorModel.inputPicUrl35)) {
            File file = new File(monitorModel.inputPicUrl35);

            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(monitorModel.inputPicUrl35);
                inputTwoPreview.setImageBitmap(bitmap);

                inputTwoImage.setVisibility(View.VISIBLE);
                inputTwoEmpty.setVisibility(View.GONE);

            } else {

                inputTwoImage.setVisibility(View.GONE);
                inputTwoEmpty.setVisibility(View.VISIBLE);

            }

        } else {

            inputTwoImage.setVisibility(View.GONE);
            inputTwoEmpty.setVisibility(View.VISIBLE);

        }

        if (!TextUtils.isEmpty(monitorModel.pickUpPicUrl34)) {
            File file = new File(monitorModel.pickUpPicUrl34);

            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(monitorModel.pickUpPicUrl34);
                pickUpOnePreview.
                        setImageBitmap(bitmap);

                pickUpOneImage.setVisibility(View.VISIBLE);
                pickUpOneEmpty.setVisibility(View.GONE);

            } else {

                pickUpOneImage.setVisibility(View.GONE);
                pickUpOneEmpty.setVisibility(View.VISIBLE);

            }

        } else {

            pickUpOneImage.setVisibility(View.GONE);
            pickUpOneEmpty.setVisibility(View.VISIBLE);

        }

        if (!TextUtils.isEmpty(monitorModel.pickUpPicUrl35)) {
            File file = new File(monitorModel.pickUpPicUrl35);

            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(monitorModel.pickUpPicUrl35);
                pickUpTwoPreview.setImageBitmap(bitmap);

                pickUpTwoImage.setVisibility(View.VISIBLE);
                pickUpTwoEmpty.setVisibility(View.GONE);

            } else {

                pickUpTwoImage.setVisibility(View.GONE);
                pickUpTwoEmpty.setVisibility(View.VISIBLE);

            }

        } else {

            pickUpTwoImage.setVisibility(View.GONE);
            pickUpTwoEmpty.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Looks up the server path stored for this step. When that path is empty, it recurses straight
     * to the next step without a network call. For example, a record with only pickUpUrl35 set
     * passes through 34, 35 and 36 synchronously and fetches only at 37. The input steps read
     * inputDownUrl fields, while the pick-up steps read pickUpUrl fields.
     */
    private void downloadVideo(int step) {
        MonitorModel monitorModel = MonitorDao.getInstance().find(postModel.pkgId);

        switch (step) {
            case 34:
                if (TextUtils.isEmpty(monitorModel.inputDownUrl34)) {
                    downloadVideo(stepInput35);
                } else {
                    fetchMonitorUrl(monitorModel.inputDownUrl34, step);
                }

                break;
            case 35:
                if (TextUtils.isEmpty(monitorModel.inputDownUrl35)) {
                    downloadVideo(stepPickUp34);
                } else {
                    fetchMonitorUrl(monitorModel.inputDownUrl35, step);
                }

                break;
            case 36:
                if (TextUtils.isEmpty(monitorModel.pickUpUrl34)) {
                    downloadVideo(stepPickUp35);
                } else {
                    fetchMonitorUrl(monitorModel.pickUpUrl34, step);
                }

                break;
            case 37:
                if (TextUtils.isEmpty(monitorModel.pickUpUrl35)) {
                    // An empty path at the last step ends the chain here exactly as
                    // proceedDownload does after 37. View work is posted to the UI thread because
                    // this can be reached from the download thread.
                    runOnUiThread(this::refreshInputPictures);
                    stopLoadingAnimation();
                    showVideoPanel();
                } else {
                    fetchMonitorUrl(monitorModel.pickUpUrl35, step);
                }

                break;

        }


    }

    /**
     * Request mode: only the request container is visible, and both spinners start. It is called
     * only from onCreate, on the main thread.
     */
    private void showRequestingPanel() {
        reasonPanel.setVisibility(View.GONE);
        requestContainer.setVisibility(View.VISIBLE);
        videoPanel.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        tipsPanel.setVisibility(View.GONE);

        startLoadingAnimation();
    }

    /**
     * Created once and shared by both spinner views, so starting it twice reuses the same
     * settings.
     */
    public RotateAnimation spinAnimation;

    private void startLoadingAnimation() {

        if (spinAnimation == null) {
            // One full turn about the view's centre every 1000 ms, repeating forever at constant
            // speed until clearAnimation.
            spinAnimation = new RotateAnimation(
                    0, 360,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f
            );
            spinAnimation.setDuration(1000);
            spinAnimation.setRepeatCount(Animation.INFINITE);
            spinAnimation.setInterpolator(new LinearInterpolator());
        }

        loadingOne.startAnimation(spinAnimation);
        loadingTwo.startAnimation(spinAnimation);

    }

    /**
     * Posted to the UI thread because it is called from the download thread through
     * proceedDownload and from request callbacks.
     */
    private void stopLoadingAnimation() {

        runOnUiThread(() -> {

            loadingOne.clearAnimation();
            loadingTwo.clearAnimation();

        });

    }

    /**
     * Same layout switch as the other panel methods, but posted with runOnUiThread because the
     * download chain calls it off the main thread.
     */
    private void showVideoPanel() {

        runOnUiThread(() -> {

            reasonPanel.setVisibility(View.GONE);
            requestContainer.setVisibility(View.GONE);
            videoPanel.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            tipsPanel.setVisibility(View.GONE);

        });
    }

    /**
     * Maps a finished step to the next one: 34 to 35, 35 to 36, 36 to 37, and 37 to stepDone.
     * Every outcome of a step (a saved file, a non-200 reply, an exception, an empty or failed URL
     * request) comes here, so one bad video never stops the later ones. Any other value passes
     * through unchanged into downloadVideo, whose switch ignores it.
     */
    private void proceedDownload(int step) {
        switch (step) {
            case 34:
                step = stepInput35;
                break;
            case 35:
                step = stepPickUp34;
                break;
            case 36:
                step = stepPickUp35;
                break;
            case 37:
                step = stepDone;
                break;
        }

        // After step 37 the chain is complete. This may run on the download thread, so
        // refreshInputPictures, stopLoadingAnimation and showVideoPanel post their view changes
        // with runOnUiThread.
        if (step != stepDone) {
            downloadVideo(step);

        } else {
            runOnUiThread(this::refreshInputPictures);
            stopLoadingAnimation();
            showVideoPanel();
        }
    }

    /**
     * Asks the server for the weekly application count and reads the "num" node. The tip text is
     * set from the raw value before parsing. For example, "2" shows the bar and sets
     * remainingCount to 2, and "0" hides the bar and sets it to 0. An empty or non-numeric value
     * makes the parse throw, which is swallowed, so remainingCount keeps its previous value.
     */
    private void loadRemainingCount() {
        HashMap<String, String> param = ApiClient.newParams();

        ApiClient.request(HttpUri.APPLY_MONITOR_BEFORE, param, new ResultCallback<XmlNodeData>() {
            @Override
            public void onRequestSuccess(HttpUri httpUri, XmlNodeData data) {

                try {
                    String count = data.getText("num");

                    tipsCountView.setText(String.format("您本周还有 %s 次申请查看监控权限", count));


                    if (!TextUtils.isEmpty(count)) {
                        int rest = Integer.parseInt(count);
                        bottomBar.setVisibility(rest > 0 ? View.VISIBLE : View.GONE);
                    }

                    remainingCount = Integer.valueOf(count);
                } catch (Exception e) {
                    return;
                }
            }

            @Override
            public void onRequestFailure(HttpUri httpUri, String rCode, String rDesc, XmlNodeData data) {
                // On failure the server's description is shown as a toast, and the count and bar
                // stay as they were.
                showToast(rDesc);
            }

            @Override
            public void onRequestStart(HttpUri httpUri, boolean showProgress) {

            }
        });
    }

    // Called from the apply confirmation listener.
    public static void applyMonitor(MonitorDownActivity activity) {
        // A static entry point so the confirm listener, which holds only the activity, can trigger
        // the private submit.
        activity.submitMonitorApplication();
    }

    /**
     * Sends pkgId plus the chosen reason label, which may be empty. The record for this package
     * must already exist, because success writes to it.
     */
    private void submitMonitorApplication() {
        HashMap<String, String> param = ApiClient.newParams();
        param.put("pkgId", postModel.pkgId);
        param.put("content", reasonText);


        ApiClient.request(HttpUri.APPLY_MONITOR, param, new ResultCallback<XmlNodeData>() {
            @Override
            public void onRequestSuccess(HttpUri httpUri, XmlNodeData data) {
                MonitorModel model = MonitorDao.getInstance().find(postModel.pkgId);
                // Marking the record as state 0 makes the next opening of this screen show the
                // requesting panel. Both dialog buttons then close the activity.
                model.state = 0;
                MonitorDao.getInstance().save(model);

                DialogHelper.showTipDialog(MonitorDownActivity.this, "监控申请中", "监控正在申请中,稍后再来查看", "确定", new TipDialog.Listener() {

                    @Override
                    public void onConfirm() {
                        finish();
                    }

                    @Override
                    public void onClose() {
                        finish();
                    }
                });


            }

            @Override
            public void onRequestFailure(HttpUri httpUri, String rCode, String rDesc, XmlNodeData data) {
                showToast(rDesc);
            }

            @Override
            public void onRequestStart(HttpUri httpUri, boolean showProgress) {

            }
        });
    }

    /**
     * The local state is set to 0 before the request is sent. If the request fails, the record is
     * put back to state 2 and the spinners stop.
     */
    private void requestMonitorRestart() {
        HashMap<String, String> param = ApiClient.newParams();

        param.put("pkgId", postModel.pkgId);

        MonitorModel model = MonitorDao.getInstance().find(postModel.pkgId);
        model.state = 0;
        MonitorDao.getInstance().save(model);

        // On success a confirm dialog is shown whose buttons do nothing, so the spinner keeps
        // turning until the screen is left.
        ApiClient.request(HttpUri.GET_RESTART_MONITOR, param, new ResultCallback<XmlNodeData>() {
            @Override
            public void onRequestSuccess(HttpUri httpUri, XmlNodeData data) {

                DialogHelper.showConfirmDialog(MonitorDownActivity.this, "监控申请中", "监控正在申请中,稍后再来查看", "关闭", "确定", new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {

                    }
                });


            }

            @Override
            public void onRequestFailure(HttpUri httpUri, String rCode, String rDesc, XmlNodeData data) {
                // The failure callback writes to the same record instance that was set to 0 above,
                // restoring state 2 so a later opening retries.
                model.state = 2;
                MonitorDao.getInstance().save(model);
                stopLoadingAnimation();
                showToast(rDesc);
            }

            @Override
            public void onRequestStart(HttpUri httpUri, boolean showProgress) {

            }
        });
    }

    /**
     * Each call starts its own thread, so the chain runs one file at a time, with each step
     * started by the previous thread's proceedDownload. The connect timeout is 5 s and the read
     * timeout 10 s. A non-200 reply or no usable folder skips to the next step without writing
     * anything.
     */
    private void downloadFile(String fileURL, String fileName, int step) {
        new Thread(() -> {
            HttpURLConnection conn = null;
            InputStream in = null;
            FileOutputStream out = null;

            try {
                URL url = new URL(fileURL);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(10000);

                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    proceedDownload(step);
                    return;
                }

                in = conn.getInputStream();

                File outFile = getMonitorFile(fileName);

                if (outFile == null) {
                    proceedDownload(step);
                    return;
                }


                out = new FileOutputStream(outFile);

                byte[] buffer = new byte[8192];
                int len;
                // Copies the body to disk in 8 KB chunks until read returns -1 at end of stream.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }

                // The record is re-read after the copy, so the write-back starts from the current
                // stored values and not a copy taken before the download.
                MonitorModel monitorModel = MonitorDao.getInstance().find(postModel.pkgId);

                // Pulls one frame from the saved video and stores it as a JPEG. That JPEG is what
                // refreshInputPictures later shows as the tile preview.
                Bitmap bitmap = MonitorFileUtil.getFrameFromLocalVideo(outFile.toString());
                String path = MonitorFileUtil.saveJpegToPrivateDir(bitmap);

                // Step 34 fills the inputPath34 and inputPicUrl34 pair, step 35 inputPath35 and
                // inputPicUrl35, step 36 pickUpPath34 and pickUpPicUrl34, and step 37 pickUpPath35
                // and pickUpPicUrl35.
                switch (step) {
                    case 34:
                        monitorModel.inputPath34 = outFile.toString();
                        monitorModel.inputPicUrl34 = path;
                        break;
                    case 35:
                        monitorModel.inputPath35 = outFile.toString();
                        monitorModel.inputPicUrl35 = path;
                        break;
                    case 36:
                        monitorModel.pickUpPath34 = outFile.toString();
                        monitorModel.pickUpPicUrl34 = path;
                        break;
                    case 37:
                        monitorModel.pickUpPath35 = outFile.toString();
                        monitorModel.pickUpPicUrl35 = path;
                        break;
                }

                MonitorDao.getInstance().save(monitorModel);

                proceedDownload(step);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, from a malformed URL through a write error, still advances the
                // chain.
                proceedDownload(step);
            } finally {
                // Runs on every path, including the early returns, so the stream, file and
                // connection opened so far are closed before the thread ends.
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                    if (conn != null) conn.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Trades the stored monitor path for a downloadable URL, which the server returns in the
     * "rDesc" node. An empty URL or a failed request skips to the next step.
     */
    private void fetchMonitorUrl(String path, int step) {
        HashMap<String, String> param = ApiClient.newParams();
        param.put("monitorPath", path);

        ApiClient.request(HttpUri.GET_MONITOR_URL, param, new ResultCallback<XmlNodeData>() {
            @Override
            public void onRequestSuccess(HttpUri httpUri, XmlNodeData data) {
                String fileURL = data.getText("rDesc");

                if (TextUtils.isEmpty(fileURL)) {
                    proceedDownload(step);

                    return;
                }

                // The name is the package id, an underscore and the current millisecond, so every
                // download gets a new file. For example, pkgId "P1" at 12345 ms gives
                // "P1_12345.mp4".
                String fileName = postModel.pkgId + "_" + System.currentTimeMillis() + ".mp4";

                downloadFile(fileURL, fileName, step);
            }

            @Override
            public void onRequestFailure(HttpUri httpUri, String rCode, String rDesc, XmlNodeData data) {
                proceedDownload(step);
            }

            @Override
            public void onRequestStart(HttpUri httpUri, boolean showProgress) {

            }
        });
    }


    /**
     * Files go in a "monitor" folder under MonitorFileUtil.MonitorPath, which is created on first
     * use. The method returns null only when that folder is missing and cannot be created.
     */
    private File getMonitorFile(String name) {
        File baseDir = new File(MonitorFileUtil.MonitorPath, "monitor");
        if (!baseDir.exists()) {
            if (!baseDir.mkdirs()) {
                return null;
            }
        }
        return new File(baseDir, name);
    }

    /**
     * Returns true as soon as any one of the four stored video paths names an existing regular
     * file, checking in step order. Empty paths are skipped, and any exception while checking
     * gives false.
     */
    private boolean hasLocalVideo(MonitorModel m) {
        try {
            if (!TextUtils.isEmpty(m.inputPath34)) {
                File f = new File(m.inputPath34);
                if (f.exists() && f.isFile()) return true;
            }
            if (!TextUtils.isEmpty(m.inputPath35)) {
                File f = new File(m.inputPath35);
                if (f.exists() && f.isFile()) return true;
            }
            if (!TextUtils.isEmpty(m.pickUpPath34)) {
                File f = new File(m.pickUpPath34);
                if (f.exists() && f.isFile()) return true;
            }
            if (!TextUtils.isEmpty(m.pickUpPath35)) {
                File f = new File(m.pickUpPath35);
                if (f.exists() && f.isFile()) return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
