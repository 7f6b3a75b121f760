/*
 * Fetches and shows the photo of one package, then lets the user rotate it, save it to the gallery
 * or clear a cache folder. The package id from the intent and the stored token are sent as a
 * signed form POST to the lookImg endpoint. The response body is decoded into a bitmap on OkHttp's
 * background thread, stored in the bitmap field, and shown through runOnUiThread. The rotate and
 * download buttons read that shared field and do nothing useful until it is set. Saving writes a
 * JPEG through MediaStore and goes through a storage-permission request only on API 23 to 29.
 */
package com.talvatia.courier.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.jalrivia.util.RandomUtil;

import com.talvatia.courier.R;
import com.talvatia.courier.model.LookPhotoModel;
import com.talvatia.courier.network.HttpUri;
import com.talvatia.courier.utils.OcrImageUpUtils;
import app.util.PreferenceUtils;
import app.util.DigestUtil;
import app.util.DeviceUtil;
import com.google.gson.Gson;

import app.config.AppConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PhotoDetailActivity extends BaseActivity {

    private ImageView imageView;

    private TextView rotateButton;

    private TextView downloadButton;

    private TextView cleanButton;

    /**
     * One Gson instance shared by every instance of this activity.
     */
    private static Gson gson = new Gson();

    private TextView tipsView;

    /**
     * Total degrees applied to the original bitmap, growing by 90 per tap. Three taps give 270,
     * and four taps give 360, which looks the same as 0.
     */
    private float rotation = 0;

    /**
     * The unrotated decoded image. Saving uses this bitmap, so rotations are not saved.
     */
    private Bitmap bitmap;

    /**
     * Matched in onRequestPermissionsResult to recognise this activity's storage request.
     */
    private static final int REQUEST_PERMISSION_CODE = 1001;


    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_photo_detail, 0);
        imageView = findViewById(R.id.ivImg);
        rotateButton = findViewById(R.id.rotateButton);
        downloadButton = findViewById(R.id.downloadButton);
        cleanButton = findViewById(R.id.cleanButton);
        tipsView = findViewById(R.id.tvTips);
        // The loading tip stays visible until a bitmap is shown or a failure message replaces it.
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText("图片加载中...");
        findViewById(R.id.cl_back).setOnClickListener(view -> {
            finish();
        });
        String pkgId = getIntent().getStringExtra("pkgId");
        String token = PreferenceUtils.getString(this, "_token");
        LookPhotoModel lookPhotoModel = new LookPhotoModel();
        lookPhotoModel.setPkgId(pkgId);
        lookPhotoModel.setTokne(token);
        lookPhotoModel.setVer("" + DeviceUtil.versionCode);
        lookPhotoModel.setClient("0");
        try {
            OkHttpClient client = new OkHttpClient();
            // The nonce and timestamp go into the form and into the signature. The server-side
            // check needs the same values in the same order: key, request JSON, nonce, time.
            String randomStr = RandomUtil.getNonceStr();
            String time = "" + System.currentTimeMillis();
            FormBody body = new FormBody.Builder()
                    .add("reqData", gson.toJson(lookPhotoModel))
                    .add("nonce", randomStr)
                    .add("timestamp", time)
                    .add("sign", DigestUtil.sha256(DigestUtil.ENCODED_KEY + gson.toJson(lookPhotoModel) + randomStr + time))
                    .build();
            String url = AppConfig.BASE_URL + "/waybill/" + HttpUri.lookImg;
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            // 发送 POST 请求
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tipsView.setVisibility(View.VISIBLE);
                            tipsView.setText("图片加载失败");
                        }
                    });
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // A non-2xx response is closed and shown as a load failure.
                    if (response.isSuccessful()) {
                        InputStream inputStream = null; // 声明 inputStream 在 try 块外部
                        try {
                            inputStream = response.body().byteStream();
                            // decodeStream returns null when the bytes are not a decodable image,
                            // which leads to the failure branch below.
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            if (bitmap != null) {
                                // Written on the network thread; the button listeners read it on
                                // the main thread.
                                PhotoDetailActivity.this.bitmap = bitmap;
                                // 切换到主线程更新 UI
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setImageBitmap(bitmap);
                                        tipsView.setVisibility(View.GONE);
                                    }
                                });
                            } else {
                                // 切换到主线程更新 UI
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tipsView.setVisibility(View.VISIBLE);
                                        tipsView.setText("图片加载失败");
                                    }
                                });
                            }
                        } catch (Exception e) {

                        } finally {
                            // 确保 inputStream 在任何情况下都被关闭
                            inputStream.close();
                        }
                    } else {
                        response.close();
                        runOnUiThread(() -> {
                            tipsView.setVisibility(View.VISIBLE);
                            tipsView.setText("图片加载失败");
                        });
                    }
                }
            });
        } catch (Exception e) {

        }

        rotateButton.setOnClickListener(view -> {
            if (bitmap != null) {
                // 每次点击旋转 90 度
                rotation += 90;
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                // Each tap makes a new bitmap from the original with filtering on; the original is
                // never replaced.
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                imageView.setImageBitmap(rotatedBitmap);
            }
        });

        // With permission the image is saved at once. Otherwise the save happens in
        // onRequestPermissionsResult once permission is granted.
        downloadButton.setOnClickListener(view -> {
            if (bitmap != null) {
                if (hasStoragePermission()) {
                    saveImageToGallery(this, bitmap);
                } else {
                    requestStoragePermission();
                }
            } else {
                Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
            }

        });


        cleanButton.setOnClickListener(view -> {
            clearCache();
        });
    }


    /**
     * Deletes the "look" folder under the external cache directory. A missing folder returns
     * without any toast.
     */
    private void clearCache() {
        File cacheDir = new File(getExternalCacheDir(), "look");
        if (!cacheDir.exists()) {
            return;
        }
        if (OcrImageUpUtils.deleteFolderRecursive(cacheDir)) {
            Toast.makeText(this, "清理成功", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "清理失败", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * On API 30 and above and below 23 this always returns true; only API 23 to 29 check
     * WRITE_EXTERNAL_STORAGE.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11+
            return true; // 不需要存储权限
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return true; // 旧版本不需要动态权限
    }

    private void requestStoragePermission() {
        // Below API 23 nothing is requested, but hasStoragePermission already returns true there,
        // so this path is not reached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION_CODE);
        }
    }

    // 处理权限请求结果
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Only the first result is checked, matching the single permission requested.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予，保存图片
                saveImageToGallery(this, bitmap);
            } else {
                Toast.makeText(this, "权限被拒绝，无法保存图片", Toast.LENGTH_LONG).show();
            }
        }
    }

    // 保存图片到图库
    public void saveImageToGallery(Context context, Bitmap bitmap) {
        // The name is "IMG_" plus the local time down to seconds in yyyyMMdd_HHmmss form, then
        // ".jpg".
        String fileName = "IMG_" + new SimpleDateFormat(
                "yyyyMMdd_HHmmss",
                Locale.getDefault()
        ).format(new Date()) + ".jpg";

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // From API 29, the file goes under Pictures/MyApp, and IS_PENDING 1 keeps it hidden from
        // other apps until it is written. The flag is cleared after the write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + "/MyApp");
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        }

        Uri uri = context.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
        );
        // insert returns null when the row cannot be created; nothing is written then.
        if (uri == null) {
            Toast.makeText(context, "创建文件失败", Toast.LENGTH_SHORT).show();
            return;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out != null) {
                // JPEG at quality 95.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "保存失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
            // Removes the row created by insert, so a failed write leaves no empty gallery entry.
            context.getContentResolver().delete(uri, null, null);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            context.getContentResolver().update(uri, values, null, null);
        } else {
            // Before API 29 there is no pending flag; the scan broadcast asks the media scanner to
            // index the new file.
            context.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    uri
            ));
        }

        Toast.makeText(context, "图片已保存到图库", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void initContent() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //在onDestroy中释放bitmap
        if (bitmap != null) {
            // Frees the decoded bitmap's pixel memory when the activity ends.
            bitmap.recycle();
        }
    }


}
