package com.talvatia.courier.activity.deliver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.Image;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Size;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.baidu.vis.ocrgve.OcrgvesdkResponse;
import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.BaseActivity;
import com.talvatia.courier.activity.CabinetPackageActivity;
import com.talvatia.courier.activity.LoginActivity;
import com.talvatia.courier.activity.NewRechargeActivity;
import com.talvatia.courier.listener.DialogCallBack;
import com.talvatia.courier.model.Data;
import com.talvatia.courier.model.DeliverBoxModel;
import com.talvatia.courier.model.INF;
import com.talvatia.courier.model.MobinModel;
import com.talvatia.courier.model.OCRBaiduModel;
import com.talvatia.courier.model.OcrLoadModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;
import app.util.ActionLogger;
import com.talvatia.courier.utils.AesGcmUtil;
import com.talvatia.courier.utils.HeartBeatUtil;
import com.talvatia.courier.utils.IdentifyReportUtil;
import com.talvatia.courier.utils.MqttUtil;
import com.talvatia.courier.utils.NetworkSwitchStUtils;
import com.talvatia.courier.utils.OcrImageUpUtils;
import com.talvatia.courier.utils.PointUtil;
import com.talvatia.courier.utils.PredictorWrapper;
import app.util.PreferenceUtils;
import com.talvatia.courier.utils.SharedPreferencesUtil;
import com.talvatia.courier.utils.StringHandleUtil;
import app.util.TextFormatUtil;
import app.util.DeviceUtil;
import app.util.DurationTracker;
import app.util.DateUtils;
import app.util.Logger;
import app.util.DataUtils;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.chinese.ChineseTextRecognizerOptions;

import app.config.Session;
import ui.dialog.DefaultDialog;
import app.courier.core.dialog.ConfirmDialog;
import app.courier.core.dialog.DeliverErrorDialog;
import app.courier.common.dialog.DuplicatePhoneDialog;
import app.courier.core.dialog.NoticeDialog;
import app.courier.core.dialog.IntroDialog;
import app.courier.core.dialog.SpeedDialog;
import app.network.ApiClient;
import app.courier.common.ui.deliver.OcrFrameAnalyzer;
import app.courier.core.deliver.v2.OneToMoreListener;
import app.courier.core.deliver.v2.ShowIntroDialogRunnable;
import app.courier.core.deliver.v2.ShowSpeedDialogRunnable;
import app.courier.core.deliver.v2.SpeedDialogListener;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 扫码投递单条形码活动类
public class BarCodeGoogleScanAct extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "BarCodeAndPhoneScanAct"; // 日志标签
    public EditText waybillEt; // 运单号输入框
    public EditText phoneEt; // 手机号输入框
    public Button resetBtn; // 重置按钮
    public Button toFillInBtn; // 投递按钮
    public ImageView ivOneToMore; // 一格多投开关
    public ImageView ivSpeed; // 极速投递开关
    public ImageView ivLight; // 灯光图标
    public ImageView ivCleanW; // 清空运单号
    public ImageView ivCleanP; // 清空手机号
    /**
     * Set by the first bindToLifecycle call in initCamera, so it stays null until the provider
     * future completes; setTorch does nothing while it is null, and onDestroy drops it after
     * turning the torch off.
     */
    public Camera camera; // 摄像头实例
    public PreviewView previewView; // 相机预览
    public Spinner expressSpinner; // 快递公司选择
    /**
     * Created inside the camera listener in initCamera, before the analyzer is attached, and
     * reached from outside through the static getters; closed and set to null in onDestroy.
     */
    public TextRecognizer textRecognizer; // 文字识别
    public BarcodeScanner barcodeScanner; // 条码识别
    public ListenableFuture<ProcessCameraProvider> cameraProviderFuture; // 摄像头进程提供者
    public LinearLayout smallLinearLayout, llBig, llPackage;
    public ConstraintLayout clMiddle2Layout, smallRl, bigRl, bigRl2, middleRl, tinyRl;
    public ConstraintLayout clTiny, clSmall, clMiddle, clBig, clMid2, clBig2;
    public ConstraintLayout rootLayout; // 根布局
    public TextView tinyCountTv, tinyConTv, smallCountTv, smallConTv, middleTv, middleConTv, bigTv, bigConTv;
    public TextView middleTv2, middleConTv2, middleP2Tv, bigTv2, bigConTv2, bigP2Tv;
    public TextView tinyPriceTv, smallPriceTv, middlePriceTv, bigPriceTv;
    public TextView tinyTypeTv, smTypeTv, mdTypeTv, bigTypeTv, mdTypeTv2, bigTypeTv2;
    public TextView tinyLineTv, smLineTv, mdLineTv, bigLineTv, mdLineTv2, bigLine2Tv; // 线条视图
    public TextView titleTv, tvBack, tvOut, pddShowTv;
    public View rootView; // 根视图
    /**
     * Null until the first QRY_HOST_BOX_INF reply is mapped. While it is null, pickBoxType returns
     * 0, the box tiles show the shortage toast, and refreshBoxUi's lookup of counts throws into
     * its catch.
     */
    public DeliverBoxModel boxModel; // 盒型数据模型
    public DurationTracker timeOnPage;
    /**
     * Replaced by handleOcrResult with the model of the frame being handled. queryWaybillOcr
     * creates an empty one when a typed waybill arrives before any frame, so its later reads do
     * not hit null.
     */
    public OCRBaiduModel ocrModel; // 当前OCR识别结果
    public OCRBaiduModel lastOcrModel; // 上次OCR识别结果
    /**
     * Non-null only while a countdown runs. cancelCountDown sets it back to null, and that null is
     * what lets startCountDown build a new timer.
     */
    public CountDownTimer countDown; // 退出倒计时
    public CountDownTimer waitTimer;
    public MediaPlayer completeSound; // 完成提示音播放器
    public ByteBuffer yBuffer; // Y通道缓冲区
    public ByteBuffer uBuffer; // U通道缓冲区
    public ByteBuffer vBuffer; // V通道缓冲区
    public byte[] yuvBytes; // YUV字节数组
    /**
     * Holds the output of the last processOcrgvesdk call. clearOcrCache empties it after each
     * frame that onOcrResult handles.
     */
    public ArrayList<OcrgvesdkResponse> ocrResults; // OCR识别结果列表
    /**
     * Built on first use by showConfirmDialog and then reused, so its listeners are created once.
     * onDestroy cancels it.
     */
    public DefaultDialog exitConfirmDialog; // 确认结束投递弹窗
    /**
     * Set by requestWhiteCheck before the request. It also decides whether that request shows a
     * loading indicator.
     */
    public boolean needPhoneCheck; // 白名单校验通过后是否继续投递校验
    /**
     * True between onPause and onResume. While set, deliver sends nothing and a lookup reply does
     * not write its number into phoneEt.
     */
    public boolean paused;
    public boolean analyzing;
    public boolean bdOcrSuccess; // 百度OCR识别成功标识
    public boolean waybillValid; // 运单号是否有效
    /**
     * Taken from the QRY_OCR_MOBILE reply and copied into mobileSource. It is sent with the
     * delivery and passed to showInputHint by the phone watcher.
     */
    public int partnersCode; // 合作商代码
    /**
     * Read from preferences in onCreate with default "0". A value of "1" shows the one-to-more
     * toggle, and "0" makes buildMorePkgState send "0" whatever the toggle says. It must be set
     * before buildMorePkgState runs.
     */
    public String oneToMoreSwitch;
    /**
     * Chooses between the unselected and the selected background for the tiles in refreshBoxUi.
     * The box-info handler sets it to true for both layouts.
     */
    public boolean showNormalBox = true;
    /**
     * Sentinel compared with the boxAdjustAmt fields: an adjusted amount equal to this value shows
     * no adjusted price for that size, and any other value shows the struck original price beside
     * the adjusted one.
     */
    public int noAdjustAmount = 99999;
    /**
     * Numbers accepted by the whitelist check. It is filled and pruned in the
     * CHECK_HOST_WHITE_MOBILE callbacks and cleared in onDestroy; being a set, adding the same
     * number twice keeps one entry.
     */
    public final Set<String> checkedMobiles = new HashSet<>();
    /**
     * Set from the reply's sendFlag. When true, submitInput accepts the phone text as long as it
     * still equals lastMobileText, even when that text is masked.
     */
    public boolean mobileMatched = false; // 手机号匹配标识
    /**
     * Number returned by the last successful lookup. submitInput compares the phone field with it,
     * and showInputHint uses it to tell a returned masked number from a typed one.
     */
    public String lastMobileText = "";
    /**
     * 0 means no size chosen. refreshBoxUi maps 1 to big, 2 to middle, 3 to small and 4 to tiny,
     * and the deliver button stores the same code in Session.
     */
    public int boxType = 0; // 盒型
    /**
     * Start of the current lookup. It names the saved frame image and deliverData's file, and
     * reportIdentify measures the API duration from it.
     */
    public long startNanos = 0L;
    /**
     * Seconds elapsed in the current countdown. startCountDown resets it to 0 whenever it builds a
     * new timer.
     */
    public int tickCount = 0;
    public boolean resumed = true;
    /**
     * True on first entry and after the deliver button is pressed. The next onResume then clears
     * the inputs and restarts the countdown once, and sets it back to false.
     */
    public boolean needReset = true;
    /**
     * Guards deliver against a second submission. It is cleared on a delivery failure, on an
     * exception in submitDeliver, and in every onResume.
     */
    public boolean busy = false;
    /**
     * Time of the last handled delivery success. A further success within 1000 ms of it is ignored
     * by submitDeliver.
     */
    public long lastInputTime = 0L;
    /**
     * Waybill of the latest lookup, scanned or typed. The typed-waybill triggers skip a value
     * equal to it, and deliver clears it so the same waybill can be looked up again later.
     */
    public String lastScanWaybill = "";
    public boolean isWaybillInputFlag = false;
    public boolean lastWaybillInputFlag = false;
    public boolean phoneFocused = false; // 手机号输入框是否获取焦点
    /**
     * When waybillEt last lost focus. phoneEt gaining focus within 100 ms of it counts as a direct
     * move from the waybill field to the phone field.
     */
    public long lastFocusTime = 0L;
    public boolean isInterceptItem = false; // 是否拦截物品
    public String interveneDesc = ""; // 干预描述
    /**
     * True until the first box-info reply is handled. Until then pickBoxType uses the fixed small,
     * tiny, middle, big order instead of the saved box type.
     */
    public boolean firstBoxPick = true;
    /**
     * Set while a dialog from this screen waits for an answer. handleOcrResult starts no lookup
     * while it is true, and the back key clears it.
     */
    public boolean dialogShowing = false;
    /**
     * Persisted under speed_state_st_new. When true, an 11-character phone entry clicks the
     * deliver button by itself.
     */
    public boolean speedMode = false;
    /**
     * Persisted under oneToMoreStateNew. buildMorePkgState turns it into the morePkgKdySt
     * parameter.
     */
    public boolean oneToMoreMode = false;
    public boolean pendingFlag = false;
    /**
     * "1" marks that no waybill is active, and handleOcrResult treats it as a fresh state;
     * otherwise it holds the last waybill text. The waybillEt watcher overwrites it on each text
     * change, and a failed delivery or an opened result screen puts "1" back.
     */
    public String lastWaybill = "1";
    /**
     * showUnrecognized clears it after showing one dialog, and handleOcrResult sets it again
     * whenever it starts a lookup, so at most one such dialog appears per lookup.
     */
    public boolean autoCheckPending = true; // 是否允许弹出未识别提示
    /**
     * Lets handleOcrResult query a repeated waybill once more after its address is read. Further
     * repeats are dropped while it stays true.
     */
    public boolean duplicateOcr = false;
    /**
     * Counts lookups since the last upload and is stored on each pending record. onOcrResult also
     * uses a non-zero value to skip its recipient requirement, and submitDeliver resets it to 0
     * after uploading.
     */
    public int seqNo = 0;
    /**
     * Set by handleOcrResult. While true, each lookup reply adds a record to pendingData; it is
     * reset after the batch is uploaded.
     */
    public boolean waybillScanned = false;
    /**
     * Lookup records waiting for upload. submitDeliver hands them to OcrImageUpUtils as one INF
     * batch after a successful delivery and then clears the list.
     */
    public List<Data> pendingData = new ArrayList<>();
    /**
     * Working record filled by queryWaybillOcr and cloned into pendingData by the lookup
     * callbacks. onDestroy sets it to null, which is why its uses check for null first.
     */
    public Data deliverData = new Data();
    /**
     * Together with lastMlWaybill, the barcode pair last sent in modes 2, 12 and 3.
     * handleOcrResult drops frames that repeat the pair, and a reply with an expressFirm other
     * than "0" clears both.
     */
    public String lastPostNo = "";
    public String lastMlWaybill = "";
    /**
     * Read once from preferences with default 1. Values 2, 12 and 3 turn on the two-barcode
     * handling, 1 and 11 select the reporting branches in onOcrResult, and 3 adds both recognition
     * times in reportIdentify.
     */
    public int ocrMode = SharedPreferencesUtil.get("ocr_mode_st", 1);
    public ExecutorService executor = Executors.newFixedThreadPool(4); // 线程池
    public Handler handler = new Handler(Looper.getMainLooper()); // 主线程处理器
    public boolean cameraBound = false;
    public String platformCode = "";
    public long bdStartNanos = 0L; // 百度OCR开始纳秒时间
    public long lastSaveTime = 0L; // 上次保存时间
    /**
     * Read once when the activity is constructed and set as the host id on each identify report.
     */
    public String savedHostId = PreferenceUtils.getString(CustomApplication.getInstance(), "_hostId");
    /**
     * An InputFilter that returns "" drops the inserted text and one that returns null keeps it.
     * Only a source that is exactly one space is dropped, so pasting "AB 12" or calling setText
     * with spaces keeps them.
     */
    public InputFilter spaceFilter = (source, start, end, dest, dstart, dend) -> {
        // 仅拦截单独的空格键输入
        if (source.equals(" ")) {
            return "";
        }
        return null;
    };
    /**
     * Where the phone number came from: the lookup's partnersCode as text, or "201" for manual
     * entry. It is sent with the delivery and passed to the result screen.
     */
    public String mobileSource = "";
    /**
     * Sent with the delivery and passed to the result screen. It is cleared when a lookup starts,
     * when a lookup fills a number, and when an unmasked number is typed.
     */
    public String matchUniqueMobile = "";
    /**
     * True while the torch is off. The light button passes it to setTorch before flipping it.
     */
    public boolean lampOff = true;
    /**
     * Set when a lookup reply locks the number. ivCleanP refuses to clear the phone while it is
     * set, and the next lookup unlocks it and hides pddShowTv.
     */
    public boolean mobileLocked = false;
    public int screenHeight = 0; // 初始屏幕高度
    public int invalidCount = 0; // 无运单号但有收件信息的连续次数
    public String ocrFieldName = ""; // OCR识别字段名称

    // 以下静态方法供帧分析器调用
    public static int getOcrMode(BarCodeGoogleScanAct act) {
        return act.ocrMode;
    }

    public static TextRecognizer getTextRecognizer(BarCodeGoogleScanAct act) {
        return act.textRecognizer;
    }

    public static ByteBuffer getYBuffer(BarCodeGoogleScanAct act) {
        return act.yBuffer;
    }

    /**
     * Stores the buffer on the activity and returns the same reference, so a caller can assign and
     * use it in one expression.
     */
    public static ByteBuffer setYBuffer(BarCodeGoogleScanAct act, ByteBuffer buffer) {
        act.yBuffer = buffer;
        return buffer;
    }

    public static ByteBuffer getUBuffer(BarCodeGoogleScanAct act) {
        return act.uBuffer;
    }

    public static ByteBuffer setUBuffer(BarCodeGoogleScanAct act, ByteBuffer buffer) {
        act.uBuffer = buffer;
        return buffer;
    }

    public static ByteBuffer getVBuffer(BarCodeGoogleScanAct act) {
        return act.vBuffer;
    }

    public static ByteBuffer setVBuffer(BarCodeGoogleScanAct act, ByteBuffer buffer) {
        act.vBuffer = buffer;
        return buffer;
    }

    public static long getLastSaveTime(BarCodeGoogleScanAct act) {
        return act.lastSaveTime;
    }

    public static long setLastSaveTime(BarCodeGoogleScanAct act, long time) {
        act.lastSaveTime = time;
        return time;
    }

    public static BarcodeScanner getBarcodeScanner(BarCodeGoogleScanAct act) {
        return act.barcodeScanner;
    }

    public static void runBaiduOcr(BarCodeGoogleScanAct act, byte[] data, int width, int height, OCRBaiduModel model) {
        // Runs recognizeWithBaidu on the caller's thread and fills model in place. The call
        // returns only after the engine finishes with the frame.
        act.recognizeWithBaidu(data, width, height, model);
    }

    public static ExecutorService getExecutor(BarCodeGoogleScanAct act) {
        return act.executor;
    }

    public static void resetOcrCache(BarCodeGoogleScanAct act) {
        act.clearOcrCache();
    }

    public static Handler getHandler(BarCodeGoogleScanAct act) {
        return act.handler;
    }

    private void setTorch(boolean enable) {
        // camera is null until the provider future completes and after onDestroy, so the torch
        // request is skipped at those times.
        if (camera != null) {
            camera.getCameraControl().enableTorch(enable);
        }
    }

    private void playCompleteSound() {
        // A failure to start drops the player, so later calls skip the sound instead of failing
        // again.
        try {
            if (completeSound != null) {
                completeSound.start();
            }
        } catch (Exception e) {
            completeSound = null;
        }
    }

    // 按运单号查询OCR手机号
    private void queryWaybillOcr(String waybill, String mobileHint, boolean isManualInput) {
        // A new lookup first unlocks a number locked by the previous one and hides its display.
        // The reply then decides whether to lock again.
        if (mobileLocked) {
            mobileLocked = false;
            setNoteHidden(true);
        }
        String hostId = Session.getDeliver().hostId;
        // Built before waybill may be replaced below. The encrypted OCR fields are therefore
        // attached only when the scanned or typed waybill matches ocrModel's waybill.
        OcrLoadModel ocrLoadModel = buildOcrModel(waybill);
        isInterceptItem = false;
        // One timestamp ties together the saved frame, deliverData's file name and the API
        // duration in reportIdentify.
        startNanos = System.nanoTime();
        // Counts lookups since the last upload. Each pending record created in the callbacks
        // carries the count as it stands when its reply arrives.
        seqNo++;
        // A typed waybill can arrive before any frame was handled, so an empty model is created
        // here to keep the reads below from failing on null.
        if (ocrModel == null)
            ocrModel = new OCRBaiduModel();
        // The image file is named after startNanos with a .jpg suffix, which is the same name set
        // as fileNm on deliverData below.
        OcrImageUpUtils.saveBitmapGoogleToSDCard(ocrModel.getData(), ocrModel.getWidth(), ocrModel.getHeight(), startNanos);
        if (deliverData != null) {
            deliverData.setFileNm(startNanos + ".jpg");
            deliverData.setBdWaybill(ocrModel.getBdwaybill());
            deliverData.setMlWaybill(ocrModel.getMlwaybill());
            deliverData.setMobile(ocrModel.getRecipientPhone());
            deliverData.setUserNm(ocrModel.getRecipientName());
        }

        String mlWaybill = "";
        // In modes 2, 12 and 3, a scanned label whose two barcode readings differ sends the
        // getBdwaybill value as postNo and the getMlwaybill value as waybill. The pair is
        // remembered so handleOcrResult can drop repeat frames of it. Typed lookups keep their own
        // waybill.
        if (ocrMode == 2 || ocrMode == 12 || ocrMode == 3) {
            if (!ocrModel.getMlwaybill().equals(ocrModel.getBdwaybill()) && !isManualInput) {
                waybill = ocrModel.getBdwaybill();
                mlWaybill = ocrModel.getMlwaybill();
                lastPostNo = waybill;
                lastMlWaybill = mlWaybill;
            }
        }
        String mlOcr = "";
        if (!TextUtils.isEmpty(ocrModel.getMlkitString()))
            mlOcr = ocrModel.getMlkitString();
        // Same key as in buildOcrModel: the user id, a slash, then the host id twice. For example,
        // user "u1" and host "h2" give "u1/h2h2".
        String key = MqttUtil.mUserId + "/" + hostId + hostId;
        // Encrypts the raw ML Kit text and removes line breaks from the encrypted result before it
        // goes into the request.
        String ocrGoogleAddress = AesGcmUtil.eccrypt(hostId, key, mlOcr).replace("\n", "");
        ApiClient.request(HttpUri.QRY_OCR_MOBILE)
                .param("hostId", hostId)
                .param("postNo", waybill)
                .param("waybill", mlWaybill)
                .param("ocrGoogleAddress", ocrGoogleAddress)
                .param("ocrMobile", ocrLoadModel.getOcrMobile())
                .param("ocrUserNm", ocrLoadModel.getOcrUserNm())
                .param("ocrAddress", ocrLoadModel.getOcrAddress())
                .param("ocrPriMobile", ocrLoadModel.getOcrPriMobile())
                .param("ocrSendMobile", ocrLoadModel.getOcrSendMobile())
                .param("ocrSendName", ocrLoadModel.getOcrSendName())
                .param("ocrSendAddress", ocrLoadModel.getOcrSendAddress())
                .param(PointUtil.location, "BarCodeAndPhoneScanAct")
                .callback(new ApiClient.ResultCallback<XmlNodeData>() {
                    @Override
                    public void onRequestFailure(HttpUri uri, String errCode, String message, XmlNodeData node) {
                        playCompleteSound();
                        // With no server waybill in a failure, a scanned label still becomes a
                        // pending record, built from lastScanWaybill.
                        if (waybillScanned) {
                            if (deliverData != null) {
                                deliverData.setWaybill(lastScanWaybill);
                                // The transaction number is the current epoch milliseconds
                                // followed by a 7-digit random number, joined as text.
                                deliverData.setTransNo("" + System.currentTimeMillis() + OcrImageUpUtils.generate7DigitRandomNumber());
                                deliverData.setSeqNo(seqNo);
                                deliverData.setTp(0);
                                pendingData.add(deliverData.clone());
                            }
                        }

                        // With the match cleared, submitInput accepts only a phone that passes
                        // isPhoneNumber. The next lookup starts from empty source fields.
                        mobileMatched = false;
                        lastMobileText = "";
                        mobileSource = "";
                        matchUniqueMobile = "";
                        phoneEt.requestFocus();
                        // Puts the scanned waybill back if the field was cleared or edited while
                        // the request ran, and moves the cursor to the end.
                        if (!TextUtils.isEmpty(lastScanWaybill)) {
                            if (!lastScanWaybill.equals(waybillEt.getText().toString())) {
                                waybillEt.setText(lastScanWaybill);
                                waybillEt.setSelection(waybillEt.getText().toString().length());
                            }
                        }
                        reportIdentify("", 8, message, lastScanWaybill, "", true);
                        showToast("未获取号码，请确认运单号无误");
                    }

                    @Override
                    public void onRequestSuccess(HttpUri uri, XmlNodeData node) {
                        playCompleteSound();
                        String mobile = node.getText("mobile");
                        String sendFlag = node.getText("sendFlag");
                        String postNo = node.getText("postNo");
                        String notMobileDesc = node.getText("notMobileDesc");
                        String expressFirm = node.getText("expressFirm");
                        String waybillNo;
                        // A server postNo wins over the scanned text. setText also fires the
                        // waybillEt watcher, which copies the text into lastWaybill.
                        if (!TextUtils.isEmpty(postNo)) {
                            waybillEt.setText(postNo);
                            waybillNo = postNo;
                        } else {
                            waybillEt.setText(lastScanWaybill);
                            waybillNo = lastScanWaybill;
                        }
                        // A firm other than "0" clears the remembered barcode pair, so
                        // handleOcrResult stops dropping frames that repeat it. The spinner then
                        // moves to the firm's position in expressFromKey.
                        if (!TextUtils.isEmpty(expressFirm)) {
                            if (!expressFirm.equals("0")) {
                                lastPostNo = "";
                                lastMlWaybill = "";
                            }
                            int index = Arrays.asList(OcrImageUpUtils.expressFromKey).indexOf(expressFirm);
                            expressSpinner.setSelection(index, true);
                        }

                        if (!TextUtils.isEmpty(notMobileDesc)) {
                            showToast(notMobileDesc);
                        }

                        // partnersCode serves as the mobile source sent with the delivery, until
                        // the user types a number, which switches it to "201".
                        partnersCode = node.getInteger("partnersCode");
                        mobileSource = "" + partnersCode;
                        if (!TextUtils.isEmpty(mobile)) {
                            lastMobileText = mobile;
                        } else {
                            showToast("未获取号码，请确认运单号无误");
                        }
                        // An empty sendFlag keeps the previous match flag. Otherwise only the
                        // exact text "true" marks the number as matched.
                        if (!TextUtils.isEmpty(sendFlag)) {
                            mobileMatched = sendFlag.equals("true");
                        }

                        // An unmatched reply clears any number already in the phone field.
                        if (!mobileMatched)
                            phoneEt.setText("");
                        // Code 2 marks the parcel as intercepted, so submitInput asks for
                        // confirmation showing interveneDesc. Code 1 with a description only shows
                        // it. An empty description keeps the earlier interveneDesc.
                        int interveneCode = node.getInteger("interveneCode");
                        String desc = node.getText("interveneDesc");
                        Logger.debug("dev", "interveneCode:" + interveneCode + ",interveneDesc:" + desc);
                        if (interveneCode == 2) {
                            isInterceptItem = true;
                            if (!TextUtils.isEmpty(desc)) {
                                interveneDesc = desc;
                            }
                        } else if (interveneCode == 1 && !TextUtils.isEmpty(desc)) {
                            showToast(desc);
                        }
                        // While paused, the number is not written into phoneEt, even though
                        // lastMobileText and the match flag have already been updated.
                        if (!paused && !TextUtils.isEmpty(mobile)) {
                            if (TextUtils.isEmpty(postNo)) {
                                phoneEt.setText(mobile);
                                phoneEt.setSelection(phoneEt.getText().toString().length());
                            } else {
                                // waybillEt was just set to postNo, so the two differ only when
                                // the field's filter or the trim changed it, for example a postNo
                                // longer than the 30-character LengthFilter. In that case the user
                                // confirms the number in a dialog.
                                String showWayBillNum = waybillEt.getText().toString().trim();
                                if (postNo.equals(showWayBillNum)) {
                                    phoneEt.setText(mobile);
                                    phoneEt.setSelection(phoneEt.getText().toString().length());
                                } else {
                                    dialogShowing = true;
                                    DuplicatePhoneDialog duplicatePhoneDialog = new DuplicatePhoneDialog(
                                            BarCodeGoogleScanAct.this, showWayBillNum, mobile);
                                    duplicatePhoneDialog.setListener(new DuplicatePhoneDialog.Listener() {
                                        @Override
                                        public void onConfirm() {
                                            dialogShowing = false;
                                            phoneEt.setText(mobile);
                                            phoneEt.setSelection(phoneEt.getText().toString().length());
                                        }

                                        @Override
                                        public void onCancel() {
                                            dialogShowing = false;
                                            // Cancelling clears both fields, which also resets
                                            // lastWaybill through the waybill watcher.
                                            waybillEt.setText("");
                                            phoneEt.setText("");
                                        }
                                    });
                                    duplicatePhoneDialog.show();
                                }
                            }
                            matchUniqueMobile = "";
                        }
                        // 88开头的主机且合作商为9时锁定号码
                        if (!TextUtils.isEmpty(mobile) && hostId.startsWith("88")) {
                            if (partnersCode == 9) {
                                mobileLocked = true;
                                setNoteHidden(false);
                                pddShowTv.setText(mobile);
                            }
                        }

                        // On success the pending record carries the waybill actually shown: postNo
                        // when present, else the scanned text.
                        if (waybillScanned) {
                            if (deliverData != null) {
                                deliverData.setWaybill(waybillNo);
                                deliverData.setTransNo("" + System.currentTimeMillis() + OcrImageUpUtils.generate7DigitRandomNumber());
                                deliverData.setSeqNo(seqNo);
                                deliverData.setTp(0);
                                pendingData.add(deliverData.clone());
                            }
                        }

                        // Without a returned number, focus moves to phoneEt for manual entry.
                        if (TextUtils.isEmpty(mobile)) {
                            phoneEt.requestFocus();
                        }
                        String reportWaybill = TextUtils.isEmpty(postNo) ? lastScanWaybill : postNo;
                        reportIdentify(mobile, 0, "", reportWaybill, expressFirm, true);
                    }

                    @Override
                    public void onRequestStart(HttpUri uri, boolean showLoading) {

                    }
                }).send();
    }

    private void reportIdentify(String waybillRes, int code, String desc, String postNo, String expressFirm, boolean isHit) {
        // Builds one identify report from ocrModel and the lookup result. It returns early without
        // an ocrModel, and any exception while building or sending the report is caught here, so
        // it does not reach the lookup callbacks.
        try {
            if (ocrModel == null)
                return;

            // The API duration runs from the startNanos set by queryWaybillOcr until now.
            long time = DateUtils.duration(startNanos);
            MobinModel.BizBean bizBean = new MobinModel.BizBean();
            bizBean.setBdwaybill(ocrModel.getBdwaybill());
            bizBean.setBDOcr(ocrModel.getRecipientPhone());

            bizBean.setMlwaybill(ocrModel.getMlwaybill());
            bizBean.setWaybill(postNo);
            bizBean.setWaybillRes(waybillRes);
            bizBean.setMLOcr(ocrModel.getMlkitString());
            bizBean.setUserid(Session.getUser().idNo);
            bizBean.setMobile(Session.getUser().loginId);

            bizBean.setDurationML(ocrModel.getDurationML());
            bizBean.setDurationBD(ocrModel.getDurationBD());
            bizBean.setDurationAPI(time);

            bizBean.setExpressFirm(expressFirm);

            bizBean.setStartTime(PointUtil.getTimeStr(ocrModel.getStartTimeString()));
            bizBean.setEndTime(PointUtil.getTimeStr(System.currentTimeMillis()));
            bizBean.setMLOcr(ocrModel.getMlkitString());
            // In mode 3 the two recognition times add up; otherwise the longer one counts. For
            // example, ML 120 and BD 300 give 420 in mode 3 and 300 otherwise. The report's total
            // adds the API time to that.
            long ocrCost;
            if (ocrMode == 3) {
                ocrCost = ocrModel.getDurationML() + ocrModel.getDurationBD();
            } else if (ocrModel.getDurationBD() > ocrModel.getDurationML()) {
                ocrCost = ocrModel.getDurationBD();
            } else {
                ocrCost = ocrModel.getDurationML();
            }
            MobinModel model = new MobinModel("mobin", code, desc, ocrCost + time,
                    bizBean, ocrMode);
            model.setOcrTransNo(OcrImageUpUtils.generate7DigitRandomNumberToString());
            model.setHostId(savedHostId);
            IdentifyReportUtil.onEvnet(model, isHit);
        } catch (Exception e) {

        }
    }

    private void refreshBoxUi() {
        // First resets every tile, count, price, type label and divider to the unselected look, so
        // only the branches below decide what is highlighted.
        clTiny.setBackgroundResource(R.drawable.bg_scan_box_normal_shape);
        clSmall.setBackgroundResource(R.drawable.bg_scan_box_normal_shape);
        clMiddle.setBackgroundResource(R.drawable.bg_scan_box_normal_shape);
        clBig.setBackgroundResource(R.drawable.bg_scan_box_normal_shape);
        clMid2.setBackgroundResource(R.drawable.bg_scan_box_normal_shape);
        clBig2.setBackgroundResource(R.drawable.bg_scan_box_normal_shape);

        int unselectedTextColor = getResources().getColor(R.color.black);
        tinyCountTv.setTextColor(unselectedTextColor);
        smallCountTv.setTextColor(unselectedTextColor);
        middleTv.setTextColor(unselectedTextColor);
        bigTv.setTextColor(unselectedTextColor);
        middleTv2.setTextColor(unselectedTextColor);
        bigTv2.setTextColor(unselectedTextColor);

        int priceColor = getResources().getColor(R.color.color_8E8E93);
        tinyPriceTv.setTextColor(priceColor);
        smallPriceTv.setTextColor(priceColor);
        middlePriceTv.setTextColor(priceColor);
        middleP2Tv.setTextColor(priceColor);
        bigPriceTv.setTextColor(priceColor);
        bigP2Tv.setTextColor(priceColor);

        int conColor = getResources().getColor(R.color.zwhite);
        tinyConTv.setTextColor(conColor);
        smallConTv.setTextColor(conColor);
        middleConTv.setTextColor(conColor);
        middleConTv2.setTextColor(conColor);
        bigConTv.setTextColor(conColor);
        bigConTv2.setTextColor(conColor);

        int typeColor = getResources().getColor(R.color.black);
        tinyTypeTv.setTextColor(typeColor);
        smTypeTv.setTextColor(typeColor);
        mdTypeTv.setTextColor(typeColor);
        mdTypeTv2.setTextColor(typeColor);
        bigTypeTv.setTextColor(typeColor);
        bigTypeTv2.setTextColor(typeColor);

        int lineColor = getResources().getColor(R.color.color_8E8E93);
        tinyLineTv.setBackgroundColor(lineColor);
        smLineTv.setBackgroundColor(lineColor);
        mdLineTv.setBackgroundColor(lineColor);
        mdLineTv2.setBackgroundColor(lineColor);
        bigLineTv.setBackgroundColor(lineColor);
        bigLine2Tv.setBackgroundColor(lineColor);

        // showNormalBox picks the base background for the tiles before the chosen size is
        // highlighted.
        if (showNormalBox) {
            clSmall.setBackgroundResource(R.drawable.bg_scan_box_normal_shape);
            clMiddle.setBackgroundResource(R.drawable.bg_scan_box_normal_shape);
            clMid2.setBackgroundResource(R.drawable.bg_scan_box_normal_shape);
            clBig.setBackgroundResource(R.drawable.bg_scan_box_normal_shape);
            clBig2.setBackgroundResource(R.drawable.bg_scan_box_normal_shape);
        } else {
            clTiny.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
            clSmall.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
            clMiddle.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
            clMid2.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
            clBig.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
            clBig2.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
        }

        // 当前选中的盒型使用选中颜色
        switch (boxType) {
            case 1: // 大盒
                clBig.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
                clBig2.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
                int selectedTextColor = getResources().getColor(R.color.zwhite);
                bigTv.setTextColor(selectedTextColor);
                bigPriceTv.setTextColor(selectedTextColor);
                bigTypeTv.setTextColor(selectedTextColor);
                bigTv2.setTextColor(selectedTextColor);
                bigP2Tv.setTextColor(selectedTextColor);
                bigTypeTv2.setTextColor(selectedTextColor);
                bigLineTv.setBackgroundColor(getResources().getColor(R.color.zwhite));
                bigLine2Tv.setBackgroundColor(getResources().getColor(R.color.zwhite));
                break;
            case 2: // 中盒
                clMiddle.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
                clMid2.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
                selectedTextColor = getResources().getColor(R.color.zwhite);
                middleTv.setTextColor(selectedTextColor);
                middlePriceTv.setTextColor(selectedTextColor);
                mdTypeTv.setTextColor(selectedTextColor);
                middleTv2.setTextColor(selectedTextColor);
                middleP2Tv.setTextColor(selectedTextColor);
                mdTypeTv2.setTextColor(selectedTextColor);
                mdLineTv.setBackgroundColor(getResources().getColor(R.color.zwhite));
                mdLineTv2.setBackgroundColor(getResources().getColor(R.color.zwhite));
                break;
            case 3: // 小盒
                clSmall.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
                selectedTextColor = getResources().getColor(R.color.zwhite);
                smallCountTv.setTextColor(selectedTextColor);
                smallPriceTv.setTextColor(selectedTextColor);
                smTypeTv.setTextColor(selectedTextColor);
                smLineTv.setBackgroundColor(getResources().getColor(R.color.zwhite));
                break;
            case 4: // 小小盒
                clTiny.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
                selectedTextColor = getResources().getColor(R.color.zwhite);
                tinyCountTv.setTextColor(selectedTextColor);
                tinyPriceTv.setTextColor(selectedTextColor);
                tinyTypeTv.setTextColor(selectedTextColor);
                tinyLineTv.setBackgroundColor(getResources().getColor(R.color.zwhite));
                break;
        }

        // With no size chosen, the first size that has boxes, checked in tiny, small, middle, big
        // order, is shown highlighted without changing boxType, so the deliver button still asks
        // for a choice. If boxModel is null, the access throws and the catch also skips the
        // countdown restart.
        try {
            if (boxType == 0) { // 如果boxType为0，表示用户未选择盒型
                if (boxModel.tinyBoxCount > 0) {
                    tinyRl.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
                    tinyCountTv.setTextColor(getResources().getColor(R.color.zwhite));
                    tinyPriceTv.setTextColor(getResources().getColor(R.color.zwhite));
                    tinyTypeTv.setTextColor(getResources().getColor(R.color.zwhite));
                } else if (boxModel.smlBoxCount > 0) {
                    smallRl.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
                    smallCountTv.setTextColor(getResources().getColor(R.color.zwhite));
                    smallPriceTv.setTextColor(getResources().getColor(R.color.zwhite));
                    smTypeTv.setTextColor(getResources().getColor(R.color.zwhite));
                } else if (boxModel.midBoxCount > 0) {
                    middleRl.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
                    clMiddle2Layout.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
                    middleTv.setTextColor(getResources().getColor(R.color.zwhite));
                    middlePriceTv.setTextColor(getResources().getColor(R.color.zwhite));
                    mdTypeTv.setTextColor(getResources().getColor(R.color.zwhite));
                    middleTv2.setTextColor(getResources().getColor(R.color.zwhite));
                    middleP2Tv.setTextColor(getResources().getColor(R.color.zwhite));
                    mdTypeTv2.setTextColor(getResources().getColor(R.color.zwhite));
                } else if (boxModel.bigBoxCount > 0) {
                    bigRl.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
                    bigRl2.setBackgroundResource(R.drawable.bg_scan_box_selsect_shape);
                    bigTv.setTextColor(getResources().getColor(R.color.zwhite));
                    bigPriceTv.setTextColor(getResources().getColor(R.color.zwhite));
                    bigTypeTv.setTextColor(getResources().getColor(R.color.zwhite));
                    bigTv2.setTextColor(getResources().getColor(R.color.zwhite));
                    bigP2Tv.setTextColor(getResources().getColor(R.color.zwhite));
                    bigTypeTv2.setTextColor(getResources().getColor(R.color.zwhite));
                }
            }

            // Choosing or refreshing a box counts as activity, so the logout countdown starts
            // over.
            restartCountDown(); // 重新启动倒计时
        } catch (Exception ignored) {

        }
    }

    private void showNotify(String notifyBoxOpen) {
        // A non-empty notice text gets a confirm dialog whose confirm logs out. An empty one falls
        // back to the plain exit confirmation.
        if (!TextUtils.isEmpty(notifyBoxOpen)) {
            ConfirmDialog noticeDialog = new ConfirmDialog(this, "", notifyBoxOpen);
            noticeDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {

                @Override
                public void onConfirm() {
                    logout(false);
                }

                @Override
                public void onCancel() {

                }
            });
            // Shown through runOnUiThread so the method also works when called from a callback off
            // the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noticeDialog.show();
                }
            });
        } else {
            showConfirmDialog();
        }
    }

    private void showNotice(String notifyBoxOpen) {
        // Display-only notice: both callbacks are empty, so closing the dialog changes no state.
        NoticeDialog noticeDialog = new NoticeDialog(this, notifyBoxOpen);
        noticeDialog.setCallBack(new DialogCallBack() {
            @Override
            public void canner() {

            }

            @Override
            public void confirm() {

            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noticeDialog.show();
            }
        });
    }

    public void showToast(String hint) {
        super.showToast(hint);
    }

    /**
     * cancelCountDown sets the timer to null, so the following startCountDown passes its null
     * check and begins a new 180-second run from zero ticks.
     */
    private void restartCountDown() {
        // 重新开始计时
        if (countDown == null) {
            startCountDown();
        } else {
            cancelCountDown();
            startCountDown();
        }
    }

    /**
     * Sends the delivery with box type, waybill and number read back from Session, so deliver and
     * onClick must have stored them first. typeFlag 1 sends inputType "31" and any other value
     * sends "32".
     */
    private void submitDeliver() {
        try {
            // Computed before the request is built. It reads boxModel for the chosen size, so box
            // info must already be loaded.
            String morePkgKdySt = buildMorePkgState();
            ApiClient.request(HttpUri.KDY_APP_DELIVER_PKG)
                    .showLoading(true)
                    .param("hostId", Session.getDeliver().hostId)
                    .param("boxType", Session.getDeliver().getBoxType() + "")
                    .param("rcvMobile", Session.getDeliver().getMobileStr())
                    .param("postNo", Session.getDeliver().getWaybill())
                    .param("inputType", (Session.getDeliver().typeFlag == 1 ? "31" : "32"))
                    .param("mobileSource", mobileSource)
                    .param("partnersCode", partnersCode + "")
                    .param("morePkgKdySt", morePkgKdySt)
                    .param("matchUniqueMobile", matchUniqueMobile)
                    .callback(new ApiClient.ResultCallback<XmlNodeData>() {
                        @Override
                        public void onRequestStart(HttpUri uri, boolean showLoading) {

                        }

                        @Override
                        public void onRequestFailure(HttpUri uri, String errCode, String message, XmlNodeData node) {
                            // A failure frees the busy guard and resets lastWaybill to "1", so the
                            // same label can be scanned and looked up again.
                            busy = false;
                            lastWaybill = "1";
                            // Error 503 only shows a long toast. Other errors open a dialog whose
                            // confirm clears both inputs and whose cancel keeps them.
                            if (errCode.equals("503")) {
                                Toast.makeText(BarCodeGoogleScanAct.this, message, Toast.LENGTH_LONG).show();
                            } else {
                                dialogShowing = true;
                                DeliverErrorDialog deliverErrorDialog = new DeliverErrorDialog(BarCodeGoogleScanAct.this, message, errCode);
                                deliverErrorDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        waybillEt.setText("");
                                        phoneEt.setText("");
                                        dialogShowing = false;
                                    }

                                    @Override
                                    public void onCancel() {
                                        dialogShowing = false;
                                    }
                                });
                                deliverErrorDialog.show();
                            }
                        }

                        @Override
                        public void onRequestSuccess(HttpUri uri, XmlNodeData node) {
                            // Balances are copied into the user session before the result screen
                            // opens.
                            Session.getUser().userBanlance = node.getText("availableBalance");
                            Session.getUser().marketingBalance = node.getText("marketingBalance");

                            DeliverBoxModel deliverModel = DataUtils.toBean(node, DeliverBoxModel.class);

                            // Stops the logout countdown and logs the page event for this kind of
                            // delivery.
                            cancelCountDown();
                            trackPageEvent();
                            long currTime = System.currentTimeMillis();
                            // A success within 1000 ms of the last handled one is ignored, so it
                            // neither uploads nor opens another result screen. For example,
                            // successes at t and t+600 ms open one screen; only a handled success
                            // updates lastInputTime.
                            if (currTime - lastInputTime > 1000) {
                                // Pending OCR records go to OcrImageUpUtils as one INF batch with
                                // version, host and token. The list, scan flag and counter are
                                // then reset for the next parcel.
                                if (pendingData != null && pendingData.size() > 0) {
                                    INF inf = new INF();
                                    inf.setDatas(pendingData);
                                    inf.setVer(DeviceUtil.versionCode + "");
                                    inf.setClient("0");
                                    inf.setHostId(Session.getDeliver().hostId);
                                    inf.setToken(PreferenceUtils.getString(CustomApplication.getInstance(), "_token"));
                                    OcrImageUpUtils.addUploadFile(inf);
                                    pendingData.clear();
                                    waybillScanned = false;
                                    seqNo = 0;
                                }
                                lastInputTime = currTime;
                                // Resets the scan sentinel, so the next label starts fresh when
                                // the user comes back to this screen.
                                lastWaybill = "1";
                                // OpenBoxResultAct receives the box number, the mapped box model
                                // and this delivery's source and mode flags.
                                Intent intent = new Intent(BarCodeGoogleScanAct.this, OpenBoxResultAct.class);
                                intent.putExtra("isSuccess", true);
                                intent.putExtra("boxNo", node.getText("boxNo"));
                                intent.putExtra("_deliverModel", deliverModel);
                                intent.putExtra("mobileSource", mobileSource);
                                intent.putExtra("matchUniqueMobile", matchUniqueMobile);
                                intent.putExtra("isInterceptItem", isInterceptItem);
                                intent.putExtra("isToSpeed", speedMode);
                                intent.putExtra("morePkgFlag", deliverModel.morePkgFlag);
                                startActivity(intent);
                            }
                        }
                    })
                    .send();

        } catch (Exception e) {
            // An exception while building the request frees the busy guard so the user can try
            // again.
            busy = false;
        }
    }

    /**
     * Returns a size code from boxModel: reserved sizes first, then contracted sizes, each tried
     * in small, tiny, middle, big order, then any size with boxes. It returns 0 when boxModel is
     * null, when nothing matches or when an exception is caught. For example, no small boxes, tiny
     * count 2 with a tiny reservation and middle count 3 give 4.
     */
    private int pickBoxType() {
        try {
            if (boxModel == null)
                return 0;
            if (boxModel.smlBoxCount > 0 && boxModel.reserveSmlBox > 0)
                return 3;
            else if (boxModel.tinyBoxCount > 0 && boxModel.reserveTinyBox > 0)
                return 4;
            else if (boxModel.midBoxCount > 0 && boxModel.reserveMidBox > 0)
                return 2;
            else if (boxModel.bigBoxCount > 0 && boxModel.reserveBigBox > 0)
                return 1;
            else if (boxModel.smlBoxCount > 0 && boxModel.conSmlBox > 0)
                return 3;
            else if (boxModel.tinyBoxCount > 0 && boxModel.conTinyBox > 0)
                return 4;
            else if (boxModel.midBoxCount > 0 && boxModel.conMidBox > 0)
                return 2;
            else if (boxModel.bigBoxCount > 0 && boxModel.conBigBox > 0)
                return 1;
            else if (firstBoxPick) { // 首次进入按小、小小、中、大的顺序选
                if (boxModel.smlBoxCount > 0)
                    return 3;
                else if (boxModel.tinyBoxCount > 0)
                    return 4;
                else if (boxModel.midBoxCount > 0)
                    return 2;
                else if (boxModel.bigBoxCount > 0)
                    return 1;
            } else { // 非首次进入，优先选上次选中的
                // Later picks keep Session's saved type while that size still has boxes. onCreate
                // resets the saved type to 0 and only the deliver button stores a chosen one, so 0
                // matches no case and the fixed order decides.
                int savedBoxType = Session.getDeliver().getBoxType();
                boolean valid = false;
                switch (savedBoxType) {
                    case 1:
                        valid = boxModel.bigBoxCount > 0;
                        break;
                    case 2:
                        valid = boxModel.midBoxCount > 0;
                        break;
                    case 3:
                        valid = boxModel.smlBoxCount > 0;
                        break;
                    case 4:
                        valid = boxModel.tinyBoxCount > 0;
                        break;
                }
                if (valid) {
                    return savedBoxType;
                }
                if (boxModel.smlBoxCount > 0)
                    return 3;
                else if (boxModel.tinyBoxCount > 0)
                    return 4;
                else if (boxModel.midBoxCount > 0)
                    return 2;
                else if (boxModel.bigBoxCount > 0)
                    return 1;
            }
        } catch (Exception ignored) {

        }
        return 0;
    }

    /**
     * Starts only when no timer exists; restartCountDown cancels first. The timer runs 180 s and
     * ticks every second.
     */
    private void startCountDown() {
        if (countDown == null) {
            tickCount = 0;
            countDown = new CountDownTimer(180000L, 1000L) {
                @Override
                public void onFinish() {
                    // When the time runs out, the courier is logged out unless the activity is
                    // already closing.
                    if (!isFinishing()) {
                        logout(true);
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    tickCount++;
                    if (tvOut != null) {
                        // After n ticks the label reads 180 - n seconds; for example, 30 ticks
                        // show 150. abs keeps the number positive if ticks pass 180.
                        tvOut.setText(String.format(" %s秒 退出", Math.abs(180 - tickCount)));
                    }
                }
            };
            countDown.start();
        }
    }

    /**
     * Runs the PredictorWrapper engine synchronously on the frame and copies named fields into
     * model. bdOcrSuccess turns true even when no field was found; it stays false only when the
     * engine is not initialised, which is reported as error 1.
     */
    private void recognizeWithBaidu(byte[] data, int width, int height, OCRBaiduModel model) {
        bdOcrSuccess = false;
        bdStartNanos = System.nanoTime();
        if (PredictorWrapper.mEngine != null && PredictorWrapper.isInit) {
            // The duration is stored before the results are read, so it covers only the engine
            // call.
            ocrResults = PredictorWrapper.mEngine.processOcrgvesdk(data, 1, width, height, 0, null);
            model.setDurationBD(DateUtils.duration(bdStartNanos));
            if (ocrResults.size() > 0) {
                for (int i = 0; i < ocrResults.size(); i++) {
                    // bar_code fills the getBdwaybill value and waybill_number fills the
                    // right-waybill field, both only when the text is non-empty; the other setters
                    // take the text as it is. Several names only set ocrFieldName, which ends up
                    // describing the last result in the list.
                    switch (ocrResults.get(i).name) {
                        case "waybill_number":
                            ocrFieldName = "运单号数字";
                            if (!TextUtils.isEmpty(ocrResults.get(i).result)) {
                                model.setRightWaybill(ocrResults.get(i).result);
                            }
                            break;
                        case "bar_code":
                            ocrFieldName = "条形码";
                            if (!TextUtils.isEmpty(ocrResults.get(i).result)) {
                                model.setBdwaybill(ocrResults.get(i).result);
                            }
                            break;
                        case "three_segment_code":
                            ocrFieldName = "三段码";
                            break;
                        case "recipient_name":
                            ocrFieldName = "收件人姓名";
                            model.setRecipientName(ocrResults.get(i).result);
                            break;
                        case "recipient_phone":
                            ocrFieldName = "收件人电话";
                            model.setRecipientPhone(ocrResults.get(i).result);
                            break;
                        case "recipient_addr":
                            ocrFieldName = "收件人地址";
                            model.setRecipientAdress(ocrResults.get(i).result);
                            break;
                        case "sender_name":
                            ocrFieldName = "寄件人姓名";
                            model.setSenderName(ocrResults.get(i).result);
                            break;
                        case "sender_phone":
                            ocrFieldName = "寄件人电话";
                            model.setSenderMobile(ocrResults.get(i).result);
                            break;
                        case "sender_addr":
                            ocrFieldName = "寄件人地址";
                            model.setSenderAddress(ocrResults.get(i).result);
                            break;
                        case "is_virtual_number":
                            ocrFieldName = "虚拟面单";
                            break;
                        case "logo":
                            ocrFieldName = "logo";
                            break;
                        case "virtual_number":
                            ocrFieldName = "虚拟号码";
                            model.setFictitiousPhone(ocrResults.get(i).result);
                            break;
                        case "virtual_number_last4":
                            ocrFieldName = "四位号";
                            break;
                        case "qr_code":
                            ocrFieldName = "qr_code";
                            break;
                        case "commodity_list":
                            ocrFieldName = "commodity_list";
                            break;
                        case "main_detect":
                            ocrFieldName = "main_detect";
                            break;
                        case "main_detect_score":
                            ocrFieldName = "main_detect_score";
                            break;
                        default:
                            ocrFieldName = "";
                            break;
                    }
                }
            }
            bdOcrSuccess = true;
        } else {
            IdentifyReportUtil.onEventError(1, "百度初始化失败", 0L, 0L, ocrMode, "", "", "", false);
        }
    }

    private void trackPageEvent() {
        // Logs one event chosen by delivery kind and whitelist flags. For typeFlag 1 the scan flag
        // is checked before the fill-in flag, typeFlag 2 checks only the fill-in flag, and other
        // values log nothing.
        int typeFlag = Session.getDeliver().typeFlag;
        if (typeFlag == 1) {
            if (Session.getDeliver().isScanIsWhite()) {
                ActionLogger.logEvent("C0036", null);
            } else if (Session.getDeliver().isFillInIsWhite()) {
                ActionLogger.logEvent("C0034", null);
            } else {
                ActionLogger.logEvent("C0035", null);
            }
        } else if (typeFlag == 2) {
            if (Session.getDeliver().isFillInIsWhite()) {
                ActionLogger.logEvent("D0021", null);
            } else {
                ActionLogger.logEvent("D0020", null);
            }
        }
    }

    private void cancelCountDown() {
        // Setting the timer to null is what lets startCountDown create a new one.
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
        }
    }

    private void checkWhiteMobile(String mobile, String waybill) {
        // Without a deliver session nothing is stored or sent.
        if (Session.getDeliver() == null) {
            return;
        }
        // Stored before the request, because both callbacks read the number and the waybill back
        // from Session.
        Session.getDeliver().setWaybill(waybill);
        Session.getDeliver().setMobileStr(mobile);
        HashMap<String, String> map = ApiClient.newParams();
        // The loading indicator follows needPhoneCheck. Results come back through this activity's
        // onRequestSuccess and onRequestFailure under CHECK_HOST_WHITE_MOBILE.
        ApiClient.request(HttpUri.CHECK_HOST_WHITE_MOBILE)
                .showLoading(needPhoneCheck)
                .param("hostId", Session.getDeliver().hostId)
                .param("rcvMobile", mobile)
                .param(PointUtil.location, "BarCodeAndPhoneScanAct")
                .params(map)
                .callback(this)
                .send();
    }

    private void requestWhiteCheck(String mobile, String waybill, boolean check) {
        // The flag is set before the request, so the callback can tell whether to go on to
        // checkDeliverStatus.
        needPhoneCheck = check;
        checkWhiteMobile(mobile, waybill);
    }

    private void releaseBuffers() {
        // Drops the three plane buffer references, so getYBuffer, getUBuffer and getVBuffer return
        // null afterwards.
        if (yBuffer != null) {
            yBuffer = null;
        }
        if (uBuffer != null) {
            uBuffer = null;
        }
        if (vBuffer != null) {
            vBuffer = null;
        }
    }

    private void clearOcrCache() {
        // onOcrResult calls this on each of its paths. It empties the engine results and drops the
        // plane buffers, so the getters return null until new buffers are set.
        if (ocrResults != null) {
            ocrResults.clear();
        }
        if (yBuffer != null) {
            yBuffer = null;
        }
        if (uBuffer != null) {
            uBuffer = null;
        }
        if (vBuffer != null) {
            vBuffer = null;
        }
    }

    private void initSound() {
        try {
            // The player is prepared once, and the asset descriptor is closed after setDataSource.
            // Any failure leaves completeSound null, so playCompleteSound skips the sound.
            if (completeSound == null) {
                AssetFileDescriptor descriptor = getResources().openRawResourceFd(R.raw.qrcode_completed);
                completeSound = new MediaPlayer();
                completeSound.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                        descriptor.getLength());
                descriptor.close();
                completeSound.setAudioStreamType(AudioManager.STREAM_MUSIC);
                completeSound.setLooping(false);
                completeSound.setVolume(0.6F, 0.6F);
                completeSound.prepare();
            }
        } catch (Exception e) {
            completeSound = null;
        }
    }

    private void submitInput(boolean checkPhone) {
        // Checks both fields before delivering. An invalid waybill stops here with a toast.
        String waybill = waybillEt.getText().toString().trim();
        String phone = phoneEt.getText().toString().trim();
        if (!isWaybillValid(waybill)) {
            showToast("请输入正确的运单号");
            return;
        }
        // Reads as (matched and non-empty and equal to lastMobileText) or not checkPhone or
        // isPhoneNumber. For example, a matched masked number like 138****1234 left unchanged
        // passes although isPhoneNumber rejects it; editing it breaks the first clause, so then
        // only a valid 11-digit number passes.
        if (mobileMatched && !TextUtils.isEmpty(phone) && phone.equals(lastMobileText) || !checkPhone || isPhoneNumber(phone)) {
            // An intercepted parcel needs confirmation first. Cancelling clears both fields and
            // sends nothing.
            if (isInterceptItem) {
                dialogShowing = true;
                ConfirmDialog interceptDialog = new ConfirmDialog(this, "", interveneDesc);
                interceptDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dialogShowing = false;
                        deliver(waybill, phone);
                    }

                    @Override
                    public void onCancel() {
                        dialogShowing = false;
                        waybillEt.setText("");
                        phoneEt.setText("");
                    }
                });
                interceptDialog.show();
            } else {
                deliver(waybill, phone);
            }
            return;
        }
        // Reached when a changed number is not a valid 11-digit phone number.
        showToast("手机号暂不支持修改");
    }

    // 传入true时隐藏号码显示，false时显示
    private void setNoteHidden(boolean hidden) {
        if (hidden) {
            pddShowTv.setVisibility(View.GONE);
        } else {
            pddShowTv.setVisibility(View.VISIBLE);
        }
    }

    private void queryBoxInfo() {
        // Runs on every onResume. Counts and prices are applied in onRequestSuccess under
        // QRY_HOST_BOX_INF; a failure only shows its message.
        if (Session.getDeliver() == null) {
            return;
        }
        ApiClient.request(HttpUri.QRY_HOST_BOX_INF)
                .showLoading(true)
                .param("hostId", Session.getDeliver().hostId)
                .param(PointUtil.location, "BarCodeAndPhoneScanAct")
                .callback(this)
                .send();
    }

    // 构建加密后的OCR识别信息
    private OcrLoadModel buildOcrModel(String waybill) {
        OcrLoadModel model = new OcrLoadModel();
        // Fields are filled only when ocrModel exists, the waybill matches its waybill ignoring
        // case, and host and user ids are non-empty; otherwise the model comes back with nothing
        // set. A missing field is encrypted as empty text, and each encrypted result has its line
        // breaks removed.
        if (ocrModel != null) {
            String hostId = Session.getDeliver().hostId;
            String key = MqttUtil.mUserId + "/" + hostId + hostId;
            if (waybill.equalsIgnoreCase(ocrModel.getWaybill()) && !TextUtils.isEmpty(hostId)
                    && !TextUtils.isEmpty(MqttUtil.mUserId)) {
                model.setOcrMobile(AesGcmUtil.eccrypt(hostId, key,
                        !TextUtils.isEmpty(ocrModel.getRecipientPhone()) ? ocrModel.getRecipientPhone() : "").replace("\n", ""));
                model.setOcrUserNm(AesGcmUtil.eccrypt(hostId, key,
                        !TextUtils.isEmpty(ocrModel.getRecipientName()) ? ocrModel.getRecipientName() : "").replace("\n", ""));
                model.setOcrAddress(AesGcmUtil.eccrypt(hostId, key,
                        !TextUtils.isEmpty(ocrModel.getRecipientAdress()) ? ocrModel.getRecipientAdress() : "").replace("\n", ""));
                model.setOcrPriMobile(AesGcmUtil.eccrypt(hostId, key,
                        !TextUtils.isEmpty(ocrModel.getFictitiousPhone()) ? ocrModel.getFictitiousPhone() : "").replace("\n", ""));
                model.setOcrSendMobile(AesGcmUtil.eccrypt(hostId, key,
                        !TextUtils.isEmpty(ocrModel.getSenderMobile()) ? ocrModel.getSenderMobile() : "").replace("\n", ""));
                model.setOcrSendName(AesGcmUtil.eccrypt(hostId, key,
                        !TextUtils.isEmpty(ocrModel.getSenderName()) ? ocrModel.getSenderName() : "").replace("\n", ""));
                model.setOcrSendAddress(AesGcmUtil.eccrypt(hostId, key,
                        !TextUtils.isEmpty(ocrModel.getSenderAddress()) ? ocrModel.getSenderAddress() : "").replace("\n", ""));
            }
        }
        return model;
    }

    // 一格多投参数：所选盒型有预定时固定为"0"
    private String buildMorePkgState() {
        // For example, switch "1", toggle on and box 2 with reserveMidBox 0 give "1";
        // reserveMidBox 3 gives "0"; switch "0" gives "0" whatever the toggle says.
        String selected = oneToMoreMode ? "1" : "0";
        String value = oneToMoreSwitch.equals("0") ? "0" : selected;
        boolean noReserve;
        // boxModel must be loaded when boxType is 1 to 4, because the reservation count of that
        // size is read here.
        switch (boxType) {
            case 1:
                noReserve = boxModel.reserveBigBox <= 0;
                break;
            case 2:
                noReserve = boxModel.reserveMidBox <= 0;
                break;
            case 3:
                noReserve = boxModel.reserveSmlBox <= 0;
                break;
            case 4:
                noReserve = boxModel.reserveTinyBox <= 0;
                break;
            default:
                // No chosen size counts as having no reservation, so the toggle value is sent as
                // it is.
                noReserve = true;
                break;
        }
        return noReserve ? value : "0";
    }

    private void deliver(String waybill, String mobile) {
        // The busy guard blocks a second submission until a failure, a caught exception or
        // onResume clears it. When the screen is paused or there is no session, nothing is sent
        // and the guard stays set until the next onResume.
        if (!busy) {
            busy = true;
            PhoneDoubleCheckAct.pendingReset = false;
            if (!paused && Session.getDeliver() != null) {
                try {
                    // Cleared first, so the typed-waybill triggers can look the same waybill up
                    // again later.
                    lastScanWaybill = "";
                    // A missing or non-numeric _andSt is ignored, and the previous andSt stays in
                    // place.
                    Session.getDeliver().andSt = Integer.parseInt(PreferenceUtils.getString(this, "_andSt"));
                } catch (Exception ignored) {
                }
                Session.getDeliver().setWaybill(waybill);
                Session.getDeliver().setMobileStr(mobile);
                // Session is filled before submitDeliver, which reads the waybill and number from
                // it. The countdown is cancelled right after the request is sent, before its reply
                // arrives.
                submitDeliver();
                cancelCountDown();
            }
        }
    }

    private void showInputHint(int code, String mobile, boolean manual, boolean isPrivate) {
        // Manual entry marks the source as "201"; otherwise the given code becomes the source.
        if (manual) {
            mobileSource = "201";
        } else {
            mobileSource = "" + code;
        }
        // For a matched lookup, an empty number or a masked number different from the returned one
        // gets a warning. For an unmatched one, only the private flag warns. Nothing here blocks
        // delivery; submitInput decides that.
        if (mobileMatched) {
            if (TextUtils.isEmpty(mobile)) {
                showToast("当前号码不支持,请重新输入正确号码");
            }
            if (mobile.contains("*") && !mobile.equals(lastMobileText)) {
                showToast("当前隐私号码不支持,请重新输入正确号码");
            }
        } else if (isPrivate) {
            showToast("当前号码不支持，,请重新输入正确号码");
        }
    }

    private void clearInputs() {
        // Resets only the server match fields; callers clear the text fields themselves.
        matchUniqueMobile = "";
        mobileSource = "";
    }

    private void initCamera() {
        // The listener runs on the main executor once the provider is ready. Preview is bound
        // first and its Camera is kept for the torch, and the recognizers are created before the
        // analyzer is attached.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider provider = cameraProviderFuture.get();
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(previewView.getSurfaceProvider());
                preview.setTargetRotation(Surface.ROTATION_0);
                CameraSelector selector = new CameraSelector.Builder()
                        .requireLensFacing(CameraSelector.LENS_FACING_BACK).build();
                camera = provider.bindToLifecycle(this, selector, preview);
                textRecognizer = TextRecognition.getClient(new ChineseTextRecognizerOptions.Builder().build());
                barcodeScanner = BarcodeScanning.getClient();
                // KEEP_ONLY_LATEST drops frames that arrive while one is still being analysed. The
                // 1920x1080 size is a target resolution that CameraX may adjust.
                ImageAnalysis analysis = new ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .setTargetResolution(new Size(1920, 1080)).build();
                // Analysis also runs on the main executor, so the analyzer's calls into this
                // activity share the UI thread with the input listeners.
                analysis.setAnalyzer(ContextCompat.getMainExecutor(this), new OcrFrameAnalyzer(this));
                // A second bindToLifecycle call with the same selector adds analysis next to the
                // bound preview.
                provider.bindToLifecycle(this, selector, analysis);
            } catch (Exception ignored) {
                // Any exception from the provider or from binding ends here with a toast, and the
                // analyzer is not attached.
                showToast("相机启动失败");
            }
        }, ContextCompat.getMainExecutor(this));
    }

    private boolean isPhoneNumber(String mobile) {
        // The length must be exactly 11 before the pattern check, so masked or shorter numbers
        // fail.
        return !TextUtils.isEmpty(mobile) && mobile.length() == 11 && TextFormatUtil.isMobileNumber(mobile);
    }

    private boolean isLongEnough(String waybill) {
        // True for 8 or more characters; empty or null text is false.
        return !TextUtils.isEmpty(waybill) && waybill.length() >= 8;
    }

    @Override
    public void onBackClick() {
        // After the base handling, logs C0010 for typeFlag 1 and D0010 for other kinds.
        super.onBackClick();
        if (Session.getDeliver() != null) {
            if (Session.getDeliver().typeFlag == 1) {
                ActionLogger.logEvent("C0010", null);
            } else {
                ActionLogger.logEvent("D0010", null);
            }
        }
    }

    public boolean isWaybillValid(String waybill) {
        // The length is checked first. For example, a 9-character text returns false without the
        // pattern check; the upper bound of 30 matches waybillEt's length filter.
        if (!TextUtils.isEmpty(waybill) && waybill.length() >= 10 && waybill.length() <= 30) {
            return StringHandleUtil.isWaybill(waybill);
        }
        return false;
    }

    @Override
    public void onRequestFailure(HttpUri uri, String err, String msg, XmlNodeData node) {
        // Handles failures of requests that passed this activity as callback. Error 5348 from any
        // of them opens the login screen with the session marked logged out, before the per-uri
        // handling.
        dismissProgress();
        if ("5348".equals(err)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Session.setLoggedIn(false);
            return;
        }
        switch (uri) {
            case QRY_INPUT_BOX_STATE:
                showConfirmDialog();
                break;
            // A logout request that fails still clears locally, so logout closes the screen either
            // way.
            case KDY_APP_LOGIN_OUT_HOST:
                logoutLocal();
                break;
            case KDY_APP_DELIVER_CHECK:
                // The error string is mapped to 0 to 4, and anything else becomes -1, which only
                // shows msg. Code 1 delivers and 0 opens recharge; codes 2, 3 and 4 deliver when
                // the session has the reserve or contract that code checks and open recharge
                // otherwise.
                int errCodeInt = -1;
                switch (err) {
                    case "0":
                        errCodeInt = 0;
                        break;
                    case "1":
                        errCodeInt = 1;
                        break;
                    case "2":
                        errCodeInt = 2;
                        break;
                    case "3":
                        errCodeInt = 3;
                        break;
                    case "4":
                        errCodeInt = 4;
                        break;
                }
                switch (errCodeInt) {
                    case 1:
                        submitDeliver();
                        break;
                    case 2:
                        if (Session.getDeliver().isHasReserve() || Session.getDeliver().isHasContract()) {
                            submitDeliver();
                        } else {
                            openRecharge();
                        }
                        break;
                    case 3:
                        if (Session.getDeliver().isHasContract()) {
                            submitDeliver();
                        } else {
                            openRecharge();
                        }
                        break;
                    case 4:
                        if (Session.getDeliver().isHasReserve()) {
                            submitDeliver();
                        } else {
                            openRecharge();
                        }
                        break;
                    case 0:
                        openRecharge();
                        break;
                    default:
                        showToast(msg);
                        break;
                }
                break;
            case CHECK_HOST_WHITE_MOBILE:
                if ("501".equals(err)) {// 电话号码不在白名单，跳转提示不能投递界面
                    // The number is forgotten and the result screen opens with isSuccess false.
                    checkedMobiles.remove(Session.getDeliver().getMobileStr());
                    Intent intent = new Intent(this, OpenBoxResultAct.class);
                    intent.putExtra("isSuccess", false);
                    startActivity(intent);
                } else if ("502".equals(err)) {// 电话号码在白名单
                    checkedMobiles.add(Session.getDeliver().getMobileStr());
                    // Only a check started with needPhoneCheck and a stored waybill goes on to
                    // checkDeliverStatus.
                    if (needPhoneCheck && Session.getDeliver() != null && !TextUtils.isEmpty(Session.getDeliver().getWaybill())) {
                        checkDeliverStatus();
                    }
                } else {
                    // Other errors show msg unless andSt is 1, and the number is forgotten either
                    // way.
                    if (Session.getDeliver().andSt != 1) {
                        showToast(msg);
                    }
                    checkedMobiles.remove(Session.getDeliver().getMobileStr());
                }
                break;
            case QRY_HOST_BOX_INF:
                showToast(msg);
                break;
            case KDY_APP_LOGIN_HEART_BEAT:
                // A heartbeat failure shows a message and sends a logout request.
                showToast("数据异常，请重新扫码登录");
                logout(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData node) {
        // The base handler runs first, then each branch handles one HttpUri.
        super.onRequestSuccess(uri, node);
        if (uri == HttpUri.QRY_INPUT_BOX_STATE) {
            // Box-state reply: its notice text decides between the notice dialog and the exit
            // confirmation.
            showNotify(node.getText("notifyBoxOpen"));
        } else if (uri == HttpUri.CHECK_HOST_WHITE_MOBILE) {
            // A whitelist success marks the fill-in number as white, which trackPageEvent reads
            // when choosing its event.
            Session.getDeliver().setFillInIsWhite(true);
            checkedMobiles.add(Session.getDeliver().getMobileStr());
            if (needPhoneCheck && Session.getDeliver() != null &&
                    !TextUtils.isEmpty(Session.getDeliver().getWaybill())) {// 电话号码在白名单
                checkDeliverStatus();
            }
        } else if (uri == HttpUri.KDY_APP_LOGIN_OUT_HOST) {
            logoutLocal();
        } else if (uri == HttpUri.QRY_HOST_BOX_INF) {
            // A reply that cannot be mapped leaves the screen as it was.
            boxModel = DataUtils.toBean(node, DeliverBoxModel.class);
            if (boxModel == null)
                return;

            // With tiny boxes, the llBig layout and the tiny tile replace the separate middle and
            // big tiles; without them, the reverse.
            if (boxModel.tinyBoxCount > 0) {
                middleRl.setVisibility(View.GONE);
                bigRl.setVisibility(View.GONE);

                llBig.setVisibility(View.VISIBLE);
                tinyRl.setVisibility(View.VISIBLE);

                showNormalBox = true;

            } else {
                llBig.setVisibility(View.GONE);
                middleRl.setVisibility(View.VISIBLE);
                bigRl.setVisibility(View.VISIBLE);
                tinyRl.setVisibility(View.GONE);

                showNormalBox = true;
            }

            // Each refresh starts from shown prices with no strike-through, so an earlier refresh's
            // hidden or struck price does not stay.
            for (TextView priceTv : new TextView[]{tinyPriceTv, smallPriceTv, middlePriceTv, middleP2Tv, bigPriceTv, bigP2Tv}) {
                priceTv.setVisibility(View.VISIBLE);
                priceTv.getPaint().setFlags(priceTv.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // 小小盒价格
            if (boxModel.reserveTinyBox > 0) {
                // Each size follows the same order: a reservation shows 预定, a contract shows 承包,
                // an adjusted amount other than noAdjustAmount shows the struck original price
                // with the adjusted one beside it, a price above -1 shows alone, and otherwise the
                // price views are hidden.
                tinyPriceTv.setText("预定");
                tinyConTv.setVisibility(View.GONE);
            } else if (boxModel.conTinyBox > 0) {
                tinyPriceTv.setText("承包");
                tinyConTv.setVisibility(View.GONE);
            } else if (boxModel.boxAdjustAmtTiny != noAdjustAmount) {
                tinyPriceTv.setVisibility(View.VISIBLE);
                tinyPriceTv.setText(String.format("¥ %s", TextFormatUtil.formatAmount(boxModel.deliverAmtTiny + "")));
                // setFlags replaces every paint flag with the strike-through flag alone, so
                // anti-aliasing is turned back on right after.
                tinyPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tinyPriceTv.getPaint().setAntiAlias(true);

                tinyConTv.setText("¥" + String.format("%s元", TextFormatUtil.formatAmount(boxModel.boxAdjustAmtTiny + "")));
                tinyConTv.setVisibility(View.VISIBLE);
            } else if (boxModel.deliverAmtTiny > -1) {
                tinyPriceTv.setText(String.format("¥ %s", TextFormatUtil.formatAmount(boxModel.deliverAmtTiny + "")));
                tinyConTv.setVisibility(View.GONE);
            } else {
                tinyConTv.setVisibility(View.GONE);
                tinyPriceTv.setVisibility(View.GONE);
            }

            // 小盒价格
            if (boxModel.reserveSmlBox > 0) {
                smallPriceTv.setText("预定");
                smallConTv.setVisibility(View.GONE);
            } else if (boxModel.conSmlBox > 0) {
                smallPriceTv.setText("承包");
                smallConTv.setVisibility(View.GONE);
            } else if (boxModel.boxAdjustAmtSmall != noAdjustAmount) {
                smallPriceTv.setVisibility(View.VISIBLE);
                smallPriceTv.setText(String.format("¥ %s", TextFormatUtil.formatAmount(boxModel.deliverAmtSmall + "")));
                smallPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                smallPriceTv.getPaint().setAntiAlias(true);

                smallConTv.setText("¥" + String.format("%s", TextFormatUtil.formatAmount(boxModel.boxAdjustAmtSmall + "")));
                smallConTv.setVisibility(View.VISIBLE);
            } else if (boxModel.deliverAmtSmall > -1) {
                smallPriceTv.setText(String.format("¥ %s", TextFormatUtil.formatAmount(boxModel.deliverAmtSmall + "")));
                smallConTv.setVisibility(View.GONE);
            } else {
                smallConTv.setVisibility(View.GONE);
                smallPriceTv.setVisibility(View.GONE);
            }

            // 中盒价格
            if (boxModel.reserveMidBox > 0) {
                middlePriceTv.setText("预定");
                middleP2Tv.setText("预定");
                middleConTv.setVisibility(View.GONE);
                middleConTv2.setVisibility(View.GONE);
            } else if (boxModel.conMidBox > 0) {
                middlePriceTv.setText("承包");
                middleP2Tv.setText("承包");
                middleConTv.setVisibility(View.GONE);
                middleConTv2.setVisibility(View.GONE);
            } else if (boxModel.boxAdjustAmtMiddle != noAdjustAmount) {
                middlePriceTv.setText(String.format("¥ %s", TextFormatUtil.formatAmount(boxModel.deliverAmtMiddle + "")));
                middlePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                middlePriceTv.getPaint().setAntiAlias(true);
                middleConTv.setText("¥" + String.format("%s", TextFormatUtil.formatAmount(boxModel.boxAdjustAmtMiddle + "")));

                middleP2Tv.setText(String.format("¥ %s", TextFormatUtil.formatAmount(boxModel.deliverAmtMiddle + "")));
                middleP2Tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                middleP2Tv.getPaint().setAntiAlias(true);
                middleConTv2.setText("¥" + String.format("%s元", TextFormatUtil.formatAmount(boxModel.boxAdjustAmtMiddle + "")));

                middleConTv.setVisibility(View.VISIBLE);
                middleConTv2.setVisibility(View.VISIBLE);
            } else if (boxModel.deliverAmtMiddle > -1) {
                middlePriceTv.setText(String.format("%s元", TextFormatUtil.formatAmount(boxModel.deliverAmtMiddle + "")));
                middleP2Tv.setText(String.format("%s元", TextFormatUtil.formatAmount(boxModel.deliverAmtMiddle + "")));
                middleConTv.setVisibility(View.GONE);
                middleConTv2.setVisibility(View.GONE);
            } else {
                middleConTv.setVisibility(View.GONE);
                middlePriceTv.setVisibility(View.GONE);
                middleConTv2.setVisibility(View.GONE);
                middleP2Tv.setVisibility(View.GONE);
            }

            // 大盒价格
            if (boxModel.reserveBigBox > 0) {
                bigPriceTv.setText("预定");
                bigP2Tv.setText("预定");
                bigConTv.setVisibility(View.GONE);
                bigConTv2.setVisibility(View.GONE);
            } else if (boxModel.conBigBox > 0) {
                bigPriceTv.setText("承包");
                bigP2Tv.setText("承包");
                bigConTv.setVisibility(View.GONE);
                bigConTv2.setVisibility(View.GONE);
            } else if (boxModel.boxAdjustAmtBig != noAdjustAmount) {
                bigPriceTv.setText(String.format("¥ %s", TextFormatUtil.formatAmount(boxModel.deliverAmtBig + "")));
                bigPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                bigPriceTv.getPaint().setAntiAlias(true);
                bigConTv.setText("¥" + String.format("%s", TextFormatUtil.formatAmount(boxModel.boxAdjustAmtBig + "")));

                bigP2Tv.setText(String.format("¥ %s元", TextFormatUtil.formatAmount(boxModel.deliverAmtBig + "")));
                bigP2Tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                bigP2Tv.getPaint().setAntiAlias(true);
                bigConTv2.setText("¥" + String.format("%s", TextFormatUtil.formatAmount(boxModel.boxAdjustAmtBig + "")));

                bigConTv.setVisibility(View.VISIBLE);
                bigConTv2.setVisibility(View.VISIBLE);
            } else if (boxModel.deliverAmtBig > -1) {
                bigPriceTv.setText(String.format("¥ %s", TextFormatUtil.formatAmount(boxModel.deliverAmtBig + "")));
                bigP2Tv.setText(String.format("¥ %s", TextFormatUtil.formatAmount(boxModel.deliverAmtBig + "")));
                bigConTv.setVisibility(View.GONE);
                bigConTv2.setVisibility(View.GONE);
            } else {
                bigConTv.setVisibility(View.GONE);
                bigPriceTv.setVisibility(View.GONE);
                bigConTv2.setVisibility(View.GONE);
                bigP2Tv.setVisibility(View.GONE);
            }
            // Negative counts show as 0 and count as no boxes in the reselection below.
            int tinyAmount = boxModel.tinyBoxCount > 0 ? boxModel.tinyBoxCount : 0;
            int smallAmount = boxModel.smlBoxCount > 0 ? boxModel.smlBoxCount : 0;
            int midAmount = boxModel.midBoxCount > 0 ? boxModel.midBoxCount : 0;
            int bigAmount = boxModel.bigBoxCount > 0 ? boxModel.bigBoxCount : 0;
            tinyCountTv.setText(tinyAmount + "");
            smallCountTv.setText(smallAmount + "");
            middleTv.setText(midAmount + "");
            bigTv.setText(bigAmount + "");

            middleTv2.setText(midAmount + "");
            bigTv2.setText(bigAmount + "");

            // The first reply calls pickBoxType. Later replies pick again only when nothing is
            // chosen or the chosen size has dropped to 0, for example boxType 2 with midAmount now
            // 0.
            if (firstBoxPick) {
                boxType = pickBoxType();
                firstBoxPick = false;
            } else {
                switch (boxType) {
                    case 0:
                        boxType = pickBoxType();
                        break;
                    case 1:
                        if (bigAmount == 0) boxType = pickBoxType();
                        break;
                    case 2:
                        if (midAmount == 0) boxType = pickBoxType();
                        break;
                    case 3:
                        if (smallAmount == 0) boxType = pickBoxType();
                        break;
                    case 4:
                        if (tinyAmount == 0) boxType = pickBoxType();
                        break;
                }
            }
            // refreshBoxUi also restarts the logout countdown.
            refreshBoxUi();
        }
    }

    public void logout(boolean isForce) {
        // Without a deliver session the screen closes locally. Otherwise both the success and the
        // failure callback of the logout request call logoutLocal.
        if (Session.getDeliver() == null) {
            logoutLocal();
            return;
        }
        ApiClient.request(HttpUri.KDY_APP_LOGIN_OUT_HOST)
                .param("hostId", Session.getDeliver().hostId)
                .showLoading(false)
                .param(PointUtil.location, "CabinetPackageActivity")
                .callback(this)
                .send();
    }

    public void showConfirmDialog() {
        // Built once and reused. The cancel button restarts the countdown and closes the dialog,
        // any dismissal restarts it as well, and confirm logs out.
        if (exitConfirmDialog == null) { // 如果弹窗未初始化
            exitConfirmDialog = new DefaultDialog(this, R.style.Theme_CustomDialog);
            exitConfirmDialog.setMessageText((CharSequence) buildDialogParams().get("msg")) // 设置消息
                    .setConfirmButton((CharSequence) buildDialogParams().get("confirmStr"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            logout(false); // 注销
                        }
                    })
                    .setCancelButton((CharSequence) buildDialogParams().get("cancelStr"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            restartCountDown();
                            exitConfirmDialog.cancel(); // 取消弹窗
                        }
                    });
            if ((Boolean) buildDialogParams().get("cancelBold")) // 如果取消按钮加粗
                exitConfirmDialog.boldCancelButton(); // 加粗取消按钮
            exitConfirmDialog.setTouchListener(new DefaultDialog.TouchListener() {
                @Override
                public void onTouch() {
                }
            });
            exitConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    restartCountDown();
                }
            });
        }
        exitConfirmDialog.show();
    }

    public void handleOcrResult(OCRBaiduModel model, ImageProxy image) {
        // Records that a scan happened, so lookup replies add pending records, and keeps the model
        // for queryWaybillOcr and reportIdentify.
        waybillScanned = true;
        ocrModel = model;
        model.getRecipientPhone();
        String raw = model.getWaybill();

        // 与上次识别的条码运单号相同时跳过
        if ((ocrMode == 2 || ocrMode == 12 || ocrMode == 3)
                && TextUtils.equals(model.getBdwaybill(), lastPostNo)
                && TextUtils.equals(model.getMlwaybill(), lastMlWaybill)) {
            // Closing the image hands the frame back to CameraX. Each return path here closes it,
            // and with KEEP_ONLY_LATEST no newer frame is analysed until then.
            image.close();
            return;
        }

        // 判断是否与上次识别运单号相同
        if (TextUtils.equals(raw, lastWaybill)) {
            // A repeated waybill is queried again only after its address is read, and only once,
            // since duplicateOcr then blocks further repeats.
            if (!StringHandleUtil.isHavaAddressT(model.getRecipientAdress())) {
                image.close();
                return;
            }
            if (duplicateOcr) {
                image.close();
                return;
            }
            duplicateOcr = true;
        } else {
            // A new non-empty waybill allows one more query, but ML Kit text being present sets
            // duplicateOcr right away, so that label gets no repeat query.
            if (!TextUtils.isEmpty(raw)) {
                duplicateOcr = false;
            }
            String mlkitText = ocrModel.getMlkitString();
            if (!TextUtils.isEmpty(mlkitText)) {
                duplicateOcr = true;
            }
        }
        // Empty waybills and those starting with w, t, c or f in either case start no lookup.
        // Every lookup below also needs at least 8 characters and no open dialog.
        if (!(TextUtils.isEmpty(raw) || isSpecialPrefix(raw.substring(0, 1)))) {
            // With the "1" sentinel, the label must also differ from what waybillEt already shows.
            // For example, lastWaybill "1", an empty field and raw "AB12345678" start a lookup,
            // and lastWaybill becomes raw.
            if (TextUtils.equals(lastWaybill, "1")) {
                if (!TextUtils.equals(raw, waybillEt.getText().toString().trim()) && raw.length() >= 8 && !dialogShowing) {
                    autoCheckPending = true;
                    clearInputs();
                    phoneEt.setText("");
                    lastScanWaybill = raw;
                    // setText("") fires the watcher, which sets lastWaybill to empty, so storing
                    // raw must come after this line.
                    waybillEt.setText("");
                    lastWaybill = raw;
                    isWaybillInputFlag = false;
                    mobileMatched = false;
                    queryWaybillOcr(raw, "", false);
                }
            } else {
                // Otherwise a different waybill starts a lookup. The same waybill does so only
                // when duplicateOcr was just set by the address check above.
                if (!TextUtils.equals(raw, lastWaybill) && raw.length() >= 8 && !dialogShowing) {
                    autoCheckPending = true;
                    clearInputs();
                    phoneEt.setText("");
                    waybillEt.setText("");
                    lastScanWaybill = raw;
                    lastWaybill = raw;
                    isWaybillInputFlag = false;
                    mobileMatched = false;
                    queryWaybillOcr(raw, "", false);
                } else if (TextUtils.equals(raw, lastWaybill) && raw.length() >= 8 && !dialogShowing && duplicateOcr) {
                    autoCheckPending = true;
                    clearInputs();
                    phoneEt.setText("");
                    waybillEt.setText("");
                    lastScanWaybill = raw;
                    lastWaybill = raw;
                    isWaybillInputFlag = false;
                    mobileMatched = false;
                    queryWaybillOcr(raw, "", false);
                }
            }
        }
        image.close();
    }

    public void showUnrecognized(String message) {
        // Shows at most one dialog until handleOcrResult starts another lookup and sets the flag
        // again.
        if (autoCheckPending) {
            autoCheckPending = false;
            NoticeDialog dialog = new NoticeDialog(this, message);
            dialog.show();
        }
    }

    public boolean isSpecialPrefix(String s) {
        // Callers pass only the first character, and the comparison ignores case.
        return s.equalsIgnoreCase("w") || s.equalsIgnoreCase("t") || s.equalsIgnoreCase("c") || s.equalsIgnoreCase("f");
    }

    public void openRecharge() {
        // Opens the recharge screen with isDeliver set to true.
        if (!"RechargeActivity".equals(BarCodeGoogleScanAct.class.getSimpleName())) {
            Intent recharge = new Intent(this, NewRechargeActivity.class);
            recharge.putExtra("isDeliver", true);
            startActivity(recharge);
        }
    }

    public void resetInputs() {
        // Clears the match fields, both inputs and the locked-number text, then hides that text.
        // Exceptions are ignored.
        try {
            clearInputs();
            waybillEt.setText("");
            phoneEt.setText("");
            pddShowTv.setText("");
            setNoteHidden(true);
        } catch (Exception ignored) {

        }
    }

    /**
     * Packs a three-plane image into NV21: every luma byte row by row, then V and U interleaved at
     * quarter resolution. For example, 1920x1080 gives 2,073,600 luma bytes plus 1,036,800 chroma
     * bytes, 3,110,400 in total.
     */
    public byte[] imageToNv21(Image image) {
        Image.Plane[] planes = image.getPlanes();
        byte[] nv21 = new byte[(int) ((double) image.getWidth() * image.getHeight() * 3.0 / 2.0)];

        int width = image.getWidth();
        int height = image.getHeight();
        // 拷贝Y通道
        ByteBuffer yBuffer = planes[0].getBuffer();
        int yRowStride = planes[0].getRowStride();
        int yPixelStride = planes[0].getPixelStride();
        int pos = 0;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // Row and pixel strides skip any padding, so padded rows copy the same as unpadded
                // ones.
                nv21[pos++] = yBuffer.get(row * yRowStride + col * yPixelStride);
            }
        }

        // With fewer than three planes the chroma half stays zero.
        if (planes.length >= 3) {
            ByteBuffer uBuffer = planes[1].getBuffer();
            ByteBuffer vBuffer = planes[2].getBuffer();
            int uRowStride = planes[1].getRowStride();
            int uPixelStride = planes[1].getPixelStride();
            int vRowStride = planes[2].getRowStride();
            int vPixelStride = planes[2].getPixelStride();

            // 按VU交错顺序拷贝
            for (int row = 0; row < height / 2; row++) {
                for (int col = 0; col < width / 2; col++) {
                    // NV21 stores V before U in each pair.
                    nv21[pos++] = vBuffer.get(row * vRowStride + col * vPixelStride); // V
                    nv21[pos++] = uBuffer.get(row * uRowStride + col * uPixelStride); // U
                }
            }
        }
        return nv21;
    }

    public void checkDeliverStatus() {
        // The outcome is handled in onRequestFailure's KDY_APP_DELIVER_CHECK branch.
        // onRequestSuccess here has no branch for this uri.
        ApiClient.request(HttpUri.KDY_APP_DELIVER_CHECK)
                .showLoading(true)
                .param("hostId", Session.getDeliver().hostId)
                .param(PointUtil.location, "BarCodeGoogleScanAct")
                .callback(this)
                .send();
    }

    public Map<String, Object> buildDialogParams() {
        // Returns a new map on each call, holding the padded message, empty button texts and
        // cancelBold false. showConfirmDialog reads it once per field.
        Map<String, Object> map = new HashMap<>();
        map.put("msg", "                  确认结束投递？                  ");
        map.put("cancelStr", "");
        map.put("confirmStr", "");
        map.put("cancelBold", false);
        return map;
    }

    public void logoutLocal() {
        // Stops the heartbeat, marks the deliver session logged out, removes this activity from
        // the application's list and finishes it.
        HeartBeatUtil.stop();
        if (Session.getDeliver() != null)
            Session.getDeliver().setLogin(false);
        CustomApplication.getInstance().removeActivity(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        // After the base handling, logs the same events as onBackClick.
        super.onBackPressed();
        if (Session.getDeliver() != null) {
            if (Session.getDeliver().typeFlag == 1) {
                ActionLogger.logEvent("C0010", null);
            } else {
                ActionLogger.logEvent("D0010", null);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The deliver button needs a chosen box and at least 10 characters. It then stores the box
        // in Session, where submitDeliver reads it, and validates with the phone check turned on.
        if (view.getId() == R.id.to_fill_in_btn) {
            if (boxType == 0) {
                showToast("请选择箱格");
                return;
            }
            if (waybillEt.getText().length() < 10) {
                showToast("请输入正确的单号");
                return;
            }

            // Makes the next onResume, after coming back from the result screen, clear the inputs
            // and restart the countdown.
            needReset = true;
            Session.getDeliver().setBoxType(boxType);
            submitInput(true);
        } else if (view.getId() == R.id.tinyRl) {
            if (boxModel != null && boxModel.tinyBoxCount > 0) {
                boxType = 4;
                refreshBoxUi();
            } else {
                showToast("箱子数量不足");
            }

        } else if (view.getId() == R.id.small2Rl) {
            if (boxModel != null && boxModel.smlBoxCount > 0) {
                boxType = 3;
                refreshBoxUi();
            } else {
                showToast("箱子数量不足");
            }

        } else if (view.getId() == R.id.smallRl) {
            if (boxModel != null && boxModel.smlBoxCount > 0) {
                boxType = 3;
                refreshBoxUi();
            } else {
                showToast("箱子数量不足");
            }

        } else if (view.getId() == R.id.middleRl || view.getId() == R.id.middleRl2) {
            if (boxModel != null && boxModel.midBoxCount > 0) {
                boxType = 2;
                refreshBoxUi();
            } else {
                showToast("箱子数量不足");
            }

        } else if (view.getId() == R.id.bigRl || view.getId() == R.id.bigRl2) {
            if (boxModel != null && boxModel.bigBoxCount > 0) {
                boxType = 1;
                refreshBoxUi();
            } else {
                showToast("箱子数量不足");
            }
        }

    }

    @Override
    @SuppressLint("MissingInflatedId")
    public void onCreate(Bundle savedInstanceState) {
        // Binds views and listeners, resets the saved box type, starts the heartbeat and sound,
        // restores the two mode toggles and starts the camera.
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.act_custom_code_scan_google, 0);
        getIntent().putExtra("bar_code", true);
        // With the saved type reset to 0, pickBoxType's saved-type path finds no match until the
        // deliver button stores a box.
        Session.getDeliver().setBoxType(0);
        smallLinearLayout = findViewById(R.id.smallLinearL);

        ivLight = findViewById(R.id.image_view_light);

        previewView = findViewById(R.id.preview_view);
        llPackage = findViewById(R.id.ll_package);

        tinyRl = findViewById(R.id.tinyRl);
        middleRl = findViewById(R.id.middleRl);
        bigRl = findViewById(R.id.bigRl);
        smallRl = findViewById(R.id.smallRl);
        tinyCountTv = findViewById(R.id.tinyTextv);
        tinyConTv = findViewById(R.id.tinyConTextv);
        smallCountTv = findViewById(R.id.smallTextv);
        smallConTv = findViewById(R.id.smallConTextv);
        middleTv = findViewById(R.id.middleTextv);
        middleConTv = findViewById(R.id.middleConTextv);
        bigTv = findViewById(R.id.bigTextv);
        bigConTv = findViewById(R.id.bigConTextv);

        clMiddle2Layout = findViewById(R.id.middleRl2);
        bigRl2 = findViewById(R.id.bigRl2);
        bigP2Tv = findViewById(R.id.bigP2);
        pddShowTv = findViewById(R.id.tvPddShow);
        bigConTv2 = findViewById(R.id.bigConTextv2);
        bigTv2 = findViewById(R.id.bigTextv2);
        middleTv2 = findViewById(R.id.middleTextv2);
        middleP2Tv = findViewById(R.id.middleP2);
        middleConTv2 = findViewById(R.id.middleConTextv2);

        llBig = findViewById(R.id.ll_big);

        titleTv = findViewById(R.id.title);
        tvBack = findViewById(R.id.tou_back);
        tvOut = findViewById(R.id.tv_out);

        tinyPriceTv = findViewById(R.id.tinyP);
        smallPriceTv = findViewById(R.id.smallP);
        middlePriceTv = findViewById(R.id.middleP);
        bigPriceTv = findViewById(R.id.bigP);

        rootLayout = findViewById(R.id.cl_root);
        tinyLineTv = findViewById(R.id.tv_tiny_line);
        smLineTv = findViewById(R.id.tv_sm_line);
        mdLineTv = findViewById(R.id.tv_md_line);
        bigLineTv = findViewById(R.id.tv_big_line);

        mdLineTv2 = findViewById(R.id.tv_md_line2);
        bigLine2Tv = findViewById(R.id.tv_big_line2);

        resetBtn = findViewById(R.id.btn_reset);

        clTiny = findViewById(R.id.cl_tiny);
        clSmall = findViewById(R.id.cl_small);
        clMiddle = findViewById(R.id.cl_middle);
        clBig = findViewById(R.id.cl_big);
        clMid2 = findViewById(R.id.cl_mid2);
        clBig2 = findViewById(R.id.cl_big2);

        tinyTypeTv = findViewById(R.id.tinyType);
        smTypeTv = findViewById(R.id.smType);
        mdTypeTv = findViewById(R.id.mdType);
        bigTypeTv = findViewById(R.id.bigType);

        mdTypeTv2 = findViewById(R.id.mdType2);
        bigTypeTv2 = findViewById(R.id.bigType2);

        ivCleanW = findViewById(R.id.iv_clean_w);
        ivCleanP = findViewById(R.id.iv_clean_p);

        ivOneToMore = findViewById(R.id.ivOneToMore);
        ivSpeed = findViewById(R.id.ivSpeed);
        expressSpinner = findViewById(R.id.tvwy);


        // 返回按钮点击事件
        tvBack.setOnClickListener(v -> logout(false));

        // 箱格状态查询按钮点击事件
        tvOut.setOnClickListener(v -> {
            // The out label asks for the box state. onRequestSuccess passes the reply to
            // showNotify, and a failure shows the exit confirmation.
            HashMap<String, String> params = ApiClient.newParams();
            params.put("hostId", Session.getDeliver().hostId);
            ApiClient.request(HttpUri.QRY_INPUT_BOX_STATE)
                    .params(params)
                    .callback(this)
                    .send();
        });

        llPackage.setOnClickListener(v -> {
            // Opening the package list closes this screen.
            startActivity(new Intent(this, CabinetPackageActivity.class));
            finish();
        });

        // 清空输入框按钮点击事件
        resetBtn.setOnClickListener(v -> {
            waybillEt.setText("");
            phoneEt.setText("");
        });

        // 清空文本框
        ivCleanW.setOnClickListener(v -> waybillEt.setText(""));
        // A locked number cannot be cleared; otherwise the phone field and the locked-number text
        // are emptied.
        ivCleanP.setOnClickListener(v -> {
            if (mobileLocked) {
                showToast("手机号暂不支持修改");
            } else {
                phoneEt.setText("");
                pddShowTv.setText("");
            }
        });
        pddShowTv.setOnClickListener(v -> showToast("该号码无法修改"));

        // Box tiles are handled in onClick; the deliver button is wired in initContent.
        tinyRl.setOnClickListener(this);
        smallRl.setOnClickListener(this);
        middleRl.setOnClickListener(this);
        clMiddle2Layout.setOnClickListener(this);
        bigRl.setOnClickListener(this);
        bigRl2.setOnClickListener(this);

        // Page time is tracked under C0030 for typeFlag 1 and D0013 otherwise. The tracker starts
        // in onStart and reports in onStop.
        if (Session.getDeliver() != null) {
            if (Session.getDeliver().typeFlag == 1) {
                timeOnPage = new DurationTracker("C0030");
            } else {
                timeOnPage = new DurationTracker("D0013");
            }
        }
        HeartBeatUtil.start();
        initSound();

        // A notice passed in through the DBModel extra is shown on entry.
        DeliverBoxModel deliverBoxModel = (DeliverBoxModel) getIntent().getSerializableExtra("DBModel");
        if (deliverBoxModel != null && !TextUtils.isEmpty(deliverBoxModel.notifyBoxOpen)) {
            showNotice(deliverBoxModel.notifyBoxOpen);
        }

        speedMode = SharedPreferencesUtil.get("speed_state_st_new", false);

        int imageResSpeed = speedMode ? R.drawable.img_scan_speed_select : R.drawable.img_scan_speed_normal;
        ivSpeed.setBackgroundResource(imageResSpeed);
        ivSpeed.setOnClickListener(v -> {
            // 首次开启时弹出说明
            int speedCount = SharedPreferencesUtil.get("speed_state_count", 0);
            // The first enable ever shows the speed dialog and records the count; later taps just
            // flip the mode. The new value is stored and reported on each tap.
            if (!speedMode && speedCount == 0) {
                speedMode = true;
                SharedPreferencesUtil.put("speed_state_count", 1);

                SpeedDialog speedTipDialog = new SpeedDialog(BarCodeGoogleScanAct.this);
                speedTipDialog.setListener(new SpeedDialogListener(BarCodeGoogleScanAct.this));
                runOnUiThread(new ShowSpeedDialogRunnable(BarCodeGoogleScanAct.this, speedTipDialog));
                ivSpeed.setBackgroundResource(R.drawable.img_scan_speed_select);
            } else if (speedMode) {
                speedMode = false;
                ivSpeed.setBackgroundResource(R.drawable.img_scan_speed_normal);
            } else {
                speedMode = true;
                ivSpeed.setBackgroundResource(R.drawable.img_scan_speed_select);
            }
            SharedPreferencesUtil.put("speed_state_st_new", speedMode);
            NetworkSwitchStUtils.reportFastInputSt(speedMode);
        });

        oneToMoreMode = SharedPreferencesUtil.get("oneToMoreStateNew", false);
        int resId = oneToMoreMode ? R.drawable.img_scan_onemoer_select : R.drawable.img_scan_onemoer_normal;
        ivOneToMore.setBackgroundResource(resId);

        ivOneToMore.setOnClickListener(v -> {
            // 每个账号首次开启时弹出说明
            if (SharedPreferencesUtil.get("oneToMoreCount" + Session.getUser().loginId, 0) == 0 && !oneToMoreMode) {
                // Works like the speed toggle, but the first-enable count is stored per login id,
                // so each account sees the intro once.
                oneToMoreMode = true;
                SharedPreferencesUtil.put("oneToMoreCount" + Session.getUser().loginId, 1);
                IntroDialog oneToMoreDialogTip = new IntroDialog(BarCodeGoogleScanAct.this, "一格多投简介", "");
                oneToMoreDialogTip.setListener(new OneToMoreListener(BarCodeGoogleScanAct.this));
                runOnUiThread(new ShowIntroDialogRunnable(BarCodeGoogleScanAct.this, oneToMoreDialogTip));
                ivOneToMore.setBackgroundResource(R.drawable.img_scan_onemoer_select);
            } else if (oneToMoreMode) {
                oneToMoreMode = false;
                ivOneToMore.setBackgroundResource(R.drawable.img_scan_onemoer_normal);
            } else {
                oneToMoreMode = true;
                ivOneToMore.setBackgroundResource(R.drawable.img_scan_onemoer_select);
            }
            SharedPreferencesUtil.put("oneToMoreStateNew", oneToMoreMode);
            NetworkSwitchStUtils.reportOneToMoreSt(oneToMoreMode);
        });
        // Default "0". buildMorePkgState reads this value along with the toggle.
        oneToMoreSwitch = SharedPreferencesUtil.get("oneToMoreStateSw", "0");
        if (oneToMoreSwitch.equals("1")) {
            ivOneToMore.setVisibility(View.VISIBLE);
        }
        initCamera();

        HeartBeatUtil.start();
        OcrImageUpUtils.isUpLoad = false;

        ivLight.setOnClickListener(v -> {
            // setTorch gets lampOff before it flips, so a tap while the lamp is off turns the
            // torch on and selects the icon.
            setTorch(lampOff);
            if (lampOff) {
                lampOff = false;
                ivLight.setBackgroundResource(R.drawable.img_scan_lamp_select);
            } else {
                lampOff = true;
                ivLight.setBackgroundResource(R.drawable.img_scan_lamp_normal);
            }
        });

        try {
            // The adapter lists expressFromValue, while queryWaybillOcr selects by position in
            // expressFromKey, so the two arrays have to line up index for index. Exceptions here
            // leave the spinner without an adapter.
            if (OcrImageUpUtils.expressFromValue.length > 0
                    || (!TextUtils.isEmpty(OcrImageUpUtils.expressFromValue[0]))) {
                ArrayAdapter<String> expressAdapter = new ArrayAdapter<String>(this, R.layout.express_fron_spnner_item, OcrImageUpUtils.expressFromValue);
                expressAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                expressSpinner.setAdapter(expressAdapter);
                expressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int expressSelect, long id) {
                        expressSpinner.setSelection(expressSelect, true);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player, timer, recognizers and executor and drops references.
        // setTorch(false) needs camera, so it has to run before camera is set to null.
        if (lastOcrModel != null)
            lastOcrModel = null;
        clearOcrCache();
        checkedMobiles.clear();
        cancelCountDown();
        if (completeSound != null) {
            completeSound.release();
            completeSound = null;
        }
        if (timeOnPage != null) {
            timeOnPage = null;
        }
        setTorch(false);

        if (ocrModel != null) {
            ocrModel = null;
        }

        if (deliverData != null)
            deliverData = null;

        if (camera != null) {
            camera = null;
        }

        if (cameraProviderFuture != null) {
            cameraProviderFuture = null;
        }
        if (executor != null) {
            // shutdown accepts no new tasks but lets tasks already submitted finish.
            executor.shutdown(); // 关闭线程池
            executor = null;
        }

        if (textRecognizer != null) {
            textRecognizer.close();
            textRecognizer = null;
        }

        if (barcodeScanner != null) {
            barcodeScanner.close();
            barcodeScanner = null;
        }

        if (handler != null) {
            // Removes callbacks still pending on the main-thread handler.
            handler.removeCallbacksAndMessages(null);
        }

        HeartBeatUtil.stop();
        if (exitConfirmDialog != null)
            exitConfirmDialog.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the exit confirmation instead of leaving, and clears dialogShowing
        // first.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            dialogShowing = false;
            showConfirmDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clears both fields and the locked-number text, then fills them from wayNo and phoneNo.
        // setText fires the watchers, so an 11-character phoneNo in speed mode can click deliver
        // at once.
        waybillEt.setText("");
        phoneEt.setText("");
        pddShowTv.setText("");
        try {
            String waybill = intent.getStringExtra("wayNo");
            String phoneNo = intent.getStringExtra("phoneNo");
            if (!TextUtils.isEmpty(waybill))
                waybillEt.setText(waybill);
            if (!TextUtils.isEmpty(phoneNo))
                phoneEt.setText(phoneNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // paused is set before the base call, so a lookup reply during the pause does not fill
        // phoneEt and deliver sends nothing.
        paused = true;
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Focus goes to the waybill field only when both fields are empty.
        if (TextUtils.isEmpty(phoneEt.getText().toString()) && TextUtils.isEmpty(waybillEt.getText().toString())) {
            waybillEt.requestFocus();
            phoneEt.clearFocus();
        }
        // Box counts are refreshed on every resume, including after a delivery.
        queryBoxInfo();

        if (needReset) { // 首次进入或点击投递后返回时重置输入
            restartCountDown();

            needReset = false;
            resetInputs();
        }
        // Frees the delivery guard on each resume, so a delivery left blocked while paused can be
        // tried again.
        busy = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The page timer starts here. Session's waybill and number are cleared so values from an
        // earlier parcel are not read before deliver stores new ones.
        if (timeOnPage != null)
            timeOnPage.start();

        if (Session.getDeliver() != null) {
            Session.getDeliver().setWaybill("");
            Session.getDeliver().setMobileStr("");
        }
        Session.setAvatar(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (timeOnPage != null) {
            // Reports the page time started in onStart.
            timeOnPage.report();
        }
    }

    @Override
    public void initContent() {
        // Binds the deliver button and both inputs and installs their listeners. The waybill field
        // is limited to 30 characters, and single typed spaces are dropped.
        toFillInBtn = findViewById(R.id.to_fill_in_btn);

        titleView = findViewById(R.id.title_view);
        rightButton = findViewById(R.id.right_view);
        setTitle("扫描快递单条形码");
        setLeftVisible(true);

        toFillInBtn.setOnClickListener(this);

        waybillEt = findViewById(R.id.waybill_title_tv);
        waybillEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30), spaceFilter});
        phoneEt = findViewById(R.id.phone_title_tv);

        rootView = findViewById(android.R.id.content).getRootView();
        // Detects the keyboard from the window height. The first layout records the height, a drop
        // of more than 200 px counts as shown and a rise of more than 200 px as hidden. For
        // example, 2200 then 1400 marks shown, and back to 2200 marks hidden; changes of 200 px or
        // less leave screenHeight unchanged.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int currentHeight = rect.height();

                if (screenHeight == 0) {
                    screenHeight = currentHeight;
                    return;
                }

                // 如果屏幕高度没有变化，直接返回
                if (screenHeight == currentHeight) return;

                // 键盘弹出
                if (screenHeight - currentHeight > 200) {
                    screenHeight = currentHeight;
                    return;
                }

                // 键盘隐藏
                if (currentHeight - screenHeight > 200) {
                    screenHeight = currentHeight;
                    // Hiding the keyboard counts as finishing the waybill. Unless phoneEt has
                    // focus, text of 8 or more characters that differs from lastScanWaybill starts
                    // a manual lookup and restarts the countdown.
                    String waybill = waybillEt.getText().toString().trim();
                    lastWaybillInputFlag = false;
                    // 手机号输入框有焦点时不按手输运单号查询
                    if (!phoneFocused && !TextUtils.isEmpty(waybill) && waybill.length() >= 8 && !waybill.equals(lastScanWaybill)) {
                        lastScanWaybill = waybill;
                        phoneEt.setText("");
                        IdentifyReportUtil.onEventError(0, "手输单号", System.nanoTime(), System.currentTimeMillis(), 100, waybill, "", "", true);
                        queryWaybillOcr(waybill, "", true);
                        restartCountDown();
                    }
                }
            }
        });

        // 运单号输入框失去焦点时记录时间
        waybillEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Records when focus left, for the 100 ms check in the phone field's listener.
                    lastFocusTime = System.currentTimeMillis();
                }
            }
        });

        // 手机号输入框焦点监听
        phoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                phoneFocused = hasFocus;

                // 焦点从运单号切到手机号时按手输运单号查询
                if (hasFocus && System.currentTimeMillis() - lastFocusTime < 100) {
                    // Focus reaching the phone field within 100 ms of leaving the waybill field
                    // counts as a direct move, and starts the same manual lookup as hiding the
                    // keyboard.
                    String waybill = waybillEt.getText().toString().trim();
                    if (!TextUtils.isEmpty(waybill) && waybill.length() >= 8 && !waybill.equals(lastScanWaybill)) {
                        lastScanWaybill = waybill;
                        phoneEt.setText("");
                        IdentifyReportUtil.onEventError(0, "手输单号", System.nanoTime(), System.currentTimeMillis(), 100, waybill, "", "", true);
                        queryWaybillOcr(waybill, "", true);
                        restartCountDown();
                    }
                }
            }
        });

        // 手机号输入框完成键隐藏键盘
        phoneEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done, Go or Enter hides the keyboard and consumes the event; other actions pass
                // on.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    // 隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    return true; // 表示事件已处理
                }
                return false; // 表示事件未处理，继续传递
            }
        });

        phoneEt.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // On every change: schedules the manual-entry hint for an 11-character
                        // entry, delivers automatically in speed mode, restyles the deliver button
                        // and restarts the countdown.
                        final String phoneInput = s.toString();

                        // After 300 ms, if phoneEt still has focus, the entry counts as manual. A
                        // masked entry is passed as private, and an unmasked one also clears
                        // matchUniqueMobile.
                        if (!TextUtils.isEmpty(phoneInput) && phoneInput.length() == 11 && phoneInput.contains("*")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 300毫秒后焦点仍在手机号输入框时视为手动输入
                                    if (phoneEt.hasFocus()) {
                                        mobileSource = "201";
                                        showInputHint(partnersCode, phoneInput, true, true);
                                    }
                                }
                            }, 300); // 300毫秒延迟
                        } else if (!TextUtils.isEmpty(phoneInput) && phoneInput.length() == 11 && !phoneInput.contains("*")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (phoneEt.hasFocus()) {
                                        mobileSource = "201";
                                        matchUniqueMobile = "";
                                        showInputHint(partnersCode, phoneInput, true, false);
                                    }
                                }
                            }, 300); // 300毫秒延迟
                        }

                        if (speedMode) { // 极速模式下号码完整时自动投递
                            // Speed mode clicks deliver at 11 characters when the number is
                            // matched or passes isPhoneNumber. onClick and submitInput still run
                            // their own checks after the click.
                            if (!TextUtils.isEmpty(phoneInput) && phoneInput.length() == 11 && mobileMatched) {
                                toFillInBtn.performClick();
                            } else if (!TextUtils.isEmpty(phoneInput) && phoneInput.length() == 11 && !mobileMatched && isPhoneNumber(phoneInput)) {
                                toFillInBtn.performClick();
                            }
                        }

                        // The button looks active only with an 11-character number and a valid
                        // waybill. This is styling only; onClick does its own checks.
                        if (!TextUtils.isEmpty(phoneInput) && phoneInput.length() == 11 && isWaybillValid(waybillEt.getText().toString().trim())) {
                            toFillInBtn.setBackgroundResource(R.drawable.bg_btn_new_barscan_toudi_right);
                            toFillInBtn.setTextColor(getResources().getColor(R.color.zwhite));
                        } else {
                            toFillInBtn.setBackgroundResource(R.drawable.bg_btn_new_barscan_toudi_right_w);
                            toFillInBtn.setTextColor(getResources().getColor(R.color.color_AEAEB2));
                        }
                        restartCountDown();
                    }
                }
        );

        waybillEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the field into lastWaybill on every change, including setText from code,
                // so handleOcrResult's writes to lastWaybill must come after its setText calls.
                lastWaybill = s.toString();
            }
        });
    }

    public void onOcrResult(boolean requireRecipient, ImageProxy image, OCRBaiduModel model) {
        // Entry point for analysed frames. Valid waybills go to handleOcrResult, others are
        // counted or reported, and each path clears the result cache and closes the image here or
        // in handleOcrResult.
        try {
            if (model != null && !TextUtils.isEmpty(model.getWaybill())) {
                // The assignment stores the validity in waybillValid as it is tested.
                if (waybillValid = isWaybillValid(model.getWaybill())) {
                    // With requireRecipient, the first frame needs both recipient phone and name;
                    // otherwise seqNo becomes 1, the frame is dropped and the next valid frame
                    // passes. queryWaybillOcr also raises seqNo, so the frame after a lookup
                    // passes too.
                    if (requireRecipient) {
                        // 首次需要同时识别到收件人电话和姓名
                        if (!TextUtils.isEmpty(model.getRecipientPhone())
                                && !TextUtils.isEmpty(model.getRecipientName()) || seqNo != 0) {
                            seqNo = 0;
                            handleOcrResult(model, image);
                            clearOcrCache();
                        } else {
                            seqNo = 1;
                            clearOcrCache();
                            image.close();
                        }
                    } else {
                        seqNo = 0;
                        handleOcrResult(model, image);
                        clearOcrCache();
                    }
                } else {
                    // An invalid waybill is reported as error 11 only in modes 1 and 11.
                    if (ocrMode == 1 || ocrMode == 11) {
                        IdentifyReportUtil.onEventError(11, "仅谷歌，验证错",
                                lastOcrModel.getStartTime(), lastOcrModel.getStartTimeString(), ocrMode, model.getWaybill(), "",
                                model.getWaybill(), true);
                    }
                    clearOcrCache();
                    image.close();
                }
            } else {
                // Counts consecutive frames with recipient data but no waybill; a frame with none
                // of the four fields resets the count. The ninth counted frame shows the
                // unrecognised dialog and starts the count again from 0.
                if (model != null && TextUtils.isEmpty(model.getWaybill())) {
                    if (TextUtils.isEmpty(model.getRecipientPhone()) && TextUtils.isEmpty(model.getRecipientName())
                            && TextUtils.isEmpty(model.getRecipientAdress())
                            && TextUtils.isEmpty(model.getFictitiousPhone())) {
                        invalidCount = 0;
                    } else if (++invalidCount > 8) {
                        showUnrecognized("无法识别\n请避免面单反光/褶皱等情况,可手动输入运单号");
                        invalidCount = 0;
                    }
                } else {
                    invalidCount = 0;
                }
                if (ocrMode == 1 || ocrMode == 11) {
                    IdentifyReportUtil.onEventError(11, "仅谷歌，单号无", lastOcrModel.getStartTime(),
                            lastOcrModel.getStartTimeString(), ocrMode, "", "", "", false);
                }
                clearOcrCache();
                image.close();
            }
        } catch (Exception e) {
            // An exception is reported with code 12 outside modes 1 and 11 and with code 11 inside
            // them, then the cache is cleared and the image closed.
            if (ocrMode != 1 && ocrMode != 11) {
                IdentifyReportUtil.onEventError(12, "谷歌和百度 识别报错",
                        lastOcrModel.getStartTime(), lastOcrModel.getStartTimeString(), ocrMode, "", "", "", false);
            } else {
                IdentifyReportUtil.onEventError(11, "仅谷歌,识别报错", lastOcrModel.getStartTime(),
                        lastOcrModel.getStartTimeString(), ocrMode, "", "", "", false);
            }
            clearOcrCache();
            image.close();
        }
    }

    // 是否为支持的一维条码格式
    public boolean isLinearBarcodeFormat(int format) {
        // Linear search over seven ML Kit one-dimensional formats. QR codes and other formats not
        // in the list return false.
        int[] formats = {Barcode.FORMAT_CODE_128, Barcode.FORMAT_CODE_39, Barcode.FORMAT_EAN_13, Barcode.FORMAT_EAN_8,
                Barcode.FORMAT_UPC_A, Barcode.FORMAT_UPC_E, Barcode.FORMAT_ITF};
        for (int i = 0; i < formats.length; i++) {
            if (format == formats[i]) {
                return true;
            }
        }
        return false;
    }
}
