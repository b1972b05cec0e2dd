/*
 * Hosts a web page in a WebView and gates which pages load and which bridge they get. The gate
 * uses cached host lists, fetching them and retrying when a list is missing. setupWebView wires
 * the web client, the chrome client and the JsBridge. The host must assign webView, loadingView
 * and url, call setupWebView, then call loadPage. The file chooser runs as a chain: the chrome
 * client hands over its callback and items, a bottom dialog picks one, permissions are checked,
 * the intent is launched, and onFileChooserResult answers the callback exactly once. QR scans
 * either open the scanned URL or go back to the page as a script call.
 */
package com.selveno.webview.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import app.navigation.UrlRouter;
import app.network.NetConfig;
import app.webview.MeetingWebViewClient;
import app.webview.bridge.CommonJsInterface;
import bridge.JsBridge;

import statusbar.StatusBarUtil;
import callback.ReportActionCallback;
import permission.PermissionHelper;
import i7.AppListFetcher;
import i7.WhiteListFetcher;
import clipboard.ClipboardUtil;
import settings.AppSettingsLauncher;
import dialog.PermissionDialog2;
import toast.ToastUtil;

import com.selveno.bdbase.fragment.CheckLoginFragment;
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
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseLinkFragment extends CheckLoginFragment {

    public MyWebView webView;
    public LoadingView loadingView;
    /**
     * Fetches the domain white list when it is not yet cached; created lazily by startRequest and
     * reused.
     */
    public WhiteListFetcher requestHelper;
    /**
     * Fetches the app host list when hasApplist is set but the list is absent; created lazily by
     * startVerify.
     */
    public AppListFetcher verifyHelper;
    public NetErrView netErrView;
    /**
     * Registered in onCreate, because activity-result launchers must be registered before the
     * fragment is started.
     */
    public ActivityResultLauncher<ScanOptions> scanLauncher;
    /**
     * 用于与h5交互
     */
    public JsBridge jsBridge;
    /**
     * 文件选择器回调
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Also supplies the camera capture URIs read by onFileChooserResult when a result carries no
     * data intent.
     */
    public MyWebChromeClient webChromeClient;
    public MeetingWebViewClient webViewClient;

    public String url;
    public TextView titleView;
    public BottomSelectDialogButtonStyle fileSelectDialog;

    public abstract void showBlockedPage();

    @Override
    public void onVisible() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Results arrive in onQrCodeScanned.
        scanLauncher = registerForActivityResult(new ScanContract(), this::onQrCodeScanned);
    }

    @Override
    public void onDestroy() {
        // Loading a blank page and empty data, then clearing history, stops the page's scripts
        // before destroy; nulling the field makes later lifecycle calls skip the WebView.
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        // Drops the singleton's reference to this fragment's JsBridge so it does not outlive the
        // fragment.
        WebViewConfig.getInstance().setLocationService(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
            // pauseTimers is process-wide in WebView, so this pauses JavaScript timers for every
            // WebView, not only this one.
            webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != webView) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisible(boolean visible) {
        super.setUserVisible(visible);
        // Mirrors onPause/onResume so a fragment hidden inside a pager or tab stops its page while
        // it is not shown.
        if (!visible) {
            if (null != webView) {
                webView.onPause();
                webView.pauseTimers();
            }
        } else {
            if (null != webView) {
                webView.onResume();
                webView.resumeTimers();
            }
        }
    }

    @Override
    public void markLoginChecked() {
        super.markLoginChecked();
        //将TOKEN设置到js接口
        if (null != jsBridge) {
            // Re-arms login listening, which onTokenMissing turns off after one reload, and pushes
            // the current token into the bridge.
            jsBridge.setLoginListen(true);
            jsBridge.setToken(TokenStore.getToken(activity));
        }
    }

    /**
     * Must run after webView, loadingView and netErrView are assigned and before loadPage, since
     * loadPage registers jsBridge, which is created only here.
     */
    public void setupWebView() {
        if (webView == null) {
            return;
        }
        if (null != netErrView) {
            netErrView.setClickListener(this::retryLoad);
        }
        webView.setWebListener(new MyWebView.WebViewListener() {

            @Override
            public void onSaveDirectory(String directory) {
                String[] permissions = PermissionHelper.getStoragePermissions();
                // With no storage permissions needed, for example on newer platform levels where
                // the helper may return an empty array, the download starts at once in the
                // directory the page asked for.
                if (permissions.length <= 0 || PermissionHelper.hasPermissions(permissions, activity)) {
                    webView.startDownload(directory);
                } else {
                    boolean mayShowPermissionDialog = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Only the first permission decides whether the explanatory dialog is
                        // shown first.
                        mayShowPermissionDialog = shouldShowRequestPermissionRationale(permissions[0]);
                    }
                    PackageManager pm = activity.getPackageManager();
                    ApplicationInfo info = activity.getApplicationInfo();
                    String appLabel = pm.getApplicationLabel(info).toString();
                    if (mayShowPermissionDialog) {
                        PermissionDialog2 dialog = PermissionDialog2.getInstance(activity);
                        dialog.setTitle(appLabel + "需要使用文件读写权限");
                        dialog.setMessage(appLabel + "需申请使用文件读写权限以保存下载的文件。拒绝或取消授权不影响使用其他服务");
                        dialog.show();
                    }
                    // The request runs whether or not the dialog was shown. On grant, the download
                    // goes to the standard Downloads directory name rather than the directory the
                    // page passed in.
                    requestPermissionsWith(permissions, (java.util.Map<String, Boolean> results)->{
                        // Ensure dialog is dismissed
                        PermissionDialog2 dialog = PermissionDialog2.getInstance(activity);
                        dialog.dismiss();
                        if (PermissionHelper.hasPermissions(permissions, activity)) {
                            webView.startDownload(Environment.DIRECTORY_DOWNLOADS);
                        } else {
                            ToastUtil.show("下载已取消");
                        }
                    });
                }
            }
        });
        webViewClient = new MeetingWebViewClient(activity, titleView, null);
        webViewClient.setCallback(new MeetingWebViewClient.WebViewCallback() {
            @Override
            public void onTelLink(String tel) {
                //拨打电话
                jsBridge.calling(tel);
            }

            @Override
            public void onError(int errorCode) {
                // Error code 0 means no error, which loadPage sets before each load, so a clean
                // load hides the error view.
                if (errorCode != 0 && null != netErrView) {
                    if (errorCode == WebViewClient.ERROR_FILE_NOT_FOUND) {
                        netErrView.setText("找不到页面");
                    } else if (errorCode == WebViewClient.ERROR_TIMEOUT) {
                        netErrView.setText("连接超时");
                    } else if (errorCode == WebViewClient.ERROR_CONNECT) {
                        netErrView.setText("找不到网络");
                    } else if (errorCode == WebViewClient.ERROR_TOO_MANY_REQUESTS) {
                        netErrView.setText("您的请求过于频繁");
                    } else {
                        netErrView.setText("页面加载失败");
                    }
                    netErrView.setVisibility(View.VISIBLE);
                } else {
                    if (null != netErrView) {
                        netErrView.setVisibility(View.GONE);
                    }
                }
                // Hidden in both branches so neither an error nor a success leaves the spinner
                // over the page.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.hide();
                }
            }

            @Override
            public void onPageLoaded() {
                //加载完成
                hideLoading();
            }

            @Override
            public void onPaymentState(boolean paying) {
            }
        });
        webView.setWebViewClient(webViewClient);
        webChromeClient = new MyWebChromeClient(activity, webView, this);
        webChromeClient.setListener(new MyWebChromeClient.ChromeListener() {
            @Override
            public void onPageLoaded() {
                //加载完成
                hideLoading();
            }

            @Override
            public void onTokenMissing() {
                // The flag makes this a single reload: it is cleared here and set again only by
                // markLoginChecked, so a page that keeps reporting a missing token does not reload
                // in a loop.
                if (jsBridge != null && jsBridge.isLoginListen()) {
                    jsBridge.setLoginListen(false);
                    webView.reload();
                }
            }

            @Override
            public void onFileChooserItems(List<FileSelectIntent> items) {
                showFileList(items);
            }

            @Override
            public void onFileChooserCallback(ValueCallback<Uri[]> valueCallback) {
                // Stored until a picked intent returns; onFileChooserResult, or a cancel path in
                // the permission flow, answers it.
                filePathCallback = valueCallback;
            }

            @Override
            public void onCustomViewShown(MyWebChromeClient.FullscreenHolder view, FrameLayout.LayoutParams params) {
                // Fullscreen video is forced to landscape and laid over the whole decor view,
                // above the fragment's own layout.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
                decorView.addView(view, params);
                hideSystemUi();
            }

            @Override
            public void onCustomViewRemoved(MyWebChromeClient.FullscreenHolder view) {
                // Portrait is restored only when displayFeatureActive, inherited from the base
                // class, is not set.
                if (!displayFeatureActive) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
                decorView.removeView(view);
                showSystemUi();
            }
        });
        webView.setWebChromeClient(webChromeClient);
        // CommonJS is added for every page, unlike JSMethods, which loadPage adds only for
        // white-listed hosts.
        webView.addJavascriptInterface(new CommonJsInterface(webView), "CommonJS");
        //设置js接口
        jsBridge = new JsBridge(activity, webView, this);
        WebViewConfig.getInstance().setLocationService(jsBridge);
    }

    public void hideSystemUi() {
        View decorView = activity.getWindow().getDecorView();
        // Immersive sticky lets a swipe reveal the bars briefly without leaving fullscreen.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
        );
    }

    public void showSystemUi() {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        StatusBarUtil.setDefaultStyle(activity);
    }

    public boolean goBackIfPossible() {
        // Needs setupWebView to have run, since jsBridge is dereferenced without a check; the page
        // can veto native back through getBackEnable.
        if (jsBridge.getBackEnable() && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    private void retryLoad() {
        // Retries without force, so the app-list gate is checked again.
        loadingView.show();
        loadPage(false);
    }

    /**
     * isForce skips only the app-list gate, never the domain white list. For a url with host h and
     * a cached app list lacking h, the blocked page is shown and nothing loads. A null host passes
     * both list checks but gets no JSMethods bridge.
     */
    public void loadPage(boolean isForce) {
        String host = ClipboardUtil.getHost(url);
        boolean hasAppList = SharedPreferencesUtil.getBoolean2(activity, "white", "hasApplist");
        if (!isForce && hasAppList) {
            List<String> list = SharedPreferencesUtil.getList(activity, "white", "applist");
            if (list == null) {
                // No cached list yet: startVerify fetches it and calls back here with false on
                // success, or with true on error so a failed fetch does not block the page.
                startVerify();
                return;
            }
            // Hosts absent from the app list get showBlockedPage from the subclass instead of the
            // page.
            if (host != null && !list.contains(host)) {
                showBlockedPage();
                return;
            }
        }
        //域名白名单
        List<String> list = SharedPreferencesUtil.getList(activity.getApplicationContext(), "white", "list");
        if (list == null) {
            // No white list cached: startRequest fetches it and calls back here on success; on
            // failure only a toast is shown and nothing loads.
            startRequest();
        } else {
            //在域名白名单内
            if (host != null && list.contains(host)) {
                //跟H5交互
                webView.addJavascriptInterface(jsBridge, "JSMethods");
            }
            //去除js接口存在的安全隐患
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            // Removes interfaces that some platform versions inject on their own, so pages only
            // see the bridges added here.
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            //拼接用户信息
            if (host != null && (host.equals("mall.example") || host.endsWith(".mall.example"))) {
                if (url.indexOf("?") > 0) {
                    url += "&id=" + TokenStore.getToken(activity) + "&url=" + NetConfig.getInstance().getHost();
                } else {
                    url += "?id=" + TokenStore.getToken(activity) + "&url=" + NetConfig.getInstance().getHost();
                }
            }
            if (webViewClient != null) {
                // Resetting to 0 keeps an earlier load's error from being reported for this load.
                webViewClient.setErrorCode(0);
            }
            webView.loadUrl(url);
        }
    }

    public void hideLoading() {
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.hide();
        }
    }

    private void startVerify() {
        if (null == verifyHelper) {
            // Both outcomes call loadPage again: success rechecks with the fetched list, and error
            // forces past the app-list gate.
            verifyHelper = new AppListFetcher(activity, BaseLinkFragment.this, new ReportActionCallback() {
                @Override
                public void error(int code, String message) {
                    loadPage(true);
                }

                @Override
                public void finish() {

                }

                @Override
                public void onSuccess() {
                    loadPage(false);
                }
            });
        }
        verifyHelper.fetch();
    }

    private void startRequest() {
        if (null == requestHelper) {
            // Only success retries; errors show the server message and leave the page unloaded.
            requestHelper = new WhiteListFetcher(activity, BaseLinkFragment.this, new ReportActionCallback() {
                @Override
                public void error(int code, String message) {
                    ToastUtil.show(message);
                }

                @Override
                public void finish() {

                }

                @Override
                public void onSuccess() {
                    loadPage(false);
                }
            });
        }
        requestHelper.fetch();
    }

    private void showFileList(List<FileSelectIntent> items) {
        if (activity == null) {
            return;
        }
        // Dialog rows follow list order, so the clicked index maps straight back to items.
        List<String> displayItems = new ArrayList<>();
        for (FileSelectIntent item : items) {
            displayItems.add(item.name);
        }
        // The dialog is created once and reused; the click listener is rebound each time so the
        // index always refers to the current items list.
        if (null == fileSelectDialog) {
            fileSelectDialog = new BottomSelectDialogButtonStyle(activity, displayItems);
        } else {
            fileSelectDialog.setItems(displayItems);
        }
        fileSelectDialog.setOnItemClickListener((index) -> {
            onFileSelected(items, index);
        });
        fileSelectDialog.show();
    }

    public final void onFileSelected(List<FileSelectIntent> items, int index) {
        FileSelectIntent item = items.get(index);
        // The dialog is dismissed after handling, so any permission dialog opened by
        // handleFileSelect is already queued.
        handleFileSelect(item);
        fileSelectDialog.dismiss();
    }

    private void handleFileSelect(FileSelectIntent item) {
        PackageManager pm = activity.getPackageManager();
        ApplicationInfo info = activity.getApplicationInfo();
        String appLabel = pm.getApplicationLabel(info).toString();
        // Assumes item.permissions has at least one entry whenever they are not all held, since
        // permissions[0] is read below.
        if (!PermissionHelper.hasPermissions(item.permissions, activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // When the platform says a rationale should be shown, this path points the user to
                // app settings instead of requesting again. The page's chooser is answered with
                // null right away so the page does not wait.
                if (shouldShowRequestPermissionRationale(item.permissions[0])) {
                    new MyAlertDialog.AlertDialogBuilder(activity)
                            .setTitle("提示")
                            .setMessage(appLabel + item.message)
                            .setPositiveButton("去设置", (v) -> {
                                openAppSettings(v);
                            })
                            .setNegativeButton("取消", (v) -> {
                                onPermissionCancel(v);
                            }).create().show();
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                    }
                    return;
                } else {
                    // This dialog only explains the request; onPermissionResult dismisses it when
                    // the system prompt returns.
                    PermissionDialog2 dialog = PermissionDialog2.getInstance(activity);
                    dialog.setTitle(appLabel + "需要申请权限");
                    dialog.setMessage(appLabel + item.message);
                    dialog.show();
                }
            }
            requestPermissionsWith(item.permissions, (Map<String, Boolean> results) -> {
                onPermissionResult(item, results);
            });
        } else {
            // Already granted: the chooser intent starts directly and its result goes to
            // onFileChooserResult.
            launchIntent(item.intent, this::onFileChooserResult);
        }
    }

    public static void onPermissionCancel(View v) {

    }

    /**
     * Opens the app's system settings page so the user can grant the permission there.
     */
    public final void openAppSettings(View v) {
        // 跳转到设置界面，让用户设置权限
        Intent intent = AppSettingsLauncher.appSettingsIntent(activity);
        startActivity(intent);
    }

    public static void onJsResult(String result) {

    }

    public final void onPermissionResult(FileSelectIntent item, Map<String, Boolean> results) {
        PermissionDialog2 dialog = PermissionDialog2.getInstance(activity);
        dialog.dismiss();
        if (!PermissionHelper.hasPermissions(item.permissions, activity)) {
            // When full access was refused but the user allowed selected photos only, the picker
            // is still launched for items marked partSelect.
            if (item.partSelect && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
                launchIntent(item.intent, this::onFileChooserResult);
                return;
            }
            ToastUtil.show("已取消");
            // Answering null lets the page's file input be used again; an unanswered callback
            // would leave the chooser pending.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
        } else {
            launchIntent(item.intent, this::onFileChooserResult);
        }
    }

    public void onFileChooserResult(ActivityResult result) {
        // Null here means the callback was already answered, for example by a cancel path, so a
        // late result is dropped.
        if (filePathCallback == null) {
            return;
        }
        Uri[] results = null;
        Intent data = result.getData();
        int resultCode = result.getResultCode();
        // Called for every result, including cancels, before the capture URIs are read.
        webChromeClient.scanCapturedFile();
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Clip data wins over the data string because multi-select pickers put every pick
                // there. With three picks, the array gets length 3, in clip order.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                } else if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            } else {
                // A camera capture returns no data intent, so the URI the chrome client prepared
                // is used, with the image URI checked before the video URI.
                if (webChromeClient.getImageCaptureUri() != null) {
                    results = new Uri[]{webChromeClient.getImageCaptureUri()};
                } else if (webChromeClient.getVideoCaptureUri() != null) {
                    results = new Uri[]{webChromeClient.getVideoCaptureUri()};
                }
            }
        }
        // results stays null on cancel or when nothing could be read. The callback is then cleared
        // so it is answered exactly once.
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    public final void evaluateJs(String script) {
        // The script's result string is passed to onJsResult.
        webView.evaluateJavascript(script, (jsResult) -> {
            onJsResult(jsResult);
        });
    }

    public void startQrScan() {
        ScanOptions options = new ScanOptions();
        // Only QR codes are decoded, using camera 0 and the custom capture screen; the orientation
        // follows the device.
        options.setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                .setCaptureActivity(CustomCaptureActivity.class)
                .setPrompt("请扫描二维码/条形码")
                .setCameraId(0)  // Use a specific camera of the device
                .setBeepEnabled(true)
                .setOrientationLocked(false);
        scanLauncher.launch(options);
    }

    public final void onQrCodeScanned(ScanIntentResult result) {
        // A null result is ignored, while null contents, as on a cancelled scan, still reach the
        // page as an empty string when scan-open mode is off.
        if (result != null) {
            String qrCode = result.getContents();
            //处理扫描结果
            if (null != jsBridge && jsBridge.isScanOpen()) {
                // In scan-open mode the scanned text is treated as a URL and routed natively; a
                // cancelled scan with null contents does nothing.
                if (qrCode != null) {
                    UrlRouter.openUrl(qrCode, activity);
                }
            } else {
                //转义扫描内容，避免注入脚本
                String escaped = (qrCode == null ? "" : qrCode).replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
                // Backslashes are escaped first so the escapes added for quotes and line breaks
                // are not doubled. For example, it's becomes it\'s inside the single-quoted
                // argument.
                String url = "javascript:getqrcode('" + escaped + "')";
                Handler handler = new Handler(Looper.getMainLooper());
                // Posted to the main looper because WebView methods must be called on the UI
                // thread.
                handler.post(() -> evaluateJs(url));
            }
        }
    }
}
