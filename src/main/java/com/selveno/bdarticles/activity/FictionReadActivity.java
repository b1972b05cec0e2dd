/*
 * Shows an article as a web page. The intent extras "id" and "divcol" become query parameters on a
 * fixed path under the NetConfig host, and the resulting url is loaded through the inherited
 * loadPage. Both values are saved to and restored from instance state under the same keys, so the
 * url is rebuilt after the activity is recreated. A login result with request code 65536 reloads
 * the web view on success and shows a toast otherwise. The orientation follows the display-feature
 * callbacks: portrait when hidden, full sensor when shown.
 */
package com.selveno.bdarticles.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import statusbar.StatusBarUtil;

import app.network.NetConfig;

import com.selveno.bdarticles.R;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.webview.MyWebView;
import com.selveno.webview.activity.BaseLinkActivity;

import toast.ToastUtil;

public class FictionReadActivity extends BaseLinkActivity {

    /**
     * Read from NetConfig once, when the activity instance is constructed.
     */
    public final String pageUrl = "https://" + NetConfig.getInstance().getHost() + "/console/intelligentQA/article.html";
    public String articleId;
    public String divColumn;
    public BaseImageView backButton;

    @Override
    public void showBlockedPageDialog() {
        // The dialog cannot be cancelled, so its close button, which finishes the activity, is the
        // only way out.
        new MyAlertDialog.AlertDialogBuilder(this).setTitle("提示").setMessage("为了您的访问安全，暂不支持打开该页面").setCancelable(false)
                .setNegativeButton("关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).create().show();
    }
    @Override
    public void initViews() {
        super.initViews();
        Intent intent = getIntent();
        if (intent != null) {
            articleId = intent.getStringExtra("id");
            divColumn = intent.getStringExtra("divcol");
        }
        // The screen closes if either extra is absent or the intent is null.
        if (articleId == null || divColumn == null) {
            finish();
        }
        // For example, id "12" and divcol "3" give pageUrl + "?id=12&divcol=3".
        url = pageUrl + "?id=" + articleId + "&divcol=" + divColumn;
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadPage(false);
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_fiction_read);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, R.color.trans_0);
        getWindow().setFormat(-3);
        webView = (MyWebView) findViewById(R.id.web);
        loadingView = (LoadingView) findViewById(R.id.loading);
        backButton = (BaseImageView) findViewById(R.id.back);
    }

    @Override
    public void onDisplayFeatureHidden() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // 登录页返回
            case 65536:
                // On success the page reloads so it picks up the logged-in state. Any other result
                // code, including cancel, shows the toast. Other request codes go only to super.
                if(resultCode == Activity.RESULT_OK){
                    if (webView != null) {
                        webView.reload();
                    }
                }else {
                    ToastUtil.show("此功能需要登录");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same keys that onSaveInstanceState writes, then rebuilds url the same way
        // initViews does.
        articleId = savedInstanceState.getString("id");
        divColumn = savedInstanceState.getString("divcol");
        if (articleId == null || divColumn == null) {
            finish();
        }
        url = pageUrl + "?id=" + articleId + "&divcol=" + divColumn;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("id", articleId);
        outState.putString("divcol", divColumn);
    }
}
