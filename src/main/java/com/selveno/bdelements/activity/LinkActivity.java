/*
 * Hosts a web page in a WebView on top of BaseLinkActivity and binds the title bar buttons and a
 * share menu to it. initViews reads the "url" and "title" extras, hides the close button for URLs
 * containing any configured item, and cancels a notification passed as "remoteid". It also sends
 * URLs that are not http(s) to UrlRouter instead of loading them. The share menu offers WeChat
 * sharing (gated by a login token, URL checks and the privacy agreement), refresh and copy.
 * Live-studio pages carrying a domainId also get a report dialog, whose chosen category is
 * submitted through ReportPresenter. The URL and title are kept across recreation through the
 * saved instance state.
 */
package com.selveno.bdelements.activity;

import account.AccountManager;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import callback.ReportActionCallback;

import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdelements.ElementConfig;
import com.selveno.bdelements.R;
import com.selveno.bdreport.entity.ReportType;
import com.selveno.bdreport.entity.SendReportParam;
import com.selveno.bdreport.views.ReportView;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.webview.activity.BaseLinkActivity;

import app.navigation.UrlRouter;
import app.network.NetConfig;
import app.startup.PrivacyPrefs;

import statusbar.StatusBarUtil;

import toast.ToastUtil;

import clipboard.ClipboardUtil;

import java.util.ArrayList;
import java.util.List;

import share.ShareHelper;

import z4.ReportPresenter;

public class LinkActivity extends BaseLinkActivity {

    /**
     * Bound in initBeforeLayout; initViews attaches their listeners.
     */
    public ImageView backButton, closeButton, shareButton;
    public final String defaultTitle = "";
    public SharePopupWindow sharePopup;


    /**
     * Created in initViews only once the privacy agreement exists, otherwise lazily on the first
     * WeChat share click.
     */
    public ShareHelper reportSender;
    /**
     * Created on the first report request and reused for later ones.
     */
    public ReportView reportView;
    /**
     * Created on the first submission and reused for later ones.
     */
    public ReportPresenter reportSubmitter;


    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so a context that is not an activity can launch it;
     * startWithTitle is the same without that flag. A null title is left out, so getStringExtra
     * later yields null.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, LinkActivity.class);

        intent.putExtra("url", url);
        if (title != null) {
            intent.putExtra("title", title);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startWithTitle(Context context, String url, String title) {
        Intent intent = new Intent(context, LinkActivity.class);

        intent.putExtra("url", url);
        if (title != null) {
            intent.putExtra("title", title);
        }
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        super.initViews();
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            pageTitle = getIntent().getStringExtra("title");
        }
        List<String> strings = ElementConfig.getInstance().getItems();

        // Hides the close button when the URL contains any configured item; the loop stops at the
        // first match.
        for (String item : strings) {
            if (url != null && url.contains(item)) {
                closeButton.setVisibility(View.GONE);
                break;
            }
        }

        // -1 means no notification id was passed; otherwise that notification is cancelled when
        // the page opens.
        int remoteid = getIntent().getIntExtra("remoteid", -1);
        if (remoteid != -1) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(remoteid);
        }
        // Without a URL there is nothing to show, so the activity closes before any listener is
        // set.
        if (url == null) {
            finish();
            return;
        }
        // URLs with schemes other than http and https are handed to UrlRouter and the activity is
        // finished.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            UrlRouter.openUrl(url, this);
            finish();
        }

        if (PrivacyPrefs.hasPrivacyAgreement(this)) {
            reportSender = new ShareHelper(LinkActivity.this, ElementConfig.getInstance().getIcon());
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMenu();
            }
        });
        // initWebView runs before loadPage so the page loads into a configured view.
        initWebView();
        loadPage(false);
    }

    @Override
    public void showBlockedPageDialog() {
        // Non-cancelable alert whose only button closes the activity.
        new MyAlertDialog.AlertDialogBuilder(LinkActivity.this).setTitle("提示").setMessage("为了您的访问安全，暂不支持打开该页面")
                .setCancelable(false).setPositiveButton("关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).create().show();
    }

    @Override
    public void initBeforeLayout() {
        // Sets the layout and binds the views used by initViews and the base class; webView,
        // titleView, loadingView and netErrView are not declared here and come from
        // BaseLinkActivity.
        setContentView(R.layout.activity_link);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        webView = findViewById(R.id.web);

        titleView = findViewById(R.id.title);
        backButton = findViewById(R.id.back_btn);
        closeButton = findViewById(R.id.close_btn);
        shareButton = findViewById(R.id.share_btn);
        loadingView = findViewById(R.id.loading);

        netErrView = findViewById(R.id.net_err);

    }


    @Override
    public void onDisplayFeatureHidden() {
        // Locks portrait while the display feature is hidden; onDisplayFeatureShown unlocks full
        // sensor rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void exitFullscreen() {
        super.exitFullscreen();

        // Restores the transparent status bar that initBeforeLayout set, after the base class
        // leaves fullscreen.
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
    }


    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }


    private void showShareMenu() {
        List<ShareItem> list = new ArrayList<>();
        String token = AccountManager.getInstance(this).getToken();
        // isDebug is true unless the URL contains the portal host without also containing the
        // configured host, "bdrm" or "test"; the two WeChat items also need a non-empty token.
        boolean isDebug = !url.contains("portal.sample-cloud.example") || url.contains(NetConfig.getInstance().getHost()) || url.contains("bdrm") || url.contains("test");

        if (!TextUtils.isEmpty(token) && isDebug) {
            // The third ShareItem argument matches the case values in the click listener's switch:
            // 2 and 1 share, 4 reloads, 5 copies and 9 reports.
            list.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
            list.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_wechat, "微信", 1));
        }
        list.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_refresh, "刷新", 4));
        list.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_copy, "复制", 5));
        String domainId = null;
        // Reporting is offered only on live-studio pages whose URL has a non-empty domainId query
        // parameter, which later becomes the report's table id.
        if (this.url.contains("/Livestudio/index2.html")) {
            domainId = ClipboardUtil.getQueryParam(this.url, "domainId");
            if (!TextUtils.isEmpty(domainId)) {
                list.add(new ShareItem(com.selveno.bdreport.R.mipmap.report_icon, "举报", 9));
            }
        }


        // 添加弹窗背景
        WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
        // Dims the window behind the popup; the dismiss listener restores full opacity.
        wlBackground.alpha = 0.6f;          //透明度
        getWindow().setAttributes(wlBackground);

        sharePopup = new SharePopupWindow(LinkActivity.this, list);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
                wlBackground.alpha = 1.0f;          //透明度
                getWindow().setAttributes(wlBackground);
            }
        });
        // Final copy so the anonymous listener can capture the domainId.
        final String tableId = domainId;
        sharePopup.setItemClickListener(new ShareAdapter.ItemClickListener() {
            @Override
            public void onClick(int position) {


                // Uses the WebView's current address rather than the launch url. Mall pages are
                // reduced through getParamUrl with "id", and the configured host's NRdq page is
                // swapped for its variant, e.g. .../NRpaisss/NRdq.html becomes
                // .../NRpaisss/NRfx_dq.html.
                String hostUrl = webView.getUrl();

                if (hostUrl != null && hostUrl.contains("mall.sample-cloud.example")) {
                    hostUrl = ClipboardUtil.getParamUrl(hostUrl, "id");
                } else if (hostUrl != null && hostUrl.startsWith("https://" + NetConfig.getInstance().getHost() + "/NRpaisss/NRdq.html")) {
                    hostUrl = hostUrl.replace("NRdq", "NRfx_dq");
                }
                // Called before the switch, whose share cases read titleView for the share title.
                webViewClient.updateTitle(webView);

                switch (position) {
                    case 9:
                        showReportDialog(tableId);
                        break;
                    case 4:
                        webView.reload();
                        break;
                    case 1:
                        // Without the privacy agreement the agreement dialog is shown instead of
                        // sharing; break still reaches the dismiss below.
                        if(!PrivacyPrefs.hasPrivacyAgreement(LinkActivity.this)){
                            showAgreementDialog();
                            break;
                        }
                        if (reportSender == null) {
                            reportSender = new ShareHelper(LinkActivity.this, ElementConfig.getInstance().getIcon());
                        }
                        // The second argument is 0 here and 1 for item 2, selecting the target
                        // passed to ShareHelper.
                        reportSender.share(LinkActivity.this, 0, titleView.getText().toString(), hostUrl, "", null);
                        break;
                    case 2:
                        if(!PrivacyPrefs.hasPrivacyAgreement(LinkActivity.this)){
                            showAgreementDialog();
                            break;
                        }
                        if (reportSender == null) {
                            reportSender = new ShareHelper(LinkActivity.this, ElementConfig.getInstance().getIcon());
                        }
                        reportSender.share(LinkActivity.this, 1, titleView.getText().toString(), hostUrl, "", null);

                        break;
                    case 5:
                        // A success toast appears only when the copy reports success; failure is
                        // silent.
                        boolean copied = ClipboardUtil.copy(hostUrl, LinkActivity.this);
                        if (copied) {
                            ToastUtil.show("复制成功");
                        }
                        break;
                    default:
                }
                sharePopup.dismiss();

            }
        });

    }

    /**
     * Fills a report request with fixed classify, type and del values, the chosen category's code
     * and name, and the page's domainId as table id, then sends it through a lazily created
     * ReportPresenter.
     */
    public final void submitReport(ReportType type, String tableId) {
        SendReportParam param = new SendReportParam();
        param.setClassify(3);
        param.setType("1663225440690");
        param.setCategory(type.getCode());
        param.setCategoryText(type.getName());
        param.setTableId(tableId);
        param.setDel(0);
        if (reportSubmitter == null) {
            reportSubmitter = new ReportPresenter(this, new ReportActionCallback() {
                @Override
                public void onSuccess() {
                    ToastUtil.show("举报成功");
                }

                @Override
                public void error(int code, String message) {
                    ToastUtil.show(message);
                }

                @Override
                public void finish() {

                }
            });
        }
        reportSubmitter.send(param);
    }

    public final void showReportDialog(final String tableId) {
        // The view and its selection callback are set up only on the first call; each selection
        // submits the report and hides the view.
        if (reportView == null) {
            reportView = new ReportView(this);
            reportView.setCallback(new ReportView.ReportItemCallback() {
                @Override
                public void onSelected(ReportType type) {
                    submitReport(type, tableId);
                    reportView.hide();
                }
            });
        }
        reportView.show();
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys absent from the bundle set url and pageTitle to null.
        url = savedInstanceState.getString("url");
        pageTitle = savedInstanceState.getString("pageTitle");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current url and title under the keys onRestoreInstanceState reads.
        outState.putString("url", url);
        outState.putString("pageTitle", pageTitle);
    }
}
