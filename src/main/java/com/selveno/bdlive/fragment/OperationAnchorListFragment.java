/*
 * Shows an anchor's message stream inside a WebView that renders a bundled HTML page. Each time
 * the fragment becomes visible, the loader fetches the full message list again. Only entries
 * beyond those already held are kept, and they are pushed to the page through
 * MessageWebViewClient. Two fields are shared by the load callback and the page-load listener: the
 * stored list and the pageLoaded flag. The page-load listener shows whatever arrived before the
 * page was ready, and after that each load sends only its new tail, so no entry is shown twice.
 */
package com.selveno.bdlive.fragment;

import loader.OperationMessageLoader;

import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.OperationMessage;

import web.ImageJsInterface;
import web.MessageWebViewClient;

import java.util.ArrayList;
import java.util.List;

public class OperationAnchorListFragment extends BaseFragment {
    public WebView webView;
    public OperationMessageLoader dataLoader;
    public String anchorId;
    public MessageWebViewClient webClient;
    /**
     * Every entry received so far; its size counts how much of each full result has already been
     * consumed, because every load returns the list from its start.
     */
    public List messages = new ArrayList();
    /**
     * Set only by the page-load listener; until then onSuccess just stores entries, and the
     * listener later shows the stored backlog in one call.
     */
    public boolean pageLoaded = false;

    public OperationAnchorListFragment() {
    }

    public OperationAnchorListFragment(String anchorId) {
        this.anchorId = anchorId;
    }

    /**
     * Called from onVisible; the loader is built on the first call and reused, so later calls only
     * issue a new load for anchorId.
     */
    public void loadMessages() {
        if (dataLoader == null) {
            dataLoader = new OperationMessageLoader(activity, this, new OperationMessageLoader.Callback() {
                @Override
                public void onSuccess(OperationMessage operationMessage) {
                    List messages = operationMessage.getZb();
                    // A result is taken only when it holds more entries than are already stored; a
                    // null, equal or shorter list is ignored. Only the entries past the stored ones
                    // are appended.
                    if (messages != null && OperationAnchorListFragment.this.messages.size() < messages.size()) {
                        // Example: 3 entries stored and a result of 5 gives subList(3, 5), i.e.
                        // the 4th and 5th entries, copied into a fresh list before being stored
                        // and shown.
                        messages = new ArrayList(messages.subList(OperationAnchorListFragment.this.messages.size(), messages.size()));
                        OperationAnchorListFragment.this.messages.addAll(messages);
                        if (pageLoaded) {
                            // Only the new slice goes to the page, since earlier entries were
                            // already shown by a previous call or by the page-load listener.
                            webClient.showMessages(messages);
                        }
                    }
                }

                @Override
                public void error(int code, String msg) {

                }

                @Override
                public void finish() {

                }
            });
        }
        dataLoader.load(anchorId);
    }

    public void initWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings. LayoutAlgorithm.NARROW_COLUMNS );
        settings.setUseWideViewPort(true);
        // This call replaces the NARROW_COLUMNS setting made above, so TEXT_AUTOSIZING is the
        // layout algorithm in effect.
        settings.setLayoutAlgorithm( WebSettings. LayoutAlgorithm.TEXT_AUTOSIZING );
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // The page's script relies on JavaScript, including calls into the interface registered in
        // initView.
        settings.setJavaScriptEnabled(true);
        //开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_live_message_anchor;
    }

    @Override
    public void parseArguments(Bundle savedInstanceState) {

    }

    @Override
    public void onVisible() {
        loadMessages();
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView(View contentView) {
        webView = (WebView) contentView.findViewById(R.id.chart_content);
        initWebSettings();
        webView.setHorizontalScrollBarEnabled(false); //水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示

        webClient = new MessageWebViewClient(webView, activity);
        // Fires once the page has finished loading; messages that arrived earlier were held back
        // in onSuccess and are shown all at once here.
        webClient.setPageLoadListener(new MessageWebViewClient.PageLoadListener() {
            @Override
            public void onPageLoaded() {
                pageLoaded = true;
                if (messages.size() > 0) {
                    webClient.showMessages(messages);
                }
            }
        });
        webView.setWebViewClient(webClient);
        // The page script reaches ImageJsInterface under the name imagelistner.
        webView.loadUrl("file:android_asset/anchor_conversation.html");
        webView.addJavascriptInterface(new ImageJsInterface(contentView.getContext()), "imagelistner");
    }

    /**
     * webView stays null if initView never ran, hence the check before stopping and destroying it.
     */
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }

    /**
     * 当 Activity 的 onPause() 方法被执行时，
     * 该方法会暂停 WebView 的 JavaScript、plugins 等活动。
     * 该方法由 Activity 的 onPause() 方法触发。
     */
    public void onPause() {
        if (webView != null) {
            webView.onPause();
            // pauseTimers pauses layout, parsing and JavaScript timers for every WebView in the
            // process, not only this one; onResume undoes it with resumeTimers.
            webView.pauseTimers();
        }
        super.onPause();
    }
    /**
     * 当 Activity 的 onResume() 方法被执行时，
     * 该方法会恢复 WebView 的 JavaScript、plugins 等活动。
     * 该方法由 Activity 的 onResume() 方法触发。
     */
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
            // Writes the cookies currently held in memory to persistent storage.
            CookieManager.getInstance().flush();
        }
    }
}
