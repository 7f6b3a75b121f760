package com.talvatia.pay.lib.quickpay.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.talvatia.pay.bank.lib.R;
import com.talvatia.pay.lib.bank.activity.base.BaseTalvatiaActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

/**
 * Shows a PDF bundled in the app's assets. The KEY_FILE_PATH extra holds a name relative to the
 * assets "pdf/" folder, not a filesystem path.
 */
public class PDFFileLookActivity extends BaseTalvatiaActivity {
    public static final String TAG = PDFFileLookActivity.class.getSimpleName();
    public static String KEY_FILE_PATH = "KEY_FILE_PATH";
    public PDFView pdfView;
    public String filePath = "";

    private void showFile(String fileName) throws Exception {
        // If the extra was missing, fileName is null and the asset path becomes "pdf/null". The
        // load then fails and is only printed by initData.
        pdfView.fromAsset("pdf/" + fileName)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                // allows to draw something on the current page, usually visible in the middle of the screen
                .onDraw(onDrawListener)
                // allows to draw something on all pages, separately for every page. Called only for visible pages
                .onDrawAll(onDrawListener)
                .onLoad(onLoadCompleteListener) // called after document is loaded and starts to be rendered
                .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                // spacing between pages in dp. To define spacing color, set view background
                .spacing(0)
                .load();
    }

    public static void toThere(Context context, String filePath) {
        Intent intent = new Intent(context, PDFFileLookActivity.class);
        // Appending "" turns a null filePath into the literal string "null", so the extra is
        // always present.
        intent.putExtra(KEY_FILE_PATH, filePath + "");
        context.startActivity(intent);
    }

    /**
     * Both listeners are intentionally empty hooks. They are attached in showFile.
     */
    public OnDrawListener onDrawListener = new OnDrawListener() {
        @Override
        public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

        }
    };

    public OnLoadCompleteListener onLoadCompleteListener = new OnLoadCompleteListener() {
        @Override
        public void loadComplete(int nbPages) {

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_file_look);
        // initView must run first. It reads filePath and binds pdfView, and showFile needs both.
        initView();
        initData();
    }

    public void initData() {
        // On a load failure the stack trace is printed and the activity stays open with an empty
        // viewer.
        try {
            showFile(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initView() {
        filePath = getIntent().getStringExtra(KEY_FILE_PATH);
        pdfView = findViewById(R.id.pdfView);
        findViewById(R.id.closeImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
