package com.selveno.webview;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.webview.activity.BaseLinkActivity;

/**
 * The web screen the tests open, as LinkActivity would: the container of BaseLinkActivity with its
 * views, showing the page of the "url" extra.
 */
public class WebHostActivity extends BaseLinkActivity {
    public boolean blocked;

    @Override
    public void initBeforeLayout() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        webView = new MyWebView(this);
        loadingView = new LoadingView(this);
        netErrView = new NetErrView(this);
        root.addView(titleView);
        root.addView(loadingView);
        root.addView(netErrView);
        root.addView(webView);
        setContentView(root);
    }

    @Override
    public void initViews() {
        super.initViews();
        url = getIntent().getStringExtra("url");
        initWebView();
        loadPage(false);
    }

    @Override
    public void showBlockedPageDialog() {
        blocked = true;
    }
}
