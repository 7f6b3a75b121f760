/*
 * Handles monitoring media for parcel records: it downloads a video over OkHttp, grabs the video's
 * first frame, and saves a frame as a JPEG. It also decides what a tap on a parcel's monitor
 * button does. monitorClick reconciles the server's PostModel with the local MonitorModel stored
 * through MonitorDao, copying up to two image URLs per direction via syncListToModel. It then
 * either asks the server to restart monitoring through requestMoAgain or opens
 * MonitorDownActivity. Storage paths are fixed once, at class load, from the application's
 * external cache directory.
 */
package com.talvatia.courier.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.talvatia.courier.CustomApplication;
import com.talvatia.courier.activity.MonitorDownActivity;
import com.talvatia.courier.db.MonitorModel;
import com.talvatia.courier.model.PostModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.network.XmlNodeData;

import app.courier.core.db.MonitorDao;
import app.network.ApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MonitorFileUtil {
    /**
     * Evaluated when the class first loads, so CustomApplication must already exist and
     * getExternalCacheDir() must return a directory at that moment.
     */
    public static String MonitorPath = CustomApplication.getInstance().getExternalCacheDir().getPath() + "/Video/";

    public static String MonitorIcon = MonitorFileUtil.MonitorPath + "/IMG/";

    /**
     * Created lazily by the first download and shared by every later one.
     */
    public static OkHttpClient client;

    public interface OnDownloadListener {
        void onSuccess(String filePath);
        void onFailure(String errorMessage);
    }

    /**
     * Runs asynchronously: enqueue returns at once, and the listener is called on an OkHttp worker
     * thread, so UI work inside it must be posted to the main thread. A null listener is allowed
     * and simply gets no callbacks.
     */
    public static void downloadVideo(String url, String videoName,OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        if(client == null){
            client = new OkHttpClient();
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (listener != null) {
                    listener.onFailure(e.getMessage());
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (!response.isSuccessful()) {
                    if (listener != null) {
                        listener.onFailure("服务器返回错误: " + response.code());
                    }
                    return;
                }

                ResponseBody body = response.body();
                if (body == null) {
                    if (listener != null) {
                        listener.onFailure("响应体为空");
                    }
                    return;
                }

                InputStream is = body.byteStream();
                // Files land in MonitorPath/monitor/<videoName>. An existing file with the same
                // name is truncated and overwritten by the FileOutputStream.
                File saveDir = new File(MonitorFileUtil.MonitorPath,"monitor");
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                File file  = new File(saveDir, videoName);

                try (FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int bytesRead;

                    while ((bytesRead = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, bytesRead);
                    }
                    fos.flush();
                    if (listener != null) {
                        // Success is reported only after the whole stream has been copied and
                        // flushed, and it carries the absolute path of the saved file.
                        listener.onSuccess(file.getAbsolutePath());
                    }
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onFailure("保存文件失败: " + e.getMessage());
                    }
                } finally {
                    // Closes the response body on both the success path and the write-failure
                    // path.
                    body.close();
                }
            }
        });
    }

    public static Bitmap getFrameFromLocalVideo(String localPath) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // 设置本地路径
            retriever.setDataSource(localPath);
            // Takes the frame closest to time 0, the start of the video. Any failure, including a
            // missing or unreadable file, is caught and becomes a null return, and release() runs
            // in every case.
            return retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            retriever.release();
        }
    }

    /**
     * Requires monitorState and monitorButtonState to be non-null, because equals is called on
     * them directly. A state of "0" only shows a toast. Any other state first brings the local
     * record up to date and then either restarts monitoring or opens the download screen.
     */
    public static void monitorClick(Context mContext, PostModel model){
        // Looked up by parcel id. Null means there is no local record yet, and the branch below
        // creates one.
        MonitorModel monitorModel = MonitorDao.getInstance().find(model.pkgId);
        if(model.monitorState.equals("0")){
            //申请中不能点
            Toast.makeText(mContext, "申请中,请稍后查看", Toast.LENGTH_LONG).show();
        }else{
            if(monitorModel == null){
                monitorModel = new MonitorModel();
                monitorModel.waybill = model.pkgId;
                monitorModel.inputTime = model.inputTm;
                monitorModel.pickUpTime = model.pickTm;
                if(model.monitorButtonState.equals("2")){
                    syncListToModel(model,monitorModel);
                }
                // Maps the server state to the stored int: "2" becomes 2, "1" becomes 1, and
                // anything else becomes 3.
                monitorModel.state = "2".equals(model.monitorState)?2:"1".equals(model.monitorState)?1:3;
                MonitorDao.getInstance().save(monitorModel);
            } else {
                //已有本地记录
                if(model.monitorButtonState.equals("2")){
                    //确保监控状态被更新
                    if(!TextUtils.isEmpty(model.monitorState)){
                        // Skipped for an empty state, so the stored value is kept; otherwise the
                        // same mapping as for a new record applies.
                        monitorModel.state = "2".equals(model.monitorState)?2:"1".equals(model.monitorState)?1:3;
                    }
                    syncListToModel(model,monitorModel);
                }else if(model.monitorButtonState.equals("1")){
                    // Button state "1" forces the stored state to 3 without syncing image URLs.
                    // Any other button state saves the record unchanged.
                    monitorModel.state = 3;
                }
                MonitorDao.getInstance().save(monitorModel);
            }


            // The record was saved above, and requestMoAgain depends on that: it reads the record
            // back from MonitorDao by pkgId and dereferences it.
            if(model.monitorState.equals("2")){
                //重新申请监控
                requestMoAgain(model.pkgId, new OnOkListener() {
                    @Override
                    public void Success() {
                        Toast.makeText(mContext, "已重新申请，请稍后查看", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void fail(String errMsg) {
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
                    }
                });
            }else{
                Intent intent = new Intent(mContext, MonitorDownActivity.class);
                // Hands the whole PostModel to MonitorDownActivity under the key key_model.
                intent.putExtra("key_model",model);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Copies at most the first two entries of each list: listPush goes into inputDownUrl34 and
     * inputDownUrl35, and listPick into pickUpUrl34 and pickUpUrl35. A field whose list is null,
     * empty or too short keeps its earlier value, and entries past the second are ignored.
     */
    public static void syncListToModel(PostModel model, MonitorModel monitorModel){
        //投件监控
        if(model.listPush != null && !model.listPush.isEmpty()){
            int len = model.listPush.size();
            if(len > 0){
                //第一张监控图
                monitorModel.inputDownUrl34 = model.listPush.get(0);
            }
            if(len > 1){
                //第二张监控图
                monitorModel.inputDownUrl35 = model.listPush.get(1);
            }
        }
        //取件监控
        if(model.listPick != null && !model.listPick.isEmpty()){
            int len = model.listPick.size();
            if(len > 0){
                //第一张监控图
                monitorModel.pickUpUrl34 = model.listPick.get(0);
            }
            if(len > 1){
                //第二张监控图
                monitorModel.pickUpUrl35 = model.listPick.get(1);
            }
        }
    }


    /**
     * Expects a local record for pkgId and a non-null listener, since both are used without a
     * check. The listener runs only after the stored state is settled, so on failure it already
     * sees the restored value, and on success the state stays 0.
     */
    public static void requestMoAgain(String pkgId, OnOkListener listener){
        HashMap<String,String> params = ApiClient.newParams();
        params.put("pkgId",pkgId);

        MonitorModel monitorModel = MonitorDao.getInstance().find(pkgId);
        // The state is set to 0 before the request is sent and goes back if the request fails.
        int oldState = monitorModel.state;
        monitorModel.state = 0;
        MonitorDao.getInstance().save(monitorModel);

        ApiClient.request(HttpUri.GET_RESTART_MONITOR, params, new ApiClient.ResultCallback<XmlNodeData>() {

            @Override
            public void onRequestStart(HttpUri httpUri, boolean hasLoading) {

            }

            @Override
            public void onRequestFailure(HttpUri httpUri, String rt, String errMsg, XmlNodeData response) {
                monitorModel.state = oldState;
                MonitorDao.getInstance().save(monitorModel);
                listener.fail(errMsg);
            }

            @Override
            public void onRequestSuccess(HttpUri httpUri, XmlNodeData response) {
                listener.Success();
            }
        });
    }

    public interface OnOkListener{
        public void Success();
        public void fail(String errMsg);
    }

    public static String saveJpegToPrivateDir(Bitmap bitmap) {
        if (bitmap == null) return "";
        File dir = new File(MonitorIcon, "img");
        // 创建目录（如果不存在）
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        // 使用时间戳避免文件名冲突
        String fileName = "img_" + System.currentTimeMillis() + ".jpg";
        File jpegFile = new File(dir, fileName);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(jpegFile);
            // 将Bitmap压缩为JPEG格式并保存到文件
            boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 20, outputStream);
            if (success) {
                return jpegFile.getAbsolutePath();
            } else {
                return "";
            }
        } catch (IOException e) {
            return "";
        } finally {
            // 确保流被关闭
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
