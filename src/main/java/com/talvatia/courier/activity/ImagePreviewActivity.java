/*
 * Shows one picture full screen in a zoomable PhotoView, loaded with Glide. The source is chosen
 * in order: the EXTRA_URL string if it is non-empty, then the EXTRA_ID resource id if present,
 * then the app launcher icon. A placeholder shows while loading, and an error picture shows if
 * loading fails.
 */
package com.talvatia.courier.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.RequestBuilder;
import com.talvatia.courier.R;

import uk.co.senab.photoview.PhotoView;

public class ImagePreviewActivity extends BaseActivity {

    public static final String EXTRA_URL = "pictrueUrl";
    public static final String EXTRA_ID = "pictrueId";

    public PhotoView photoView;

    @Override
    public void initContent() {
        setTitle("图片预览");
        setLeftVisible(true);

        String url = getIntent().getStringExtra(EXTRA_URL);
        // -1 means no id extra was given.
        int id = getIntent().getIntExtra(EXTRA_ID, -1);

        photoView = (PhotoView) findViewById(R.id.photo_view);

        RequestBuilder<Drawable> builder = null;
        if (!TextUtils.isEmpty(url)) {
            builder = com.bumptech.glide.Glide.with(this).load(url);
        } else if (id != -1) {
            builder = com.bumptech.glide.Glide.with(this).load(id);
        } else {
            builder = com.bumptech.glide.Glide.with(this).load(Integer.valueOf(R.drawable.ic_launcher));
        }

        // The same placeholder and error images apply whichever source was chosen.
        builder.placeholder(R.drawable.default_picture)
                .error(R.drawable.error_picture)
                .into(photoView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
    }
}
