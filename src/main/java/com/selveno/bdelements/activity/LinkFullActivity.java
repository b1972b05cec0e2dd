/*
 * Shows a web page in a full-screen, translucent activity built on BaseLinkActivity.
 * initBeforeLayout inflates the layout and binds the web, loading and network-error views into
 * inherited fields. initViews then reads the URL and title from the intent, clears a linked
 * notification, sends non-web links to UrlRouter and loads the page. Orientation stays portrait
 * except while a display feature is shown, and the URL and title survive recreation through the
 * saved-state bundle.
 */
package com.selveno.bdelements.activity;

import statusbar.StatusBarUtil;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;

import com.selveno.bdelements.R;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.webview.MyWebView;
import com.selveno.webview.activity.BaseLinkActivity;

import app.navigation.UrlRouter;

public class LinkFullActivity extends BaseLinkActivity {


    /**
     * Only the "url" extra is set here, so a page opened this way starts with a null pageTitle and
     * no "remoteid".
     */
    public static void start(Context context, String url) {
        Intent intent=new Intent(context, LinkFullActivity.class);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        super.initViews();
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            pageTitle = getIntent().getStringExtra("title");
        }

        // A missing "remoteid" yields -1, so -1 means no notification; a notification posted with
        // id -1 cannot be cleared this way.
        int id=getIntent().getIntExtra("remoteid",-1);
        if(id!=-1){
            NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(id);
        }

        if (url== null) {
            finish();
        }
        // Links that are not web pages are handed to the in-app router
        if (url!= null && !url.startsWith("http://") && !url.startsWith("https://")) {
            UrlRouter.openUrl(url, this);
            finish();
        }
        initWebView();
        loadPage(false);
    }

    @Override
    public void showBlockedPageDialog() {
        // The title reads as a notice and the message says the page cannot be opened, for the
        // user's safety. It is not cancelable, so its close button, which finishes the activity,
        // is the only way out.
        new MyAlertDialog.AlertDialogBuilder(this)
                .setTitle("提示")
                .setMessage("为了您的访问安全，暂不支持打开该页面")
                .setCancelable(false)
                .setPositiveButton("关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_link_full);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        this.webView = (MyWebView) findViewById(R.id.web);
        this.loadingView = (LoadingView) findViewById(R.id.loading);
        this.netErrView = (NetErrView) findViewById(R.id.net_err);
    }

    @Override
    public void onDisplayFeatureHidden() {
        // Portrait is restored when the display feature goes away, and any sensor orientation is
        // allowed while it is shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onStart, and only when state was saved; it reads the two keys
        // that onSaveInstanceState writes below.
        this.url = savedInstanceState.getString("url");
        this.pageTitle = savedInstanceState.getString("pageTitle");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", this.url);
        outState.putString("pageTitle", this.pageTitle);
    }
}
