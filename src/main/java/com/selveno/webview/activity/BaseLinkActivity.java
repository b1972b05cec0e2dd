/*
 * Hosts a web page in MyWebView and manages what that page may reach. initViews registers for
 * EventBus events and the QR scanner, and initWebView wires the download listener, page client,
 * chrome client and the JsBridge. initWebView must run before loadPage, because loadPage uses
 * bridge and webViewClient. loadPage exposes the bridge as "JSMethods" only when the page host is
 * in host lists cached in shared preferences; if a list is missing it fetches it and the fetch
 * callback calls loadPage again. The back key runs handleBack, then navigateBack, then tryExit.
 * File picking goes chrome client, showFileSelectDialog, selectFile, onFileResult, and
 * fileCallback must get exactly one value.
 */
package com.selveno.webview.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import app.network.NetConfig;

import com.selveno.bdbase.activity.CheckLoginActivity;
import com.selveno.bdconnector.data.SharedPreferencesUtil;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdviews.dialog.BottomSelectDialogButtonStyle;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.function.NetErrView;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.tools.activity.CustomCaptureActivity;
import com.selveno.webview.MyWebChromeClient;
import com.selveno.webview.MyWebView;
import com.selveno.webview.WebViewConfig;
import com.selveno.webview.entity.FileSelectIntent;
import com.journeyapps.barcodescanner.ScanContract;

import d2.LocationEvent;

import app.webview.MeetingWebViewClient;

import app.navigation.UrlRouter;

import app.webview.bridge.CommonJsInterface;
import bridge.JsBridge;

import i7.AppListFetcher;
import i7.WhiteListFetcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import settings.AppSettingsLauncher;

import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

import a2.ActivityTracker;
import callback.ReportActionCallback;
import permission.PermissionHelper;
import clipboard.ClipboardUtil;
import dialog.PermissionDialog2;
import toast.ToastUtil;

/**
 * Subclasses implement showBlockedPageDialog and must set webView, url, loadingView and optionally
 * titleView and netErrView before initWebView and loadPage run.
 */
public abstract class BaseLinkActivity extends CheckLoginActivity {

    /**
     * Set to null in onDestroy, which is why most methods check it before use.
     */
    public MyWebView webView;

    public boolean exitOnStartPage = false;

    //是否双击退出
    public boolean doubleBackExit = false;
    /**
     * Time in milliseconds of the last back press that did not exit; 0 means none has been
     * recorded yet.
     */
    public long lastBackTime = 0;

    /**
     * Created lazily in fetchWhiteList and reused on later calls.
     */
    public WhiteListFetcher loginDialog;
    /**
     * Created lazily in fetchAppList and reused on later calls.
     */
    public AppListFetcher authDialog;

    public ActivityResultLauncher<ScanOptions> scanLauncher;

    /**
     * Created at the end of initWebView, so it is null until then; loadPage adds or removes it per
     * page host.
     */
    public JsBridge bridge;
    public MeetingWebViewClient webViewClient;
    public MyWebChromeClient chromeClient;
    public TextView titleView;
    public String pageTitle;
    /**
     * Start page address; loadPage may append query parameters to it, and navigateBack compares
     * history entries against it.
     */
    public String url;
    /**
     * Pending file-chooser callback from the chrome client; every path delivers either URIs or
     * null to it.
     */
    public ValueCallback fileCallback;
    public LoadingView loadingView;
    public NetErrView netErrView;

    public BottomSelectDialogButtonStyle bottomDialog;

    @Override
    public void initViews() {
        // EventBus throws if the same subscriber registers twice, so the check keeps repeated
        // initViews calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // AndroidX requires result launchers to be registered before the activity starts, so this
        // must happen during setup; scan results arrive in onScanResult.
        scanLauncher = registerForActivityResult(new ScanContract(), this::onScanResult);
    }

    @Override
    public void onLoggedIn() {
        // On login, re-arms the page's login listening and hands it the current token; does
        // nothing before initWebView has created the bridge.
        if (bridge != null) {
            bridge.setLoginListen(true);
            bridge.setToken(TokenStore.getToken(this));
        }
    }

    /**
     * Delivered on the main thread, so the bridge can read the location without switching threads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void accessLocation(LocationEvent event) {
        if (bridge != null) {
            bridge.getLocationAmap();
        }
    }

    public void loadPage(boolean skipCheck) {
        loadPage(skipCheck, true);
    }

    /**
     * checkAppList is false only after an app-list fetch fails; the app-list gate is then skipped
     * and only the host whitelist is checked.
     */
    private void loadPage(boolean skipCheck, boolean checkAppList) {
        String webHost = ClipboardUtil.getHost(url);
        List<String> ccList = new ArrayList<>();
        if (!skipCheck) {
            // Example: hasApplist is true, the cached applist is ["a.com"] and the page host is
            // "b.com", so the blocked dialog is shown and nothing loads.
            if (checkAppList && SharedPreferencesUtil.getBoolean2(this, "white", "hasApplist")) {
                List<String> acList = SharedPreferencesUtil.getList(this, "white", "applist");
                // A null list means it was never cached; the fetch callback calls loadPage again
                // once it finishes.
                if (acList == null) {
                    fetchAppList();
                    return;
                } else if (webHost != null && !acList.contains(webHost)) {
                    showBlockedPageDialog();
                    return;
                }
            }
            // Second list: the hosts whose pages may see the JSMethods bridge.
            ccList = SharedPreferencesUtil.getList(this, "white", "list");

            // A missing whitelist means nothing loads until fetchWhiteList succeeds.
            if (ccList == null) {
                fetchWhiteList();
                return;
            }
        }
        // && binds tighter than ||, so skipCheck alone exposes the bridge; when skipCheck is true,
        // ccList stays the empty list and is never read.
        if (skipCheck || webHost != null && ccList.contains(webHost)) {
            webView.addJavascriptInterface(bridge, "JSMethods");
        } else {
            // Removing the interface when the host is not listed stops a bridge added for an
            // earlier page from staying visible.
            webView.removeJavascriptInterface("JSMethods");
        }
        // 移除系统注入的 JS 接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // The host is lowercased so the match ignores case, and the leading dot in endsWith
        // matches real subdomains only, not hosts that merely end with the same letters.
        String startHost = webHost == null ? null : webHost.toLowerCase(Locale.ROOT);
        if (startHost != null && (startHost.equals("store.portal.example")
                || startHost.endsWith(".store.portal.example"))) {
            if (url.indexOf("?")>0){
                this.url = this.url + "&id=" + TokenStore.getToken(this) + "&url=" + NetConfig.getInstance().getHost();
            }else{
                this.url = this.url + "?id=" + TokenStore.getToken(this) + "&url=" + NetConfig.getInstance().getHost();
            }
        }
        if (this.url.endsWith("#")) {
            this.url += "/";
        }
        if (webViewClient != null) {
            // Clears the client's recorded error code before the new load starts.
            webViewClient.setErrorCode(0);
        }
        webView.loadUrl(this.url);
    }

    public abstract void showBlockedPageDialog();

    public void hideLoading() {
        // Hides the loading view only while it is showing.
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.hide();
        }
    }

    /**
     * Needs initViews to have run, since scanLauncher is registered there; the result comes back
     * through onScanResult.
     */
    public void startScan() {
        ScanOptions options = new ScanOptions();
        options.setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                .setCaptureActivity(CustomCaptureActivity.class)
                .setPrompt("请扫描二维码/条形码")
                .addExtra("UsageStrKey", "打卡签到")
                .setCameraId(0)
                .setBeepEnabled(true)
                .setBarcodeImageEnabled(false);
        scanLauncher.launch(options);
    }

    /**
     * On success, runs the full check again. On error, loads without the app-list gate, so the
     * page still opens subject to the host whitelist.
     */
    public final void fetchAppList() {
        if (authDialog == null) {
            authDialog = new AppListFetcher(this, this, new ReportActionCallback() {
                @Override
                public void onSuccess() {
                    loadPage(false);
                }

                @Override
                public void error(int code, String msg) {
                    loadPage(false, false);
                }

                @Override
                public void finish() {

                }
            });
        }
        authDialog.fetch();
    }

    /**
     * Unlike the app-list fetch, a failure here only shows a toast and the page is not loaded.
     */
    public final void fetchWhiteList() {
        if (loginDialog == null) {
            loginDialog = new WhiteListFetcher(this, this, new ReportActionCallback() {
                @Override
                public void onSuccess() {
                    loadPage(false);
                }

                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {

                }
            });
        }
        loginDialog.fetch();
    }

    public void exitFullscreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public final void showFileSelectDialog(List<FileSelectIntent> fis) {
        // The names keep the order of fis, so the clicked index maps straight back to its
        // FileSelectIntent.
        List<String> names = new ArrayList<>();
        for (FileSelectIntent fi : fis) {
            names.add(fi.name);
        }
        if (bottomDialog == null) {
            bottomDialog = new BottomSelectDialogButtonStyle(this, names);
            // Cancelling the dialog sends null so the page's file chooser does not stay pending.
            bottomDialog.setOnCancelListener(dialog -> {
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                }
            });
        } else {
            bottomDialog.setItems(names);
        }
        // The listener is set again on every call so it captures the current fis, even when the
        // dialog is reused.
        bottomDialog.setOnItemClickListener(id -> {
            FileSelectIntent fi = fis.get(id);
            selectFile(fi);
            bottomDialog.dismiss();
        });

        bottomDialog.show();
    }

    /**
     * Saves the title, passes it to the page client as the pending title, and shows it in
     * titleView when there is one.
     */
    public void updateTitle(String title) {
        this.pageTitle = title;
        if (this.webViewClient != null) {
            this.webViewClient.setPendingTitle(title);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * The first argument must not be null. The two payment-launch prefixes always count as the
     * same page, so back navigation skips past them; other addresses are compared after stripUrl.
     */
    public final boolean isSamePage(String url, String url2) {
        if (url.startsWith("weixin://wap/pay?") || url.startsWith("https://wx.tenpay.com")) {
            //判断是否是微信支付拉起手机微信
            return true;
        } else {
            return stripUrl(url).equals(stripUrl(url2));
        }
    }

    /**
     * If permissions are already granted, the picker intent launches directly. Otherwise the code
     * either refers the user to settings or shows an explanation and requests the permissions.
     */
    public final void selectFile(FileSelectIntent fi) {
        String appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
        ActivityResultCallback<Map<String, Boolean>> permissionCallback;
        if (!PermissionHelper.hasPermissions(fi.permissions, this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only the first permission is checked for a rationale. In that case the user is
                // sent to settings, the chooser gets null and no request is made.
                if (shouldShowRequestPermissionRationale(fi.permissions[0])) {
                    new MyAlertDialog.AlertDialogBuilder(this)
                            .setTitle("提示")
                            .setMessage(appName + fi.message)
                            .setPositiveButton("去设置", v -> {
                                startActivity(AppSettingsLauncher.appSettingsIntent(this));
                            })
                            .setNegativeButton("取消", v -> {

                            })
                            .create().show();
                    if (fileCallback != null) {
                        fileCallback.onReceiveValue(null);
                    }
                    return;
                }
                // From API 23 up, the shared explanation dialog stays open while the system prompt
                // runs; onFilePermissionResult closes it. Below API 23 the request is made without
                // it.
                PermissionDialog2 permissionDialog = PermissionDialog2.getInstance(this);
                permissionDialog.setTitle(appName + "需要申请权限");
                permissionDialog.setMessage(appName + fi.message);
                permissionDialog.show();
            }
            permissionCallback = result -> BaseLinkActivity.this.onFilePermissionResult(fi, result);
            requestPermissionsWith(fi.permissions, permissionCallback);
        } else {
            launchIntent(fi.intent, this::onFileResult);
        }
    }

    /**
     * Example with double-back exit on: the first press at t=10000 stores the time; a press at
     * 12500 is 2500 ms later, within 3000, so the activity finishes; a press at 14000 is 4000 ms
     * later, so the time is reset and the hint shows again.
     */
    public final void tryExit() {
        if (doubleBackExit) {
            long now = System.currentTimeMillis();
            if (lastBackTime > 0 && now - lastBackTime <= 3000) {
                finish();
            } else {
                lastBackTime = System.currentTimeMillis();
                ToastUtil.show("再次返回退出应用");
            }
        } else {
            finish();
        }
    }

    public final String stripUrl(String url) {

        if (url == null) {
            return null;
        }
        String url1 = url.split("\\?")[0];
        if (url1.endsWith("/#/")) {
            url1 = url1.substring(0, url1.length() - 3);
        }
        if (url1.endsWith("/")) {
            url1 = url1.substring(0, url1.length() - 1);
        }
        return url1;
    }

    /**
     * 返回上一页
     */
    public void handleBack() {
        // With no web view there is nothing to go back through, so the activity simply finishes.
        if (webView == null) {
            finish();
            return;
        }
        if (TokenStore.isDebug(this)) {
            String backEnableInfo = "BackEnable: " + bridge.getBackEnable();
        }
        // The page can turn off back navigation through the bridge, and then back closes the
        // activity. Otherwise navigateBack is posted to the web view's queue and runs after the
        // key event returns.
        if (bridge != null && !bridge.getBackEnable()) {
            finish();
        } else {
            webView.post(this::navigateBack);
        }
    }

    public void enterFullscreen() {
        // Sticky immersive mode hides the status and navigation bars; exitFullscreen undoes it by
        // clearing all flags.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    /**
     * Does nothing until webView is set. The bridge is created last, so client callbacks that use
     * it depend on initWebView having finished before a page loads.
     */
    public void initWebView() {
        if (webView == null) {
            return;
        }
        if (netErrView != null) {
            netErrView.setClickListener(this::retryLoad);
        }
        webView.setWebListener(new MyWebView.WebViewListener() {
            @Override
            public void onSaveDirectory(String dir) {
                //下载需要写入功能
                String[] permissions = PermissionHelper.getStoragePermissions();
                // An empty permission array means no storage permission is needed, and the
                // download goes straight to dir.
                if (permissions.length > 0 && !PermissionHelper.hasPermissions(permissions, BaseLinkActivity.this)) {
                    boolean su = false;
                    // The rationale is checked only from API 23 up; below that su stays false and
                    // no explanation is shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        su = shouldShowRequestPermissionRationale(permissions[0]);
                    }
                    String appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
                    if (su) {
                        PermissionDialog2 dialog = PermissionDialog2.getInstance(BaseLinkActivity.this);
                        dialog.setTitle(appName + "需要使用文件读写权限");
                        dialog.setMessage(appName + "需申请使用文件读写权限以保存下载的文件。拒绝或取消授权不影响使用其他服务");
                        dialog.show();
                    }
                    // Closes the shared explanation dialog. Once permission is granted, the
                    // download goes to Environment.DIRECTORY_DOWNLOADS rather than the dir passed
                    // in.
                    final ActivityResultCallback<Map<String, Boolean>> permissionCallback = o -> {
                        PermissionDialog2.getInstance(BaseLinkActivity.this).dismiss();
                        if (PermissionHelper.hasPermissions(permissions, BaseLinkActivity.this)) {
                            webView.startDownload(Environment.DIRECTORY_DOWNLOADS);
                        } else {
                            ToastUtil.show("下载已取消");
                        }
                    };
                    requestPermissionsWith(permissions, permissionCallback);
                } else {
                    webView.startDownload(dir);
                }
            }
        });

        // The client gets titleView and the current pageTitle so it can manage the title as pages
        // load.
        webViewClient = new MeetingWebViewClient(this, titleView, pageTitle);
        webViewClient.setCallback(new MeetingWebViewClient.WebViewCallback() {
            @Override
            public void onPageLoaded() {
                hideLoading();
            }

            @Override
            public void onTelLink(String meetingResult) {
                bridge.calling(meetingResult);
            }

            @Override
            public void onError(int errorCode) {
                // A nonzero code shows the error view with the text chosen for that code, and zero
                // hides it. Either way the loading view is hidden, so loadingView must not be
                // null.
                if (errorCode != 0 && netErrView != null) {
                    switch (errorCode) {
                        case -6:
                            netErrView.setText("找不到网络");
                            break;
                        case -8:
                            netErrView.setText("连接超时");
                            break;
                        case -14:
                            netErrView.setText("找不到页面");
                            break;
                        case -15:
                            netErrView.setText("您的请求过于频繁");
                            break;
                        default:
                            netErrView.setText("页面加载失败");
                            break;
                    }
                    netErrView.setVisibility(View.VISIBLE);
                } else if (netErrView != null) {
                    netErrView.setVisibility(View.GONE);
                }
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.hide();
                }
            }

            @Override
            public void onPaymentState(boolean error) {
            }
        });
        webView.setWebViewClient(webViewClient);
        chromeClient = new MyWebChromeClient(this, webView);
        chromeClient.setListener(new MyWebChromeClient.ChromeListener() {
            @Override
            public void onPageLoaded() {
                hideLoading();
            }

            @Override
            public void onFileChooserItems(List<FileSelectIntent> sis) {
                BaseLinkActivity.this.showFileSelectDialog(sis);
            }

            @Override
            public void onCustomViewShown(MyWebChromeClient.FullscreenHolder holder, FrameLayout.LayoutParams layoutParams) {
                // Full-screen custom content forces landscape, is laid over the decor view and
                // switches on immersive mode; onCustomViewRemoved reverses each step.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                decor.addView(holder, layoutParams);
                enterFullscreen();
            }

            @Override
            public void onFileChooserCallback(ValueCallback<Uri[]> valueCallback) {
                // Stored here; it is answered later by the dialog cancel, selectFile,
                // onFilePermissionResult or onFileResult.
                fileCallback = valueCallback;
            }

            @Override
            public void onCustomViewRemoved(MyWebChromeClient.FullscreenHolder holder) {
                // Goes back to portrait only when displayFeatureActive is false.
                if (!displayFeatureActive) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                FrameLayout decor = (FrameLayout) getWindow().getDecorView();
                decor.removeView(holder);
                exitFullscreen();
            }

            @Override
            public void onTokenMissing() {
                // Reloads once per login: clearing the flag stops a repeated missing token from
                // reloading in a loop, and onLoggedIn sets it again.
                if (bridge != null && bridge.isLoginListen()) {
                    bridge.setLoginListen(false);
                    webView.reload();
                }
            }
        });
        webView.setWebChromeClient(chromeClient);
        // Unlike JSMethods, CommonJS is added for every page regardless of host.
        webView.addJavascriptInterface(new CommonJsInterface(webView), "CommonJS");
        bridge = new JsBridge(this, webView, null);
        // Registers the bridge as the location service; onDestroy clears it.
        WebViewConfig.getInstance().setLocationService(bridge);
    }

    /**
     * 文件权限申请回调
     *
     * @param fi     回调相关数据
     * @param result 申请结果
     */
    public final void onFilePermissionResult(FileSelectIntent fi, Map<String, Boolean> result) {
        // Closes the explanation dialog whatever the result.
        PermissionDialog2.getInstance(BaseLinkActivity.this).dismiss();
        boolean su = false;
        if (PermissionHelper.hasPermissions(fi.permissions, this)) {
            su = true;
        } else if (fi.partSelect) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == PackageManager.PERMISSION_GRANTED) {
                su = true;
            }
        }

        if (su) {
            ActivityResultCallback<ActivityResult> callback = BaseLinkActivity.this::onFileResult;
            launchIntent(fi.intent, callback);
        } else {
            // Denial still answers the chooser with null so the page is not left waiting.
            ToastUtil.show("已取消");
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
            }
        }
    }

    //文件选择接收方法
    public void onFileResult(ActivityResult code) {
        // Without a pending callback there is nobody to deliver to, so the result is dropped.
        if (fileCallback == null) {
            return;
        }
        Intent data = code.getData();
        int resultFlag = code.getResultCode();
        Uri[] results = null;
        ((MyWebChromeClient) chromeClient).scanCapturedFile();
        if (resultFlag == Activity.RESULT_OK) {
            // OK with no data means the camera wrote to the capture URI prepared earlier; an image
            // URI is used before a video URI.
            if (data == null) {
                //通过相机拍照的路径返回
                if (chromeClient.getImageCaptureUri() != null) {
                    results = new Uri[]{chromeClient.getImageCaptureUri()};
                } else if (((MyWebChromeClient) chromeClient).getVideoCaptureUri() != null) {
                    results = new Uri[]{((MyWebChromeClient) chromeClient).getVideoCaptureUri()};
                }
            } else {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // ClipData carries multiple selections, one Uri per item; three items give an
                // array of length three.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                } else if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        if (results == null) {
            fileCallback.onReceiveValue(null);
        } else {
            fileCallback.onReceiveValue(results);
        }
        // Cleared so a later result or cancel cannot deliver to the same callback twice.
        fileCallback = null;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Loads a blank page and empty data and clears history before destroying, then sets
            // the field to null so later calls see no web view.
            webView.loadUrl("about:blank");
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Drops the singleton's reference to this activity's bridge.
        WebViewConfig.getInstance().setLocationService(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the tracker blocks back, the key is consumed and nothing happens.
        if (ActivityTracker.getInstance().isBackBlocked() && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
            // pauseTimers affects every WebView in the process, and onResume turns timers back on.
            webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Walks back past entries that isSamePage treats as the current page. Example: history [A, B,
     * B?x=1] with current index 2: step -1 reaches B, which counts as the same, and step -2
     * reaches A at index 0, which differs, so it goes back two. If A matched too, tryExit runs.
     */
    public final void navigateBack() {
        if (webView != null && webView.canGoBack()) {
            WebBackForwardList backForwardList = webView.copyBackForwardList();
            int cur = backForwardList.getCurrentIndex();
            String curUrl = webView.getUrl();
            int step = 0;
            if (cur > 0 && curUrl != null) {
                int newCur;
                WebHistoryItem item;
                //向前跳过与当前页相同的历史记录
                do {
                    step--;
                    newCur = cur + step;
                    item = backForwardList.getItemAtIndex(newCur);
                } while (newCur > 0 && item.getUrl() != null && isSamePage(item.getUrl(), curUrl));
                if (newCur > 0) {
                    webView.goBackOrForward(step);
                } else if (newCur == 0) {
                    if (!isSamePage(curUrl, item.getUrl())) {
                        webView.goBackOrForward(step);
                    } else {
                        tryExit();
                    }
                } else {
                    if (item.getUrl() != null && !Objects.equals(stripUrl(item.getUrl()), stripUrl(url))) {
                        webView.loadUrl(url);
                        webView.postDelayed(this::clearHistoryAfterStartLoad, 200);
                    } else {
                        tryExit();
                    }
                }
            } else {
                // From API 33, if goBack leaves the index unchanged, the first history entry is
                // loaded directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    webView.goBack();
                    WebBackForwardList backForwardList2 = webView.copyBackForwardList();
                    int cur2 = backForwardList2.getCurrentIndex();
                    //回退未生效时重新加载首条记录
                    if (cur == cur2) {
                        webView.loadUrl(backForwardList2.getItemAtIndex(0).getUrl());
                        // History is cleared 200 ms later, after the new load has begun, so back
                        // no longer returns to earlier entries.
                        webView.postDelayed(this::clearHistoryAfterFirstLoad, 200);
                    }
                } else {
                    webView.goBack();
                }
            }
        } else {
            // With no history, a page other than the start page reloads the start address and
            // clears history; on the start page itself, back exits.
            if (webView != null && webView.getUrl() != null && !Objects.equals(stripUrl(webView.getUrl()), stripUrl(url))) {
                webView.loadUrl(url);
                webView.postDelayed(this::clearHistoryAfterHomeLoad, 200);
            } else {
                tryExit();
            }
        }
    }

    public final void clearHistoryAfterFirstLoad() {
        webView.clearHistory();
    }

    public final void clearHistoryAfterHomeLoad() {
        webView.clearHistory();
    }

    public final void clearHistoryAfterStartLoad() {
        webView.clearHistory();
    }

    public final void runScript(String qcode) {
        // The script's return value is ignored.
        webView.evaluateJavascript(qcode, value -> {
        });
    }

    public final void onScanResult(ScanIntentResult result) {
        if (result != null) {
            String code = result.getContents();
            // With the bridge's scan mode on, contents containing "//" are treated as an address
            // and routed. Otherwise the text goes to the page's getqrcode function.
            if (bridge != null && bridge.isScanOpen() && code != null && code.contains("//")) {
                UrlRouter.openUrl(code, this);
            } else {
                // JSONObject.quote turns the contents into a quoted, escaped script string; null
                // contents become an empty string.
                final String qcode = "javascript:getqrcode(" + JSONObject.quote(code == null ? "" : code) + ")";
                // Posted to the main looper because evaluateJavascript must run on the UI thread.
                new Handler(Looper.getMainLooper()).post(() -> runScript(qcode));
            }
        }
    }

    public final void retryLoad() {
        // Shows the loader, then reruns the full host checks, fetching lists again if they are
        // still missing.
        loadingView.show();
        loadPage(false);
    }
}
