/*
 * Downloads a PDF given by URL into the cache, then renders every page to a screen-wide bitmap,
 * stacks them in a vertical layout and shows the page count. start packs the URL into the intent;
 * initViews reads it and starts the download. The listener hands progress, showPdf or an error
 * text over to the UI thread. The PdfRenderer is kept in a field from showPdf until onDestroy
 * closes it.
 */
package com.selveno.bdpdf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.R;
import com.selveno.bdbase.activity.BaseActivity;

import java.io.File;
import java.io.IOException;

import download.DownloadListener;
import download.Downloader;

/**
 * PDF预览：下载文件后逐页显示
 */
public class PdfActivity extends BaseActivity {
    public ImageView backButton;
    public TextView titleView;
    public LinearLayout pagesLayout;
    public ProgressBar progressBar;
    public TextView messageText;

    public String url;
    public PdfRenderer renderer;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, PdfActivity.class);
        intent.putExtra("url", url);
        // Starting an activity from a context that is not an activity needs the new-task flag, or
        // Android refuses to start it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_pdf);
        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        pagesLayout = findViewById(R.id.pages);
        progressBar = findViewById(R.id.progress);
        messageText = findViewById(R.id.message);
    }

    @Override
    public void initViews() {
        url = getIntent().getStringExtra("url");
        titleView.setText("文件预览");
        backButton.setOnClickListener(v -> finish());
        // A missing extra leaves url null, which stops here with a message instead of starting a
        // download.
        if (url == null) {
            showMessage("文件地址为空");
            return;
        }
        // a new download each time, so that a changed document is not shown from an old copy
        Downloader.getInstance(this).download(url, new File(getCacheDir(), "pdf"), true, new DownloadListener() {
            @Override
            public void onProgress(int percent, long downloaded, long total) {
                // The listener is not assumed to run on the UI thread, so every view update is
                // posted to it.
                runOnUiThread(() -> progressBar.setProgress(percent));
            }

            @Override
            public void onStart(long size) {
            }

            @Override
            public void onComplete(Object result) {
                // The download result is taken to be the saved File; any other type would fail
                // this cast.
                runOnUiThread(() -> showPdf((File) result));
            }

            @Override
            public void onError(String err) {
                runOnUiThread(() -> showMessage("文件下载失败"));
            }
        });
    }

    @Override
    public void checkLogin() {

    }

    public void showPdf(File file) {
        // The download can finish after the user has left, so a finishing activity skips
        // rendering.
        if (isFinishing()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (IOException | RuntimeException | LinkageError e) {
            // not a PDF, or a system without the PDF renderer
            showMessage("无法打开该文件");
            return;
        }
        // Every page is drawn at the full screen width in pixels.
        int width = getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < renderer.getPageCount(); i++) {
            PdfRenderer.Page page = renderer.openPage(i);
            // The height keeps the page's aspect ratio in integer math: a 612 by 792 page at width
            // 1080 gives 1080 * 792 / 612 = 1397. The inner max avoids dividing by a zero width.
            // The outer max keeps the bitmap at least one pixel high, since createBitmap rejects
            // zero.
            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth())), Bitmap.Config.ARGB_8888);
            // render draws only the page content, so the bitmap is filled white first; otherwise
            // unpainted areas would stay transparent.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // PdfRenderer allows only one open page at a time, so each page is closed before the
            // next openPage.
            page.close();
            ImageView pageView = new ImageView(this);
            pageView.setAdjustViewBounds(true);
            pageView.setImageBitmap(bitmap);
            pagesLayout.addView(pageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        messageText.setText("共" + renderer.getPageCount() + "页");
        messageText.setVisibility(View.VISIBLE);
    }

    public void showMessage(String message) {
        progressBar.setVisibility(View.GONE);
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // renderer stays null when the download or the open failed, hence the check.
        if (renderer != null) {
            renderer.close();
        }
        super.onDestroy();
    }
}
