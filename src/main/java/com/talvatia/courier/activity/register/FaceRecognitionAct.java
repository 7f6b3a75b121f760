/*
 * Runs the face verification step of real-name registration with a camera preview. Starting 500 ms
 * after onStart, the `capturing` flag lets onPreviewFrame sample at most one frame every 2000 ms.
 * Each sampled frame is converted from NV21 to a bitmap, rotated (and mirrored for the front
 * camera), and checked for a face; if one is found it is saved as a JPEG and uploaded to
 * FACE_REG_VERIFY. The shutter button takes a full picture that goes through the same rotate, save
 * and upload path, without face detection. The `uploading` flag pauses sampling while a request is
 * in flight. Success opens RegisterFinalActivity; failures count toward a limit and, depending on
 * the response, show a dialog, record the over-limit state, or close the screen.
 */
package com.talvatia.courier.activity.register;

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

import app.courier.core.image.BitmapUtil;
import app.core.common.camera.CameraPreviewHelper;
import app.network.ApiClient;
import app.util.FileSaveUtil;
import app.util.NavigationHelper;
import app.util.PreferenceUtils;
import ui.dialog.DefaultDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * 实名认证(人脸认证)
 */
public class FaceRecognitionAct extends BaseActivity implements CameraPreviewHelper.FacePreviewListener {

    @BindView(R.id.surface_view_face)
    public SurfaceView surfaceViewFace;
    @BindView(R.id.take_pic_img)
    public ImageView takePicImg;

    /**
     * Supplies preview frames to this listener, the Camera used for takePicture and preview size,
     * and the facing that picks the rotation; released in onDestroy.
     */
    public CameraPreviewHelper cameraHelper;

    /**
     * One-shot timer, restarted on every onStart, whose onFinish turns on `capturing`.
     */
    public CountDownTimer countDownTimer;

    public DefaultDialog errorDialog;

    /**
     * Gates frame sampling in onPreviewFrame; cleared on onStart and by every outcome that ends
     * verification, and checked in onRequestFailure so late results only update counters.
     */
    public boolean capturing;

    /**
     * Failed uploads so far; never reset, so it counts across repeated onStart cycles.
     */
    public int verifyAttempts;
    public int maxVerifyAttempts;
    /**
     * Time of the last sampled frame, used to throttle sampling to one frame per 2000 ms.
     */
    public long lastCaptureTime;

    /**
     * Set when an upload starts and cleared only on failure, so no new frame is sampled while a
     * request is pending.
     */
    private boolean uploading;
    /**
     * Ignores further shutter clicks until onPictureTaken has run.
     */
    private boolean takingPicture;


    @Override
    public void initContent() {
        // 获取实名认证信息
        UnauthorizedModel unauthorized = UnauthorizedModel.getUnauthorizedModel(this);
        // 人脸识别认证次数，默认3次
        if (unauthorized != null && unauthorized.rateNums > 0) {
            // Example: a stored rateNums of 5 allows 5 attempts; a missing model or rateNums of 0
            // falls back to 3.
            maxVerifyAttempts = unauthorized.rateNums;
        } else {
            maxVerifyAttempts = 3;
        }
        // 设置导航栏背景
        findViewById(R.id.main).setBackgroundResource(R.drawable.nav2_bg);
        if (titleView != null) {
            titleView.setTextColor(getResources().getColor(android.R.color.white));
        }
        if (rightButton != null) {
            rightButton.setTextColor(getResources().getColor(android.R.color.white));
        }
        findViewById(R.id.line_view).setBackgroundResource(R.drawable.nav2_bg);

        setTitle("实名认证");
        setLeftVisible(true);

        // 开始拍照的倒计时
        countDownTimer = new CountDownTimer(500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // dont tick
            }

            @Override
            public void onFinish() {
                // Leaves capture off if the activity is already closing when the timer ends.
                if (!isFinishing()) {
                    capturing = true;
                }
            }
        };

        // Fetched again here rather than relying on the bound field, so the helper gets the
        // layout's surface.
        surfaceViewFace = (SurfaceView) findViewById(R.id.surface_view_face);
        cameraHelper = new CameraPreviewHelper(surfaceViewFace, this);
        // 设置预览的回调
        cameraHelper.setPreviewListener(this);
    }

    /**
     * Each failed verification increments the attempt count and clears `uploading` before anything
     * else, so sampling can resume. The checks then run in order: code 5103, code 5001, the
     * attempt limit, and finally the remaining count from the response. Example: with a limit of 3
     * and no special code, the third failure gives 3 >= 3, which shows the message and closes the
     * screen 1.5 s later.
     */
    @Override 
    public void onRequestFailure(HttpUri uri, String rspCd, String message, final XmlNodeData xml)
    {
        dismissProgress();
        switch (uri) {
            case FACE_REG_VERIFY: {
                verifyAttempts++;
                uploading = false;
                // When capture is already stopped, only the counters are updated.
                if (!capturing) {
                    return ;
                }
	            // Stops capture and takes the over-limit route, which records today's date and
	            // opens the final registration step.
	            if ("5103".equals(rspCd)) {
                    capturing = false;
	                saveUnauthorizedAndOpenRegisterFinal();
	                return ;
	            }
	            // Stops capture and shows a one-button dialog that sends the user back to the
	            // identity step.
	            if (TextUtils.equals("5001", rspCd)) {
                    capturing = false;
	                showErrorDialog(message);
	                return ;
	            }
	            if (verifyAttempts >= maxVerifyAttempts) {
                    capturing = false;
		            showToast2(message);
		            finishDelayed();
	                return ;
	            }
	            // Without response data there is no remaining count to check, so capture stays on
	            // and the next sampled frame retries.
	            if (xml == null) {
	                if (verifyAttempts >= maxVerifyAttempts) {
                        capturing = false;
                        showToast2(message);
                        finishDelayed();
	                }
	                return ;
	            }
	            // 接口返回的剩余次数
	            int leftVerifyNums = xml.getInteger("leftVerifyNums");
	            // Only a remaining count of exactly 0 ends the flow here; any other value keeps
	            // sampling.
	            if (leftVerifyNums == 0) {
                    capturing = false;
	                saveUnauthorizedAndOpenRegisterFinal();
	            } 
                break;
            }
        }
    }

    /**
     * Stops capture so no frame can start another upload, then goes to the final step flagged as a
     * face success and closes this screen.
     */
    @Override 
    public void onRequestSuccess(HttpUri uri, XmlNodeData xml)
    {
        super.onRequestSuccess(uri, xml);
        switch (uri) {
            case FACE_REG_VERIFY: {
                capturing = false;
		        // 清空人脸识别需要数据
		        PreferenceUtils.putString(this, "unauthorized_model", "");
		        NavigationHelper.intentFor(this, RegisterFinalActivity.class).putExtra("SUCCESS_FACE", true).start();
		        finish();
    	        break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full screen with brightness forced to maximum; onDestroy restores the system brightness.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setWindowBrightness(this, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);

        setContentViewWithTitle(R.layout.act_face_recognition, 0);

        // Runs after the layout is set, so the views it looks up already exist.
        ButterKnife.bind(this);
    }

    @Override
    public void onDestroy() {
        setWindowBrightness(this, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);

        // Frees the camera before the timer is cancelled and the base class tears down.
        cameraHelper.release();

        // Cancels the timer so onFinish cannot run after destroy.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
    
    @Override
    public void onStart() {
    	super.onStart();
        // Each return to the foreground turns capture off and waits another 500 ms before sampling
        // resumes.
        capturing = false;
    	countDownTimer.start();
    }

    /**
     * Manual capture: only the shutter and JPEG callbacks are given, so the JPEG bytes are what go
     * to processCapturedImage.
     */
    @OnClick(R.id.take_pic_img)
    public void onViewClicked() {
        if (takingPicture) {
            return;
        }
        takingPicture = true;
        cameraHelper.getCamera().takePicture(new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                // do nothing
            }
        }, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // The Camera API stops the preview after takePicture, so it is restarted here to
                // keep onPreviewFrame receiving frames.
                camera.startPreview();
                takingPicture = false;
                processCapturedImage(data);
            }
        });
    }

    @Override
    public void onPreviewFrame(byte[] data) {
        // Example: with the last sample at t=1000, a frame at t=3000 is skipped (difference 2000,
        // not above 2000) and one at t=3001 is taken.
        long currentTimeMillis = System.currentTimeMillis();
        // 拍照的频率设置为 2000毫秒
        if (!capturing || uploading || currentTimeMillis - lastCaptureTime <= 2000) {
            return;
        }
        lastCaptureTime = currentTimeMillis;
        detectFaceInPreviewFrame(data);
    }

    /**
     * 保存拍摄的图片并进行人脸识别
     */
    private void processCapturedImage(byte[] data) {
        // Checks storage before decoding, so nothing is processed when the file cannot be written.
        if (!FileSaveUtil.isStorageAvailable()) {
            showToast2("无法保存图像！");
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Front camera: rotate by 270 and then mirror; back camera: rotate by 90. This is the same
        // transform as the preview path, so uploads have the same orientation.
        if (cameraHelper.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            bitmap = BitmapUtil.mirror(BitmapUtil.rotate(bitmap, 270F));
        } else {
            bitmap = BitmapUtil.rotate(bitmap, 90F);
        }
        // Both paths use the same file name, so each save replaces the previous image; an empty
        // result means the save failed.
        String fileName = FileSaveUtil.saveBitmap(this, bitmap, "face_recognition_courier.jpg");
        if (TextUtils.isEmpty(fileName)) {
            showToast2("图片保存失败！");
        } else {
            uploadFaceImage(fileName);
        }
    }

    /**
     * 检测预览画面中是否有人脸，如果有则上传进行服务器人脸识别
     */
    private void detectFaceInPreviewFrame(byte[] data) {
        // Pipeline: NV21 frame, then JPEG at quality 100, then an RGB_565 bitmap, then rotation,
        // then face detection with room for one face. Any exception is logged and the frame is
        // dropped; the finally block still frees the final bitmap and the stream.
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            Camera camera = cameraHelper.getCamera();
            // Reads the preview size on every call, because YuvImage needs the frame's exact width
            // and height.
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, previewSize.width, previewSize.height, null);
            yuvImage.compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), 100, baos);

            byte[] rawImage = baos.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // FaceDetector 需要 RGB_565 格式的 Bitmap
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);

            // The JPEG bytes are already decoded, so the buffer is emptied before the stream is
            // closed in finally.
            baos.reset();
            if (cameraHelper.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                bitmap = BitmapUtil.mirror(BitmapUtil.rotate(bitmap, 270F));
            } else {
                bitmap = BitmapUtil.rotate(bitmap, 90F);
            }

            // The detector is sized from the transformed bitmap itself, so it matches whatever
            // dimensions rotation produced.
            FaceDetector faceDetector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 1);
            // No face means no upload; this frame still counts toward the 2000 ms throttle.
            if (faceDetector.findFaces(bitmap, new FaceDetector.Face[1]) <= 0) {
                return;
            }
            // 如果找到了人脸，则保存预览照片，上传进行服务器端人脸识别
            String fileName = FileSaveUtil.saveBitmap(this, bitmap, "face_recognition_courier.jpg");
            if (TextUtils.isEmpty(fileName)) {
                showToast2("图片保存失败！");
            } else {
                uploadFaceImage(fileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after the save, so the file is already written when the bitmap is recycled.
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setWindowBrightness(Activity activity, float brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Takes a 0 to 1 level or one of the WindowManager override constants used by onCreate and
        // onDestroy.
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }

    private void showErrorDialog(String msg) {
        // The dialog is built once, so its message is the one passed on the first call; later
        // calls only show it again.
        if (errorDialog == null) {
            errorDialog = new DefaultDialog(this);
            errorDialog.hideCancelButton()
                    .setTitleText("提示")
                    .setMessageText(msg)
                    .setCancelableOption(false)
                    .setConfirmButton("确 认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            errorDialog.cancel();
                            // Resets the stored step to "1". If RealNameIdentifyAct is still open,
                            // this returns RESULT_OK to it; otherwise it starts a new
                            // RealNameIdentifyAct with the stored userId, but only when a model
                            // exists.
                            UnauthorizedModel model = UnauthorizedModel.getUnauthorizedModel(FaceRecognitionAct.this);
                            // 如果RealNameIdentifyAct存在，则直接返回，否则返回到RealNameIdentifyAct
                            if (CustomApplication.getInstance().hasActivity(RealNameIdentifyAct.class.getSimpleName())) {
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
                                    intent.putExtra("_userId", model.userId);
                                    startActivity(intent);
                                }
                                finish();
                            }
                        }
                    });
        }
        errorDialog.show();
    }

    private void showToast2(String msg) {
        CustomApplication.getInstance().showToast(msg);
    }

    /**
     * 上传图片进行人脸识别
     */
    private void uploadFaceImage(String fileName) {
        // Set before the request is sent, so preview sampling pauses immediately; the user and ID
        // extras are forwarded from the intent that opened this screen.
        uploading = true;
        ApiClient.newRequest(HttpUri.FACE_REG_VERIFY)
                 .setShowProgress(false)
                 .setParams(ApiClient.newVersionParams())
                 .addFile("idCardPImg", fileName)
                 .addParam("kdyUserId", getIntent().getStringExtra("_userId"))
                 .addParam("idNo", getIntent().getStringExtra("_idCard"))
                 .setCallback(this)
                 .execute();
    }

    // 保存当前用户数据,传入到注册资料最后一步
    private void saveUnauthorizedAndOpenRegisterFinal() {
        // Reuses the stored model, or starts a new one with the intent's user ID. It marks the
        // model as over the limit and stamps the current year and day of year. This screen is not
        // finished here.
        UnauthorizedModel model = UnauthorizedModel.getUnauthorizedModel(this);
        if (model == null) {
            model = new UnauthorizedModel();
            model.userId = getIntent().getStringExtra("_userId");
        }
        model.transfinite = true;
        Calendar calendar = Calendar.getInstance();
        model.year_int = calendar.get(Calendar.YEAR);
        model.dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        UnauthorizedModel.saveUnauthorizedModel(this, model);
        NavigationHelper.intentFor(this, RegisterFinalActivity.class).start();
    }

    private void finishDelayed() {
        // Closes the screen 1500 ms after the toast is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }

}
