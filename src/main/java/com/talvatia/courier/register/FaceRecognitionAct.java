/*
 * Compares the user's face for real-name verification. While detecting is true, preview frames
 * from CameraHelper are sampled at most once every 2 seconds. Each sample is converted from NV21
 * to JPEG and then to a bitmap, turned upright, and checked with android FaceDetector; a frame
 * with a face is saved and uploaded as FACE_REG_VERIFY. The shutter button saves and uploads a
 * photo without the face check. detecting is the gate for all of this: onStart clears it, a
 * half-second timer opens it, and success or a terminal failure closes it. Failed replies are
 * counted against maxVerifyCount to decide whether to keep sampling, open RegisterFinalActivity,
 * show a dialog or finish.
 */
package com.talvatia.courier.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.R;
import com.talvatia.courier.activity.BaseActivity;
import com.talvatia.courier.model.UnauthorizedModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import common.base.core.camera.BitmapUtils;
import common.base.core.camera.CameraHelper;
import common.base.core.dialog.AlertDialogBuilder;
import common.base.core.http.HttpRequests;
import common.base.core.util.FileUtils;
import common.base.core.util.IntentUtils;
import common.base.core.util.SpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * 实名认证人脸对比类
 */
public class FaceRecognitionAct extends BaseActivity implements CameraHelper.FrameCallback {

    @BindView(R.id.surface_view_face)
    public SurfaceView surfaceViewFace;
    @BindView(R.id.take_pic_img)
    public ImageView takePicImg;

    public CameraHelper cameraHelper;

    /**
     * Gate read by onPreviewFrame and onRequestFailed; only the faceCheckTimer sets it true.
     */
    public boolean detecting;

    /**
     * Time of the last sampled frame; starting at 0, it lets the first frame after the gate opens
     * through.
     */
    public long lastFrameTime;

    /**
     * Number of FACE_REG_VERIFY failure replies received, counted even after the gate has closed.
     */
    public int verifyCount;

    public int maxVerifyCount;

    public CountDownTimer faceCheckTimer;

    public AlertDialogBuilder alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before any content is added, so it runs before
        // setContentLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Full brightness while this screen is open; onDestroy passes -1 to go back to the system
        // level.
        setScreenBrightness(this, 1.0f);
        setContentLayout(R.layout.act_face_recognition, 0);
        ButterKnife.bind(this);
    }

    @Override
    public void initView() {
        UnauthorizedModel unauthorizedModel = UnauthorizedModel.getUnauthorizedModel(this);
        // The stored model's rateNums is used only when it is positive; a missing model or
        // rateNums 0 gives 3.
        if (null != unauthorizedModel && unauthorizedModel.rateNums > 0)
            maxVerifyCount = unauthorizedModel.rateNums;
        else
            maxVerifyCount = 3;
        // 修改背景色
        findViewById(R.id.main).setBackgroundResource(R.drawable.nav2_bg);
        if (titleView != null) {
            titleView.setTextColor(getResources().getColor(android.R.color.white));
        }
        if (rightButton != null) {
            rightButton.setTextColor(getResources().getColor(android.R.color.white));
        }
        findViewById(R.id.line_view).setBackgroundResource(R.drawable.nav2_bg);

        setTitle("实名认证");
        showBackButton(true);

        // A single 500 ms interval, so onTick does nothing and the only effect is opening the gate
        // half a second after each onStart.
        faceCheckTimer = new CountDownTimer(500,500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (!isFinishing())
                    detecting = true;
            }
        };

        // The same view ButterKnife bound in onCreate, looked up again by id and handed to
        // CameraHelper, which calls onPreviewFrame on this activity.
        surfaceViewFace = (SurfaceView) findViewById(R.id.surface_view_face);
        cameraHelper = new CameraHelper(surfaceViewFace,this);
        cameraHelper.setFrameCallback(this);
    }

    @Override
    public void onRequestFailed(HttpUri uri, String code, String msg, XmlNodeData xmlNodeDate) {
        dismissLoading();
        switch (uri) {
            case FACE_REG_VERIFY:
                // Counted before the gate check, so late replies still use up attempts.
                verifyCount++;
                // Replies that arrive after the gate has closed change nothing except the count.
                if (!detecting) {
                    return;
                }
                // The two literal codes are handled before the attempt limit: 5103 leads to
                // goToRegisterFinal and 5001 to the error dialog, whatever the count.
                if ("5103".equals(code)) {
                    detecting = false;
                    goToRegisterFinal();
                } else if (TextUtils.equals("5001", code)) {
                    detecting = false;
                    showErrorDialog(msg);
                } else if (verifyCount < maxVerifyCount) {
                    // continue to check
                    XmlNodeData result = xmlNodeDate;
                    // With no reply data, the method returns with detecting still true, so
                    // sampling goes on.
                    if (result == null) {
                        if (verifyCount >= maxVerifyCount) {
                            detecting = false;
                            showToast(msg);
                            finishDelayed();
                        }
                      return;
                    }
                    // A leftVerifyNums of 0 from the server ends the check on the final screen
                    // even below the local limit; any other value leaves the gate open for the
                    // next frame.
                    int leftVerifyCount = result.getInteger("leftVerifyNums");
                    if (leftVerifyCount == 0) {
                        detecting = false;
                        goToRegisterFinal();
                    }
                } else {
                    // 校验失败达到上限
                    detecting = false;
                    showToast(msg);
                    finishDelayed();
                }
                break;
        }
    }

    @Override
    public void onRequestSuccess(HttpUri uri, XmlNodeData xmlNodeData) {
        super.onRequestSuccess(uri, xmlNodeData);
        switch (uri) {
            case FACE_REG_VERIFY:
                // Closing the gate stops more frames from being uploaded. The stored
                // unauthorized_model entry is overwritten, and the final screen is told
                // SUCCESS_FACE is true.
                detecting = false;
                SpUtils.putString(this, "unauthorized_model", "");
                IntentUtils.from(this, RegisterFinalActivity.class)
                        .putExtra("SUCCESS_FACE", true)
                        .start();
                break;
        }
    }

    /**
     * Loads the stored model, or builds a new one with the _userId extra. It marks the model
     * transfinite, stamps the current year and day of year, saves it, and opens
     * RegisterFinalActivity without SUCCESS_FACE. This screen is not finished here.
     */
    private void goToRegisterFinal() {
        UnauthorizedModel model = UnauthorizedModel.getUnauthorizedModel(this);
        if (null == model) {
            model = new UnauthorizedModel();
            model.userId = getIntent().getStringExtra("_userId");
        }
        model.transfinite = true;
        Calendar calendar = Calendar.getInstance();
        model.year_int = calendar.get(Calendar.YEAR);
        model.dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        UnauthorizedModel.saveUnauthorizedModel(this, model);
        IntentUtils.from(this, RegisterFinalActivity.class).start();
    }

    private void finishDelayed() {
        // finish runs 1500 ms later through a Handler on the calling thread's looper, so the
        // screen stays up for that long after the toast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },1500);
    }

    /**
     * 设置屏幕亮度
     * @param brightness -1 恢复系统亮度，取值范围 0.0---1.0
     */
    private void setScreenBrightness(Activity activity, float brightness){
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }

    @Override
    public void onPreviewFrame(byte[] data) {
        // Throttle: with the last sample at 1000 ms, a frame at 3000 ms is skipped because the gap
        // must be greater than 2000, and a frame at 3001 ms is processed.
        long now = System.currentTimeMillis();
        if (detecting && (now - lastFrameTime) > 2000) {
            lastFrameTime = now;
            processPreviewFrame(data);
        }
    }

    private void processPreviewFrame(byte[] data) {
        ByteArrayOutputStream outstr = null;
        Bitmap myBitmap = null;

        try {
            outstr = new ByteArrayOutputStream();
            Camera camera = cameraHelper.getCamera();
            // The camera's current preview size is used as the NV21 dimensions, so data must be a
            // frame of that size.
            Camera.Size size = camera.getParameters().getPreviewSize();
            YuvImage yuvimage = new YuvImage(
                    data, ImageFormat.NV21,
                    size.width,
                    size.height,
                    null
            );
            // The whole frame becomes a quality-100 JPEG and is decoded as RGB_565, which is the
            // bitmap format android.media.FaceDetector works on.
            yuvimage.compressToJpeg(new Rect(0, 0, size.width, size.height), 100, outstr);
            byte[] rawImage = outstr.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            myBitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);
            outstr.reset();
            // 正确的角度应该根据摄像头指向的方向来判断
            boolean isFacingFront = cameraHelper.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT;
            if (isFacingFront) {
                // 前置摄像头：旋转270度并翻转图片
                myBitmap = BitmapUtils.mirror(BitmapUtils.rotate(myBitmap, 270f));
            } else {
                myBitmap = BitmapUtils.rotate(myBitmap, 90f);
            }
            // At most one face is looked for, so faceCount is 0 or 1 and frames with no face are
            // simply dropped.
            FaceDetector faceDetector = new FaceDetector(myBitmap.getWidth(), myBitmap.getHeight(), 1);
            FaceDetector.Face[] faceList = new FaceDetector.Face[1];
            int faceCount = faceDetector.findFaces(myBitmap, faceList);
            if (faceCount > 0) {
                // The same file name is used on every save, so each upload replaces the previous
                // image file.
                String picPath = FileUtils.saveBitmap(this, myBitmap, "face_recognition_courier.jpg");
                if (TextUtils.isEmpty(picPath)) {
                    showToast("图片保存失败！");
                } else {
                    uploadFaceImage(picPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only the file path is uploaded, so the bitmap can be recycled here once the upload
            // call returns.
            if (null != myBitmap) {
                myBitmap.recycle();
            }
            try {
                if (outstr != null) {
                    outstr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Manual path: the JPEG from takePicture is turned upright and uploaded without a face check,
     * and only if storage is available.
     */
    private void saveCapturedImage(byte[] data) {
        if (!FileUtils.isStorageAvailable()) {
            showToast("无法保存图像！");
            return;
        }
        Bitmap mImage = BitmapFactory.decodeByteArray(data, 0, data.length);
        // 正确的角度应该根据摄像头指向的方向来判断
        boolean isFacingFront = cameraHelper.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (isFacingFront) {
            // 前置摄像头：旋转270度并翻转图片
            mImage = BitmapUtils.mirror(BitmapUtils.rotate(mImage, 270f));
        } else {
            mImage = BitmapUtils.rotate(mImage, 90f);
        }
        String picPath = FileUtils.saveBitmap(this, mImage, "face_recognition_courier.jpg");
        if (TextUtils.isEmpty(picPath)) {
            showToast("图片保存失败！");
        } else {
            uploadFaceImage(picPath);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Closing the gate and restarting the timer means each return to the foreground waits 500
        // ms before frames are sampled again.
        detecting = false;
        faceCheckTimer.start();
    }

    @Override
    public void onDestroy() {
        setScreenBrightness(this, -1);
        // faceCheckTimer is nulled after cancel, so onStart must not run again after this.
        cameraHelper.release();
        if (faceCheckTimer != null) {
            faceCheckTimer.cancel();
            faceCheckTimer = null;
        }
        super.onDestroy();
    }

    private void uploadFaceImage(final String picPath) {
        // Multipart upload with the image under idCardPImg and the _userId and _idCard launch
        // extras. Passing this as the callback routes the reply to onRequestSuccess or
        // onRequestFailed.
        HttpRequests
                .newRequest(HttpUri.FACE_REG_VERIFY)
                .showLoading(false)
                .params(HttpRequests.commonParams())
                .addFile("idCardPImg", picPath)
                .addParam("kdyUserId", getIntent().getStringExtra("_userId"))
                .addParam("idNo", getIntent().getStringExtra("_idCard"))
                .callback(this)
                .send();
    }

    private void showToast(String message) {
        CustomApplication.getInstance().showToast(message);
    }

    private void showErrorDialog(String message) {
        // The dialog is built once, so later calls show it again with the first message.
        if (alertDialog == null) {
            alertDialog = new AlertDialogBuilder(this);
            alertDialog.init()
                       .setTitle("提示")
                       .setMessage(message)
                       .setCancelable(false)
                       .setPositiveButton("确 认", new View.OnClickListener() {
                           @Override
                           public void onClick(View view) {
                               alertDialog.cancel();
                               UnauthorizedModel model = UnauthorizedModel.getUnauthorizedModel(FaceRecognitionAct.this);
                               // If a RealNameIdentifyAct is already open, the model's step is set
                               // to "1" and RESULT_OK is returned. Otherwise a new
                               // RealNameIdentifyAct is opened with the model's userId, but only
                               // when a model exists. This screen finishes in both cases.
                               if (CustomApplication.getInstance().hasActivity(RealNameIdentifyAct.class.getSimpleName())) {
                                   // RealNameIdentifyAct 已打开，直接返回结果
                                   if (model != null) {
                                       model.step = "1";
                                       UnauthorizedModel.saveUnauthorizedModel(FaceRecognitionAct.this, model);
                                   }
                                   setResult(RESULT_OK);
                                   finish();
                               } else {
                                   if (model != null) {
                                       model.step = "1";
                                       UnauthorizedModel.saveUnauthorizedModel(FaceRecognitionAct.this, model);
                                       Intent intent = new Intent();
                                       intent.setClass(FaceRecognitionAct.this, RealNameIdentifyAct.class);
                                       intent.putExtra("_userId",model.userId);
                                       startActivity(intent);
                                   }
                                   finish();
                               }
                           }
                       });
        }
        alertDialog.show();
    }

    @OnClick(R.id.take_pic_img)
    public void onViewClicked() {

        // No shutter action and no raw callback. Taking a picture stops the preview, so the JPEG
        // callback restarts it after saving.
        cameraHelper.getCamera().takePicture(
                new Camera.ShutterCallback() {
                    @Override
                    public void onShutter() {

                    }
                },
                null,
                new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        saveCapturedImage(data);
                        camera.startPreview();
                    }
                }
        );
    }

}
