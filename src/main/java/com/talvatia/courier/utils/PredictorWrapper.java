/*
 * Wraps an OCR engine and a separate outline detector, both held in static fields, to read
 * shipping waybill images from Android Bitmaps. initLicense authorises the algorithm and
 * initEngine sets the extraction options and loads the engine from assets. Each sets a static flag
 * so that repeat calls return at once, and uninit releases the engine and resets those flags. The
 * sync methods copy a bitmap's pixels into a byte array, run detection and/or recognition, and
 * flatten the responses into tab-separated text lines keyed by Chinese field labels. The
 * camera-stream method keeps a shared window of recent confident detections, and the two-argument
 * overload fills an OCRBaiduModel instead of returning text.
 */
package com.talvatia.courier.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

import com.baidu.vis.ocrgve.OcrgveEngine;
import com.baidu.vis.ocrgve.OcrgvesdkResponse;
import com.baidu.vis.ocrgve.maindetect.OcrgveEngineMainDetect;
import com.baidu.vis.ocrgve.maindetect.OcrgvesdkResponseMainDetect;
import com.baidu.vis.unified.license.AndroidLicenser;
import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.model.DetectPoints;
import com.talvatia.courier.model.OCRBaiduModel;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 百度ocr识别类
 */
public class PredictorWrapper {

    public static final String TAG = "PredictorWrapper";
    /**
     * Set only by a successful initLicense and cleared by uninit; while it is true, initLicense
     * returns true without calling the licenser again.
     */
    public static boolean isInit = false;
    /**
     * Set by initEngine when initFromAssets returns 0 or 11, and cleared on any other result, on
     * an exception in initEngine, and in uninit; while it is true, initEngine returns at once.
     */
    public static boolean isEngine = false;
    /**
     * Shared recognition engine used by every sync method; either initLicense or initEngine may
     * create it, so both work on the same instance, and uninit sets it back to null.
     */
    public static OcrgveEngine mEngine;
    /**
     * Outline detector used by the two methods that find the waybill outline before recognition;
     * only initEngine creates it, and uninit leaves it in place.
     */
    public static OcrgveEngineMainDetect mEngineMainDetect;

    public static boolean initEngine(Activity activity) {
        try {
            //主体框检测（内置引擎）
            if (isEngine) {
                // The early exit keeps the options and the asset load from running twice; a fresh
                // load needs uninit first, because that is where isEngine is cleared.
                return true;
            }
            // An existing detector instance is kept, so calls that follow a failed load reuse it
            // instead of building another.
            if (mEngineMainDetect == null) {
                mEngineMainDetect = new OcrgveEngineMainDetect();
            }
            OcrgveEngineMainDetect.setLogger(0, "", false);
            // An engine already built by initLicense is reused here, so licensing and loading act
            // on one object.
            if (mEngine == null) {
                mEngine = new OcrgveEngine();
            }
            //识别（内置引擎）
            OcrgveEngine.setLogger(0, "", false);
            // These setters are static and run before initFromAssets, so the load sees them:
            // bar-code threshold 50, three-segment code off, and the three recipient fields on.
            // They are applied again on every call that gets past the isEngine check.
            OcrgveEngine.setThresholdBarCode(50);
            OcrgveEngine.setThreeSegmentCode(false);
            OcrgveEngine.setRecipientName(true);
            OcrgveEngine.setRecipientPhone(true);
            OcrgveEngine.setRecipientAddr(true);
            //引擎初始化
            int result = mEngine.initFromAssets(activity);
            // Codes 0 and 11 both count as loaded; every other code leaves isEngine false and
            // returns false, so a later call tries again.
            if (result == 0) {
                isEngine = true;
            } else {
                if (result !=11){
                    isEngine = false;
                    return false;
                }
                isEngine=true;
            }
            return true;
        } catch (Exception e) {
            isEngine = false;
            return false;
        }
    }

    /**
     * Authorises the algorithm once through the shared AndroidLicenser by calling authFromFile
     * with a fixed key and license name. On failure it logs the licenser's message and the
     * algorithm id, shows a toast through the application singleton and returns false; isInit
     * stays false, so the next call tries again.
     */
    public static boolean initLicense(Activity activity) {
        try {
            if (isInit) {
                return true;
            }
            // An engine whose mEngineid is -1 is replaced before licensing; the id passed to the
            // licenser comes from the static getAlgorithmId, not from this instance.
            if (mEngine == null || mEngine.mEngineid == -1) {
                mEngine = new OcrgveEngine();
            }
            //初始化license
            AndroidLicenser licenser = AndroidLicenser.getInstance();
            AndroidLicenser.ErrorCode licenserResult = licenser.authFromFile(activity, "talvatia", "idl_license_vis_express_form_senior", true, OcrgveEngine.getAlgorithmId());
            // Only SUCCESS passes; every other ErrorCode ends here.
            if (licenserResult != AndroidLicenser.ErrorCode.SUCCESS) {
                Log.e(TAG, licenser.getErrorMsg(OcrgveEngine.getAlgorithmId()));
                Log.e(TAG, "getAlgorithmId = " + OcrgveEngine.getAlgorithmId());

                CustomApplication.getInstance().showToast("百度初始化失败");
                return false;
            }
            isInit = true;
            return true;
        } catch (Exception e) {
            // An exception returns false without the toast and without setting isInit.
            return false;
        }
    }

    /**
     * Window, shared across calls, of recent detections scoring above 0.95. It is capped at four
     * by removing the oldest entry before each add. It is cleared when a frame has no detection or
     * a low-score detection, and after recognition runs. The synchronizedList wrapper makes each
     * single add, remove and get synchronised.
     */
    public static List<DetectPoints> recentResultQueue = Collections.synchronizedList(new LinkedList<DetectPoints>());

    //主体框+识别
    public static String syncCameraStreamTestOneImage(Activity activity, Bitmap bitmap) {
        // Camera-frame path: detect the waybill outline, and run recognition inside it only once
        // four confident detections in a row have centres that stay close. Each recognised field
        // with a non-empty result becomes one line: label, result, then eight corner coordinates,
        // tab-separated. Most paths past the detector recycle the bitmap, so callers must not
        // reuse it afterwards. A frame that only grows a window still shorter than four returns ""
        // without recycling.
        String result = "";
        if (activity == null || bitmap == null || "".equals(bitmap)) {
            Log.e(TAG, "activity == null || bitmap == null ");
            return "";
        }
        // Both the detector and the engine are needed here; if either is missing the method
        // returns "" before any pixels are copied.
        if (mEngineMainDetect == null) {
            Log.e(TAG, "Please create mEngineMainDetect at first");
            return "";
        }
        if (mEngine == null) {
            Log.e(TAG, "Please create engine at first");
            return "";
        }
        try {
            // Copies the raw pixels, in the bitmap's own config, into a heap buffer sized by
            // getByteCount, so array() returns the whole frame; both engines receive this array
            // together with the width and height.
            final ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(byteBuffer);
            byte[] bytes = byteBuffer.array();
            // Size gate shared by every text-returning method: each side must exceed 4 pixels and
            // be at most 10240. The aspect test uses integer division, so 5000x100 gives 50 and is
            // rejected, while 4999x100 gives 49 and passes.
            if (bitmap.getWidth() > 4 && bitmap.getHeight() > 4) {
                if ((bitmap.getWidth() / bitmap.getHeight()) >= 50 || (bitmap.getHeight() / bitmap.getWidth()) >= 50) {
                    Log.e(TAG, "(bitmap.getWidth() / bitmap.getHeight()) >= 50 || (bitmap.getHeight() / bitmap.getWidth()) >= 50");
                    return "";
                }
                if (bitmap.getWidth() > 10240 || bitmap.getHeight() > 10240) {
                    Log.e(TAG, "bitmap.getWidth() > 10240 || bitmap.getHeight() > 10240");
                    return "";
                }
            } else {
                Log.e(TAG, "bitmap.getWidth() <= 4 || bitmap.getHeight() <= 4");
                return "";
            }
            // Detection runs on the whole frame, and the same byte array is reused for
            // recognition, so the pixels must stay unchanged in between.
            ArrayList<OcrgvesdkResponseMainDetect> responsesMainDetect = mEngineMainDetect.processOcrgvesdk(bytes, 10, bitmap.getWidth(), bitmap.getHeight());
            // No detection breaks the run of stable frames, so the window is emptied and the
            // bitmap recycled.
            if (responsesMainDetect == null || responsesMainDetect.size() == 0) {
                recentResultQueue.clear();
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                return "";
            }
            if (responsesMainDetect.size() > 0) {
                for (int i = 0; i < responsesMainDetect.size(); i++) {
                    // Only entries typed main_detect are used; entries of other types are skipped
                    // and leave the window untouched.
                    if ("main_detect".equals(responsesMainDetect.get(i).types)) {
                        DetectPoints detectPoints = new DetectPoints();
                        // coords holds four corners as x,y pairs in order; they are truncated to
                        // int to build the Point array that MathUtil.getCenterPoint reads.
                        detectPoints.outPoints[0] = new Point((int) responsesMainDetect.get(i).coords[0], (int) responsesMainDetect.get(i).coords[1]);
                        detectPoints.outPoints[1] = new Point((int) responsesMainDetect.get(i).coords[2], (int) responsesMainDetect.get(i).coords[3]);
                        detectPoints.outPoints[2] = new Point((int) responsesMainDetect.get(i).coords[4], (int) responsesMainDetect.get(i).coords[5]);
                        detectPoints.outPoints[3] = new Point((int) responsesMainDetect.get(i).coords[6], (int) responsesMainDetect.get(i).coords[7]);
                        detectPoints.score = responsesMainDetect.get(i).detScore;
                        // A score of 0.95 or below resets the window, so the frames compared below
                        // form an unbroken run of confident detections.
                        if (detectPoints.score > 0.95F) {
                            // Dropping the oldest entry before adding keeps at most four; for
                            // example, with four queued, the fifth confident frame evicts the
                            // first and the window then holds frames 2 to 5.
                            if (recentResultQueue.size() >= 4) {
                                recentResultQueue.remove(0);
                            }
                            recentResultQueue.add(detectPoints);
                            // Recognition waits until four entries exist; with fewer, the method
                            // returns "" at once.
                            if (recentResultQueue.size() >= 4) {
                                // Arrays of length 4 match the window cap, which was enforced just
                                // above, so j never goes past 3.
                                int centerX[] = new int[4];
                                int centerY[] = new int[4];
                                for (int j = 0; j < recentResultQueue.size(); j++) {
                                    Point point = MathUtil.getCenterPoint(recentResultQueue.get(j).outPoints);
                                    centerX[j] = point.x;
                                    centerY[j] = point.y;
                                }
                                // The spread of the four centres is taken per axis with
                                // MathUtil.variance; both values must be below 10 for the frame to
                                // count as stable.
                                double varianceX = MathUtil.variance(centerX);
                                double varianceY = MathUtil.variance(centerY);
                                Log.e(TAG, "varianceX = " + varianceX + " varianceY = " + varianceY + " detectPoints.score = " + detectPoints.score);
                                if (varianceX < 10 && varianceY < 10) {
                                    // Recognition is confined to the current frame's outline,
                                    // passed as the eight raw float coordinates rather than the
                                    // int-truncated points used for the stability test.
                                    float[] points = new float[]{
                                            responsesMainDetect.get(i).coords[0],
                                            responsesMainDetect.get(i).coords[1],
                                            responsesMainDetect.get(i).coords[2],
                                            responsesMainDetect.get(i).coords[3],
                                            responsesMainDetect.get(i).coords[4],
                                            responsesMainDetect.get(i).coords[5],
                                            responsesMainDetect.get(i).coords[6],
                                            responsesMainDetect.get(i).coords[7]
                                    };
                                    // Unlike syncTestIdentify, which passes null, this call hands
                                    // the engine the detected outline.
                                    ArrayList<OcrgvesdkResponse> responses = mEngine.processOcrgvesdk(bytes, 10, bitmap.getWidth(), bitmap.getHeight(), 0, points);
                                    if (responses.size() > 0) {
                                        for (int j = 0; j < responses.size(); j++) {

                                            // Response keys are mapped to the display labels used
                                            // in the output; an unknown key leaves the label
                                            // empty, but its line is still written when it has a
                                            // result.
                                            String name = "";
                                            switch (responses.get(j).name) {
                                                case "waybill_number":
                                                    name = "运单号数字";
                                                    break;
                                                case "bar_code":
                                                    name = "条形码";
                                                    break;
                                                case "three_segment_code":
                                                    name = "三段码";
                                                    break;
                                                case "recipient_name":
                                                    name = "收件人姓名";
                                                    break;
                                                case "recipient_phone":
                                                    name = "收件人电话";
                                                    break;
                                                case "recipient_addr":
                                                    name = "收件人地址";
                                                    break;
                                                case "sender_name":
                                                    name = "寄件人姓名";
                                                    break;
                                                case "sender_phone":
                                                    name = "寄件人电话";
                                                    break;
                                                case "sender_addr":
                                                    name = "寄件人地址";
                                                    break;
                                                case "is_virtual_number":
                                                    name = "虚拟面单";
                                                    break;
                                                case "logo":
                                                    name = "logo";
                                                    break;
                                                case "virtual_number":
                                                    name = "虚拟号码";
                                                    break;
                                                case "virtual_number_last4":
                                                    name = "四位号";
                                                    break;
                                                case "qr_code":
                                                    name = "qr_code";
                                                    break;
                                                case "commodity_list":
                                                    name = "commodity_list";
                                                    break;
                                                case "main_detect":
                                                    name = "main_detect";
                                                    break;
                                                case "main_detect_score":
                                                    name = "main_detect_score";
                                                    break;
                                            }
                                            // Empty results are skipped. This method writes the
                                            // result before the coordinates, the reverse of
                                            // syncTestIdentify and syncTestOneImage, so a parser
                                            // must know which method produced the text.
                                            if (!"".equals(responses.get(j).result)) {
                                                result = result + name + "\t" + responses.get(j).result + "\t" + responses.get(j).coords[0] + "\t" + responses.get(j).coords[1] + "\t" + responses.get(j).coords[2] + "\t" + responses.get(j).coords[3] + "\t" + responses.get(j).coords[4] + "\t" + responses.get(j).coords[5] + "\t" + responses.get(j).coords[6] + "\t" + responses.get(j).coords[7] + "\n";
                                            }
                                        }
                                        Log.e(TAG, "result:" + result);
                                    }

                                    // Clearing after recognition means the next recognition needs
                                    // four new stable frames.
                                    recentResultQueue.clear();
                                } else {
                                    // Unstable centres recycle the bitmap but keep the window, so
                                    // the next confident frame slides it along instead of starting
                                    // over.
                                    if (!bitmap.isRecycled()) {
                                        bitmap.recycle();
                                    }
                                    return "";
                                }
                            } else {
                                return "";
                            }
                        } else {
                            // A low score clears the whole window, not only the newest entry.
                            recentResultQueue.clear();
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            return "";
                        }
                    }
                }
            }
            //清理内存
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception ex) {
            // An Exception returns a fixed failure string instead of ""; any other Throwable falls
            // through and returns whatever text was built.
            ex.printStackTrace();
            return " fail 未初始化";
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    /**
     * Call count and summed milliseconds for syncTestIdentify's average-time log; the average uses
     * integer division, so 3 calls totalling 151 ms log 50ms.
     */
    public static int timesIdentify = 0;
    public static int totalIdentify = 0;

    //识别
    @SuppressWarnings("Duplicates")
    public static String syncTestIdentify(Activity activity, Bitmap bitmap, String dealTimeLimit) {
        // Recognition-only path: runs the engine on the whole frame with no outline. It returns
        // every response as label, eight coordinates and result, tab-separated, one per line,
        // including responses with an empty result. It never recycles the bitmap.
        String result = "";
        if (activity == null || bitmap == null || "".equals(bitmap) || "".equals(dealTimeLimit)) {
            Log.e(TAG, "activity == null || bitmap == null ");
            return "";
        }
        if (mEngine == null) {
            Log.e(TAG, "Please create engine at first");
            return "";
        }
        try {
            final ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(byteBuffer);
            byte[] bytes = byteBuffer.array();
            ArrayList<OcrgvesdkResponse> responses;
            if (bitmap.getWidth() > 4 && bitmap.getHeight() > 4) {
                if ((bitmap.getWidth() / bitmap.getHeight()) >= 50 || (bitmap.getHeight() / bitmap.getWidth()) >= 50) {
                    Log.e(TAG, "(bitmap.getWidth() / bitmap.getHeight()) >= 50 || (bitmap.getHeight() / bitmap.getWidth()) >= 50");
                    return "";
                }
                if (bitmap.getWidth() > 10240 || bitmap.getHeight() > 10240) {
                    Log.e(TAG, "bitmap.getWidth() > 10240 || bitmap.getHeight() > 10240");
                    return "";
                }
            } else {
                Log.e(TAG, "bitmap.getWidth() <= 4 || bitmap.getHeight() <= 4");
                return "";
            }
            // Timing covers only the engine call, not the pixel copy or the size checks.
            long start_Identify = System.currentTimeMillis();
            // The count goes up before the engine runs, so a call that throws inside it is
            // counted, but its time is not added.
            timesIdentify++;
            responses = mEngine.processOcrgvesdk(bytes, 10, bitmap.getWidth(), bitmap.getHeight(), 0, null);
            totalIdentify = (int) (totalIdentify + (System.currentTimeMillis() - start_Identify));
            Log.e("averge_cost_Identify=", totalIdentify / timesIdentify + "ms" + ",times=" + timesIdentify);
            if (responses.size() > 0) {
                for (int j = 0; j < responses.size(); j++) {

                    String name = "";
                    switch (responses.get(j).name) {
                        case "waybill_number":
                            name = "运单号数字";
                            break;
                        case "bar_code":
                            name = "条形码";
                            break;
                        case "three_segment_code":
                            name = "三段码";
                            break;
                        case "recipient_name":
                            name = "收件人姓名";
                            break;
                        case "recipient_phone":
                            name = "收件人电话";
                            break;
                        case "recipient_addr":
                            name = "收件人地址";
                            break;
                        case "sender_name":
                            name = "寄件人姓名";
                            break;
                        case "sender_phone":
                            name = "寄件人电话";
                            break;
                        case "sender_addr":
                            name = "寄件人地址";
                            break;
                        case "is_virtual_number":
                            name = "虚拟面单";
                            break;
                        case "logo":
                            name = "logo";
                            break;
                        case "virtual_number":
                            name = "虚拟号码";
                            break;
                        case "virtual_number_last4":
                            name = "四位号";
                            break;
                        case "qr_code":
                            name = "qr_code";
                            break;
                        case "commodity_list":
                            name = "commodity_list";
                            break;
                        case "main_detect":
                            name = "main_detect";
                            break;
                        case "main_detect_score":
                            name = "main_detect_score";
                            break;
                    }
                    // Every response is written, even one with an empty result, so a line can end
                    // in a tab with nothing after it.
                    result = result + name + "\t" + responses.get(j).coords[0] + "\t" + responses.get(j).coords[1] + "\t" + responses.get(j).coords[2] + "\t" + responses.get(j).coords[3] + "\t" + responses.get(j).coords[4] + "\t" + responses.get(j).coords[5] + "\t" + responses.get(j).coords[6] + "\t" + responses.get(j).coords[7] + "\t" + responses.get(j).result + "\n";
                }
            }
        } catch (Exception ex) {
            // An Exception replaces any partial text with the failure string; any other Throwable
            // keeps the partial text.
            result = " fail 未初始化";
            Log.e(TAG, "result:" + result);
            ex.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    /**
     * Shared by syncTestOneImage: times counts detector calls, total sums detector milliseconds,
     * and total2 sums recognition milliseconds.
     */
    public static int times = 0;
    public static int total = 0;
    public static int total2 = 0;

    //主体框+识别
    @SuppressWarnings("Duplicates")
    public static String syncTestOneImage(Activity activity, Bitmap bitmap, String dealTimeLimit) {
        // Detection followed by recognition for a single still image. The output starts with one
        // 主体框 line per main_detect entry (label, eight coordinates, detection score), followed by
        // the recognised fields. Recognition runs only if some main_detect entry had exactly eight
        // coordinates. Unlike the camera method, there is no score threshold, no stability window
        // and no recycling.
        String result = "";
        if (activity == null || bitmap == null || "".equals(bitmap) || "".equals(dealTimeLimit)) {
            Log.e(TAG, "activity == null || bitmap == null ");
            return "";
        }
        if (mEngineMainDetect == null) {
            Log.e(TAG, "Please create mEngineMainDetect at first");
            return "";
        }
        if (mEngine == null) {
            Log.e(TAG, "Please create engine at first");
            return "";
        }
        try {
            final ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(byteBuffer);
            byte[] bytes = byteBuffer.array();
            if (bitmap.getWidth() > 4 && bitmap.getHeight() > 4) {
                if ((bitmap.getWidth() / bitmap.getHeight()) >= 50 || (bitmap.getHeight() / bitmap.getWidth()) >= 50) {
                    Log.e(TAG, "(bitmap.getWidth() / bitmap.getHeight()) >= 50 || (bitmap.getHeight() / bitmap.getWidth()) >= 50");
                    return "";
                }
                if (bitmap.getWidth() > 10240 || bitmap.getHeight() > 10240) {
                    Log.e(TAG, "bitmap.getWidth() > 10240 || bitmap.getHeight() > 10240");
                    return "";
                }
            } else {
                Log.e(TAG, "bitmap.getWidth() <= 4 || bitmap.getHeight() <= 4");
                return "";
            }
            // times is incremented before the detector runs, so a call that throws there still
            // raises the divisor of both logged averages.
            times++;
            long start_time = System.currentTimeMillis();
            ArrayList<OcrgvesdkResponseMainDetect> responsesMainDetect = mEngineMainDetect.processOcrgvesdk(bytes, 10, bitmap.getWidth(), bitmap.getHeight());
            total = (int) (total + (System.currentTimeMillis() - start_time));
            Log.e("====> averge_cost=", total / times + "ms" + ",times=" + times);
            boolean isMainDetect = false;
            String main_detect = "";
            float[] points = null;

            // An empty detection list returns "" with no recognition attempted.
            if (responsesMainDetect.size() > 0) {
                for (int i = 0; i < responsesMainDetect.size(); i++) {
                    if ("main_detect".equals(responsesMainDetect.get(i).types)) {
                        // Every main_detect entry adds a line, whatever its score.
                        main_detect = main_detect + "主体框" + "\t" + responsesMainDetect.get(i).coords[0] + "\t" + responsesMainDetect.get(i).coords[1] + "\t" + responsesMainDetect.get(i).coords[2] + "\t" + responsesMainDetect.get(i).coords[3] + "\t" + responsesMainDetect.get(i).coords[4] + "\t" + responsesMainDetect.get(i).coords[5] + "\t" + responsesMainDetect.get(i).coords[6] + "\t" + responsesMainDetect.get(i).coords[7] + "\t" + responsesMainDetect.get(i).detScore + "\n";
                        // When several entries qualify, points is overwritten each time, so
                        // recognition uses the last qualifying outline.
                        if (responsesMainDetect.get(i).coords.length == 8) {
                            points = new float[]{
                                    responsesMainDetect.get(i).coords[0],
                                    responsesMainDetect.get(i).coords[1],
                                    responsesMainDetect.get(i).coords[2],
                                    responsesMainDetect.get(i).coords[3],
                                    responsesMainDetect.get(i).coords[4],
                                    responsesMainDetect.get(i).coords[5],
                                    responsesMainDetect.get(i).coords[6],
                                    responsesMainDetect.get(i).coords[7]
                            };
                            isMainDetect = true;
                        }
                    }
                }
            } else {
                // result is still "" here, so from the return value alone an empty detection
                // cannot be told apart from a rejected image.
                return result;
            }
            result = result + main_detect;
            Log.e(TAG, "responsesMainDetect:" + result);

            // isMainDetect is false both when no entry was typed main_detect and when none had
            // eight coordinates; either way only the outline lines, possibly none, are returned.
            if (isMainDetect) {
                long start_time2 = System.currentTimeMillis();
                ArrayList<OcrgvesdkResponse> responses = mEngine.processOcrgvesdk(bytes, 10, bitmap.getWidth(), bitmap.getHeight(), 0, points);
                // total2 is divided by times, the detector call count, so the logged recognition
                // average includes calls that skipped recognition; for example, 4 detections with
                // 2 recognitions of 60 ms each log 30ms.
                total2 = (int) (total2 + (System.currentTimeMillis() - start_time2));
                Log.e("====> averge_cost2=", total2 / times + "ms" + ",times=" + times);
                if (responses.size() > 0) {
                    for (int j = 0; j < responses.size(); j++) {

                        String name = "";
                        switch (responses.get(j).name) {
                            case "waybill_number":
                                name = "运单号数字";
                                break;
                            case "bar_code":
                                name = "条形码";
                                break;
                            case "three_segment_code":
                                name = "三段码";
                                break;
                            case "recipient_name":
                                name = "收件人姓名";
                                break;
                            case "recipient_phone":
                                name = "收件人电话";
                                break;
                            case "recipient_addr":
                                name = "收件人地址";
                                break;
                            case "sender_name":
                                name = "寄件人姓名";
                                break;
                            case "sender_phone":
                                name = "寄件人电话";
                                break;
                            case "sender_addr":
                                name = "寄件人地址";
                                break;
                            case "is_virtual_number":
                                name = "虚拟面单";
                                break;
                            case "logo":
                                name = "logo";
                                break;
                            case "virtual_number":
                                name = "虚拟号码";
                                break;
                            case "virtual_number_last4":
                                name = "四位号";
                                break;
                            case "qr_code":
                                name = "qr_code";
                                break;
                            case "commodity_list":
                                name = "commodity_list";
                                break;
                            case "main_detect":
                                name = "main_detect";
                                break;
                            case "main_detect_score":
                                name = "main_detect_score";
                                break;
                        }
                        // Virtual-number flag and last-four entries are written as label and
                        // result only, even when the result is empty; every other field needs a
                        // non-empty result and lists its eight coordinates before the result.
                        if ("is_virtual_number".equals(responses.get(j).name) || "virtual_number_last4".equals(responses.get(j).name)) {
                            result = result + name + "\t" + responses.get(j).result + "\n";
                        } else if (!"".equals(responses.get(j).result)) {
                            result = result + name + "\t" + responses.get(j).coords[0] + "\t" + responses.get(j).coords[1] + "\t" + responses.get(j).coords[2] + "\t" + responses.get(j).coords[3] + "\t" + responses.get(j).coords[4] + "\t" + responses.get(j).coords[5] + "\t" + responses.get(j).coords[6] + "\t" + responses.get(j).coords[7] + "\t" + responses.get(j).result + "\n";
                        }
                    }
                    Log.e(TAG, "result:" + result);
                }
            }
        } catch (Exception ex) {
            result = " fail 未初始化";
            Log.e(TAG, "result:" + result);
            ex.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    /**
     * Call count and summed milliseconds for syncTestbarCode's average-time log.
     */
    public static int timesbarCode = 0;
    public static int totalbarCode = 0;

    //识别（条形码）
    @SuppressWarnings("Duplicates")
    public static String syncTestbarCode(Activity activity, Bitmap bitmap, String dealTimeLimit) {
        // Bar-code-only path that calls processOcrBarCodesdk on the whole frame. Only responses
        // named bar_code with a non-empty result reach the output, each as label, eight
        // coordinates and result. The bitmap is not recycled.
        String result = "";
        if (activity == null || bitmap == null || "".equals(bitmap) || "".equals(dealTimeLimit)) {
            Log.e(TAG, "activity == null || bitmap == null ");
            return "";
        }
        if (mEngine == null) {
            Log.e(TAG, "Please create engine at first");
            return "";
        }
        try {
            final ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(byteBuffer);
            byte[] bytes = byteBuffer.array();
            ArrayList<OcrgvesdkResponse> responses;

            if (bitmap.getWidth() > 4 && bitmap.getHeight() > 4) {
                if ((bitmap.getWidth() / bitmap.getHeight()) >= 50 || (bitmap.getHeight() / bitmap.getWidth()) >= 50) {
                    Log.e(TAG, "(bitmap.getWidth() / bitmap.getHeight()) >= 50 || (bitmap.getHeight() / bitmap.getWidth()) >= 50");
                    return "";
                }
                if (bitmap.getWidth() > 10240 || bitmap.getHeight() > 10240) {
                    Log.e(TAG, "bitmap.getWidth() > 10240 || bitmap.getHeight() > 10240");
                    return "";
                }
            } else {
                Log.e(TAG, "bitmap.getWidth() <= 4 || bitmap.getHeight() <= 4");
                return "";
            }
            timesbarCode++;
            long start_barCode = System.currentTimeMillis();
            responses = mEngine.processOcrBarCodesdk(bytes, 10, bitmap.getWidth(), bitmap.getHeight());
            totalbarCode = (int) (totalbarCode + (System.currentTimeMillis() - start_barCode));
            Log.e("averge_cost_barCode=", totalbarCode / timesbarCode + "ms" + ",times=" + timesbarCode);
            if (responses.size() > 0) {
                for (int j = 0; j < responses.size(); j++) {
                    String name = "";
                    // Only three keys are mapped; main_detect entries get a label but are dropped
                    // by the check below, and any other key stays unlabelled and is dropped as
                    // well.
                    switch (responses.get(j).name) {
                        case "bar_code":
                            name = "条形码";
                            break;
                        case "main_detect":
                            name = "main_detect";
                            break;
                        case "main_detect_score":
                            name = "main_detect_score";
                            break;
                    }
                    if ("条形码".equals(name)) {
                        if (!"".equals(responses.get(j).result)) {
                            result = result + name + "\t" + responses.get(j).coords[0] + "\t" + responses.get(j).coords[1] + "\t" + responses.get(j).coords[2] + "\t" + responses.get(j).coords[3] + "\t" + responses.get(j).coords[4] + "\t" + responses.get(j).coords[5] + "\t" + responses.get(j).coords[6] + "\t" + responses.get(j).coords[7] + "\t" + responses.get(j).result + "\n";
                        }
                    }
                }
                Log.e(TAG, "result:" + result);
            }
        } catch (Exception ex) {
            result = " fail 未初始化";
            Log.e(TAG, "result:" + result);
            ex.printStackTrace();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    //取消初始化
    public static boolean uninit() {
        // After a non-zero uninit code, mEngine is null but isInit stays true, so initLicense
        // would return true without licensing again, while initEngine would build a new engine.
        try {
            int result = 0;
            if (mEngine != null) {
                result = mEngine.uninit();
                Log.e(TAG, "uninitEngine :" + result);
                // The reference is dropped, and isEngine cleared, as soon as uninit has been
                // called, whatever code it returned.
                mEngine = null;
                isEngine = false;
            }
            // isInit is reset, and BDInitUtil.initBd called, only when uninit returned 0 or
            // there was no engine to release.
            if (result != 0) {
                return false;
            }
            isInit = false;
            isEngine = false;
            // Both flags are false before BDInitUtil.initBd runs, so any init call it makes goes
            // through the full initLicense and initEngine paths instead of returning early.
            BDInitUtil.initBd();
        } catch (Exception e) {
            // An exception from the engine's uninit leaves mEngine and both flags unchanged; one
            // from BDInitUtil.initBd comes after the engine is dropped and the flags are cleared.
            return false;
        }
        // Also returns true when there was no engine to release.
        return true;
    }

    //识别运单
    public static OCRBaiduModel syncTestOneImage(Activity activity, Bitmap bitmap) {
        // Runs recognition on the whole frame with no outline and fills an OCRBaiduModel. bar_code
        // fills the waybill, the recipient name, phone and address go to their setters, and
        // virtual_number becomes the fictitious phone. No size or aspect checks run here, and a
        // later response with the same key overwrites an earlier one.
        String result = "";
        OCRBaiduModel model = null;
        // null is returned only for a missing activity, bitmap or engine; once the engine call is
        // reached, the caller gets a model, possibly with no fields set.
        if (activity == null || bitmap == null) {
            Log.e(TAG, "activity == null || bitmap == null ");
            return null;
        }
        if (mEngine == null) {
            Log.e(TAG, "Please create engine at first");
            return null;
        }
        // The pixel copy sits outside the try, so an exception from it reaches the caller instead
        // of yielding a model.
        final ByteBuffer byteBuffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(byteBuffer);
        byte[] bytes = byteBuffer.array();
        ArrayList<OcrgvesdkResponse> responses;

        model = new OCRBaiduModel();
        try {
            responses = mEngine.processOcrgvesdk(bytes, 10, bitmap.getWidth(), bitmap.getHeight(), 0, null);
            if (responses.size() > 0) {
                for (int j = 0; j < responses.size(); j++) {

                    String name = "";
                    switch (responses.get(j).name) {
                        case "waybill_number"://运单号数字
                            name = "运单号数字:";
                            break;
                        case "bar_code"://条形码
                            name = "条形码:";
                            // The bar-code result, not waybill_number, is what fills the waybill
                            // field.
                            String wayBill = responses.get(j).result;
                            model.setWaybill(wayBill);
                            break;
                        case "three_segment_code"://三段码
                            name = "三段码:";
                            break;
                        case "recipient_name"://收件人姓名
                            name = "收件人姓名:";
                            String recipient = responses.get(j).result;
                            model.setRecipientName(recipient);
                            break;
                        case "recipient_phone"://收件人电话
                            name = "收件人电话:";
                            String recipientPhone = responses.get(j).result;
                            model.setRecipientPhone(recipientPhone);
                            break;
                        case "recipient_addr"://收件人地址
                            name = "收件人地址:";
                            String recipientAddr = responses.get(j).result;
                            model.setRecipientAdress(recipientAddr);
                            break;
                        case "sender_name"://寄件人姓名
                            name = "寄件人姓名:";
                            break;
                        case "sender_phone"://寄件人电话
                            name = "寄件人电话:";
                            break;
                        case "sender_addr"://寄件人地址
                            name = "寄件人地址:";
                            break;
                        case "is_virtual_number"://虚拟面单
                            name = "虚拟面单:";
                            break;
                        case "logo":
                            name = "logo:";
                            break;
                        case "virtual_number"://虚拟号码
                            name = "虚拟号码:";
                            String fictitiousPhon = responses.get(j).result;
                            model.setFictitiousPhone(fictitiousPhon);
                            break;
                        case "virtual_number_last4"://四位号
                            name = "四位号:";
                            break;
                        case "qr_code":
                            name = "qr_code:";
                            break;
                        case "commodity_list":
                            name = "commodity_list:";
                            break;
                        case "main_detect":
                            name = "main_detect:";
                            break;
                        case "main_detect_score":
                            name = "main_detect_score:";
                            break;
                    }
                    if (!"".equals(responses.get(j).result)) {
                        result = result + name + ":" + responses.get(j).result + "\t";
                    }
                }
            }
            // An empty response list returns the new model with every field at its default.
            return model;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return model;
    }

}
