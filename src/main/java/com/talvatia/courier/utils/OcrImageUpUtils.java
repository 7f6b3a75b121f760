/*
 * Saves camera frames as JPEG files and uploads them with signed XML metadata through a
 * one-at-a-time queue. The save methods turn NV21 frames or bitmaps into files named
 * "<millis>.jpg" under the external cache "image/" or "look/" folder. addUploadFile queues an INF
 * record and calls startUpload. startUpload polls one item while isUpLoad is false. upLoadNet
 * builds a multipart POST from toXMLString's output, a SHA-256 signature and the image files
 * matched by fileNm. Each OkHttp callback clears isUpLoad and calls startUpload again, which
 * drains the queue one request at a time.
 */
package com.talvatia.courier.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.model.Data;
import com.talvatia.courier.model.DeliverModel;
import com.talvatia.courier.model.INF;
import com.google.mlkit.vision.text.TextRecognizer;

import app.config.AppConfig;
import app.util.DigestUtil;
import app.util.TextFormatUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OcrImageUpUtils {
    /**
     * Parallel to expressFromValue: the same index in both arrays gives a firm's code and name.
     */
    public static String[] expressFromKey = new String[]{};
    public static String[] expressFromValue = new String[]{};

    /**
     * Rebuilds both arrays from scratch in list order. An empty list leaves two empty arrays.
     * Because new arrays are assigned, a reader holding an old array reference keeps the old
     * contents. `getCode() + ""` stringifies the code whatever its type.
     */
    public static void setExpressFirm(List<DeliverModel.ExpressFirmItem> expressFirmItem) {
        List<String> keyList = new ArrayList<>();
        List<String> valueList = new ArrayList<>();
        for (DeliverModel.ExpressFirmItem item : expressFirmItem) {
            keyList.add(item.getCode() + "");
            valueList.add(item.getName());
        }
        expressFromKey = keyList.toArray(new String[]{});
        expressFromValue = valueList.toArray(new String[]{});
    }

    /**
     * Shared recognizer instance. Nothing in this class creates it; cleanTextRecognizer only
     * closes it.
     */
    public static TextRecognizer textRecognizer = null;

    /**
     * Closes the recognizer and sets the field to null, so later code must create a new one rather
     * than reuse a closed one. Calling it again is harmless because of the null check.
     */
    public static void cleanTextRecognizer() {
        if (null != textRecognizer) {
            textRecognizer.close();
            textRecognizer = null;
        }
    }

    /**
     * LinkedList is not thread-safe. Here the queue is touched only inside the synchronized
     * addUploadFile and startUpload.
     */
    public static Queue<INF> queue = new LinkedList<>();

    public static String getOcrImgPath() {//外部缓存目录下的图片路径
        return CustomApplication.getInstance().getExternalCacheDir().getPath() + "/image/";
    }
    public static String getOcrImgPathLook() {//外部缓存目录下的查看图片路径
        return CustomApplication.getInstance().getExternalCacheDir().getPath() + "/look/";
    }

    /**
     * Queues the record and then tries to start. If an upload is already running, the record waits
     * until a callback calls startUpload.
     */
    public static synchronized void addUploadFile(INF uploadFile) {
        queue.add(uploadFile);
        startUpload();
    }

    /**
     * Volatile because the OkHttp callbacks write it outside the class lock before they re-enter
     * startUpload.
     */
    public static volatile boolean isUpLoad;

    /**
     * isUpLoad is set before poll so a second call cannot start a parallel upload. The upload
     * callbacks clear the flag and then call this method again, so remaining queued items are
     * started in turn.
     */
    public static synchronized void startUpload() {
        if (!isUpLoad) {
            isUpLoad = true;
            INF uploadFile = queue.poll();
            if (null == uploadFile) {
                isUpLoad = false;
            } else {
                upLoadNet(uploadFile);
            }
        }
    }

    /**
     * Converts an NV21 frame to a full-size JPEG at quality 60 under getOcrImgPath(), named
     * "<millis>.jpg". Two calls with the same millis overwrite each other. Null data returns
     * early, and every other failure is logged but not passed to the caller.
     */
    public static void saveBitmapGoogleToSDCard(final byte[] bitmapdata,final int width, final int height, final long currentTimeMillis) {
        if(bitmapdata == null){
            return;
        }
        try {
            // The frame is encoded to JPEG at quality 80 and decoded back to a Bitmap. It is then
            // encoded again at quality 60 below.
            YuvImage yuvImage = new YuvImage(bitmapdata, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            yuvImage.compressToJpeg(new Rect(0, 0, width, height), 80, baos);
            Bitmap newbitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
            File dir = new File(getOcrImgPath());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file name comes only from currentTimeMillis. saveBitmapToSDCard(byte[]…) writes
            // to the same folder with the same naming.
            File fileBitmap = new File(dir, currentTimeMillis + ".jpg");
            try (FileOutputStream fos = new FileOutputStream(fileBitmap)) {
                newbitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (!newbitmap.isRecycled()) {
                    newbitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same steps as saveBitmapGoogleToSDCard, except the bitmap is scaled to half width and half
     * height and saved at quality 80. For example, a 1280x720 frame gives a 640x360 file. Failures
     * are logged only.
     */
    public static void saveBitmapToSDCard(final byte[] bitmapdata,final int width, final int height, final long currentTimeMillis) {
        if(bitmapdata == null){
            return;
        }
        try {
            YuvImage yuvImage = new YuvImage(bitmapdata, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            yuvImage.compressToJpeg(new Rect(0, 0, width, height), 80, baos);
            Bitmap fullSizeBitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
            Matrix matrix = new Matrix();
            matrix.postScale(0.5f, 0.5f);
            // The matrix scales by 0.5, and filter=true smooths the downscale. The full-size
            // bitmap is recycled right after, since only the scaled copy is written.
            Bitmap bitmap = Bitmap.createBitmap(fullSizeBitmap, 0, 0, fullSizeBitmap.getWidth(), fullSizeBitmap.getHeight(), matrix, true);
            if (!fullSizeBitmap.isRecycled()) {
                fullSizeBitmap.recycle();
            }
            File dir = new File(getOcrImgPath());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File fileBitmap = new File(dir, currentTimeMillis + ".jpg");
            Log.e("ygyg", "开始保存照片:" + fileBitmap.toString());
            try (FileOutputStream fos = new FileOutputStream(fileBitmap)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知系统相册更新
     */
    public static void notifyGallery(Context context, String filePath) {
        MediaScannerConnection.scanFile(
                context,
                new String[]{filePath},
                new String[]{"image/jpeg"},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.e("ygyg", "path：" + path);
                    }
                });
    }

    /**
     * Writes to the "look/" folder, not "image/", so upLoadNet never picks these files up. The
     * finally block recycles the caller's bitmap, so the caller must not use it after this call.
     */
    public static void saveBitmapToSDCard(Bitmap bitmap,   final long currentTimeMillis) {
        File file = new File(OcrImageUpUtils.getOcrImgPathLook());
        if (!file.exists()) file.mkdirs();

        File fileBitmap = new File(file, currentTimeMillis + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(fileBitmap)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Builds the XML body in a fixed element order: client, one data element per entry with nine
     * child fields, then ver, hostId and token. Values are appended as they are, with no escaping.
     * The server-side signature check in upLoadNet depends on exactly this string.
     */
    public static String toXMLString(INF inf) {
        StringBuffer xmlStr = new StringBuffer("");
        xmlStr.append("<INF>");
        xmlStr.append("<client>");
        xmlStr.append(inf.getClient());
        xmlStr.append("</client>");
        xmlStr.append("<datas>");
        for (int i = 0; i < inf.getDatas().size(); i++) {
            xmlStr.append("<data>");
            xmlStr.append("<tp>");
            xmlStr.append(inf.getDatas().get(i).getTp());
            xmlStr.append("</tp>");
            xmlStr.append("<waybill>");
            xmlStr.append(inf.getDatas().get(i).getWaybill());
            xmlStr.append("</waybill>");
            xmlStr.append("<mlWaybill>");
            xmlStr.append(inf.getDatas().get(i).getMlWaybill());
            xmlStr.append("</mlWaybill>");
            xmlStr.append("<bdWaybill>");
            xmlStr.append(inf.getDatas().get(i).getBdWaybill());
            xmlStr.append("</bdWaybill>");
            xmlStr.append("<mobile>");
            xmlStr.append(inf.getDatas().get(i).getMobile());
            xmlStr.append("</mobile>");
            xmlStr.append("<userNm>");
            xmlStr.append(inf.getDatas().get(i).getUserNm());
            xmlStr.append("</userNm>");
            xmlStr.append("<transNo>");
            xmlStr.append(inf.getDatas().get(i).getTransNo());
            xmlStr.append("</transNo>");
            xmlStr.append("<seqNo>");
            xmlStr.append(inf.getDatas().get(i).getSeqNo());
            xmlStr.append("</seqNo>");
            xmlStr.append("<fileNm>");
            xmlStr.append(inf.getDatas().get(i).getFileNm());
            xmlStr.append("</fileNm>");
            xmlStr.append("</data>");
        }
        xmlStr.append("</datas>");
        xmlStr.append("<ver>");
        xmlStr.append(inf.getVer());
        xmlStr.append("</ver>");
        xmlStr.append("<hostId>");
        xmlStr.append(inf.getHostId());
        xmlStr.append("</hostId>");
        xmlStr.append("<token>");
        xmlStr.append(inf.getToken());
        xmlStr.append("</token>");
        xmlStr.append("</INF>");
        return xmlStr.toString();
    }

    public static final OkHttpClient client = new OkHttpClient();

    /**
     * Runs under the startUpload lock but returns as soon as the request is enqueued. The network
     * work and the next poll happen on OkHttp's thread.
     */
    public static void upLoadNet(INF uploadFile) {
        try {
            String baseUrl = AppConfig.BASE_URL + "/waybill/upload";

            // Sets tp to 1 on the last data entry of the caller's INF before serializing, so the
            // XML marks that entry. A record with no data entries is sent unchanged.
            if (uploadFile.getDatas().size() > 0) {
                uploadFile.getDatas().get(uploadFile.getDatas().size() - 1).setTp(1);
            }
            String data = toXMLString(uploadFile);

            String nonce = TextFormatUtil.randomCode(32);
            String timestamp = System.currentTimeMillis() + "";
            // The signature is the SHA-256 of ENCODED_KEY + data + nonce + timestamp. The same
            // data, nonce and timestamp strings go into the form, so the receiver can recompute
            // it. Any change to the XML after this line would break the match.
            String sign = DigestUtil.sha256(DigestUtil.ENCODED_KEY + data + nonce + timestamp);

            MultipartBody.Builder requestBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("nonce", nonce)
                    .addFormDataPart("timestamp", timestamp)
                    .addFormDataPart("reqData", data)
                    .addFormDataPart("sign", sign);

            // Files are looked up under getOcrImgPath() by fileNm. A missing file is skipped, but
            // its data entry still stays in the signed XML.
            for (int i = 0; i < uploadFile.getDatas().size(); i++) {
                File file = new File(getOcrImgPath() + uploadFile.getDatas().get(i).getFileNm());
                if (file.exists()) {
                    RequestBody fileBody = RequestBody.create(MediaType.get("image/*"), file);
                    requestBuilder.addFormDataPart("files", uploadFile.getDatas().get(i).getFileNm(), fileBody);
                }
            }

            RequestBody requestBody = requestBuilder.build();
            Request request = new Request.Builder()
                    .url(baseUrl)
                    .post(requestBody)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure also drops the item and moves on to the next queued one.
                    isUpLoad = false;
                    e.printStackTrace();
                    startUpload();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The response is closed without checking its status. Any HTTP reply, error
                    // codes included, counts as finished, and the item is not queued again.
                    response.close();
                    isUpLoad = false;
                    startUpload();
                }
            });
        } catch (Exception e) {
            // This path clears the flag but does not call startUpload, so items still queued wait
            // for the next addUploadFile call.
            isUpLoad = false;
            e.printStackTrace();
        }
    }


    /**
     * Deletes children depth-first before the node itself. A null or missing path returns true.
     * The result reflects only the top-level delete, which fails if any child could not be
     * removed.
     */
    public static boolean deleteFolderRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                File[] childFiles = fileOrDirectory.listFiles();
                if (childFiles != null) {
                    for (File childFile : childFiles) {
                        deleteFolderRecursive(childFile);
                    }
                }
            }
            return fileOrDirectory.delete();
        }
        return true;
    }

    public static int generate7DigitRandomNumber() {
        // 生成一个1000000到9999999之间的7位随机数
        return (int) (Math.random() * 9000000) + 1000000;
    }

    public static String generate7DigitRandomNumberToString() {
        // 生成一个1000000到9999999之间的7位随机数
        int number = (int) (Math.random() * 9000000) + 1000000;
        // The result is the millisecond timestamp's digits followed by exactly seven random
        // digits, since number always lies in 1000000–9999999.
        return System.currentTimeMillis() + "" + number;
    }


}
