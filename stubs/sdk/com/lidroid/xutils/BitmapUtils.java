/* Stand-in for the xUtils 2 library (com.lidroid.xutils), not served by Maven Central: only the members the app calls. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows an image from a local file path or an http(s) URL in an ImageView. Decoding runs on a
 * background thread and is scaled down to about the view's size (1024 px when the view is not laid
 * out yet); the bitmap is set on the main thread.
 */
public class BitmapUtils {

    private static final int DEFAULT_MAX_SIZE = 1024;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public void display(final ImageView container, final String uri) {
        if (container == null || uri == null || uri.length() == 0) {
            return;
        }
        container.setTag(uri);
        final int maxSize = Math.max(Math.max(container.getWidth(), container.getHeight()), 0) > 0
                ? Math.max(container.getWidth(), container.getHeight()) : DEFAULT_MAX_SIZE;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri, maxSize);
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uri.equals(container.getTag())) {
                            container.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }, "BitmapUtils").start();
    }

    private static Bitmap load(String uri, int maxSize) {
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                InputStream in = connection.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                    connection.disconnect();
                }
            }
            String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= maxSize || options.outHeight / (sample * 2) >= maxSize) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
