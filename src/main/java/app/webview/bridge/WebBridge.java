/*
 * Gives a page shown in MyWebView access to native features: scanning, input dialogs, map apps,
 * location, sharing, file picking and upload, downloads, the camera and cache clearing. Methods
 * marked @JavascriptInterface are called by page script on a WebView background thread, so any
 * work that touches views or dialogs is posted to the main looper first. Features that need
 * permissions check them, may show a rationale dialog, request through the hosting fragment when
 * there is one (otherwise the activity), and continue in the grant callback. Results that arrive
 * later are sent back to the page by evaluating a script built from an escaped value on the main
 * thread. Fields keep state across calls, such as the last camera output URI, the chooser's file
 * type and flags that native code reads through getters.
 */
package app.webview.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.PopupWindow;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.FileProvider;

import com.selveno.bdbase.R;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdviews.dialog.InputTextMsgDialog;
import com.selveno.webview.MyWebView;
import com.selveno.webview.WebViewConfig;
import com.selveno.webview.activity.BaseLinkActivity;
import com.selveno.webview.fragment.BaseLinkFragment;

import a2.AccountManager;
import x5.BottomSelectWindow;
import util.CacheHelper;
import dialog.PermissionDialog2;
import app.file.FileUtil;
import app.navigation.ViewRegistry;
import app.network.NetConfig;
import permission.PermissionHelper;
import popup.ExchangeListPopup;
import share.ShareHelper;
import app.startup.PrivacyPrefs;
import toast.ToastUtil;
import upload.FileUploader;
import clipboard.ClipboardUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WebBridge {
    /**
     * The share sheet from the most recent share call; it is replaced on each call and dismissed
     * after any item click.
     */
    public SharePopupWindow sharePopup;
    public BaseActivity activity;
    public MyWebView webView;
    /**
     * Optional host fragment. When non-null, permission requests, intent launches and loading
     * indicators go through it rather than through the activity.
     */
    public BaseFragment fragment;
    /**
     * Set by page script through backEnable and read by native code through getBackEnable;
     * defaults to true.
     */
    public boolean backEnabled = true;
    /**
     * Output URI of the last camera capture, written by startCamera and read later by getPath,
     * getUri and the upload callback.
     */
    public Uri fileUri;
    /**
     * Records whether the last scan request asked for open mode; readable through isScanOpen.
     */
    public boolean scanOpen;
    public boolean loginListen;
    public ShareHelper shareHelper;
    public InputTextMsgDialog inputDialog;
    /**
     * The map chooser popup from the most recent useMapApp call; its item listener dismisses it.
     */
    public ExchangeListPopup mapPopup;
    /**
     * The type passed to openThisFileChooser, kept so the chooser's result callback can apply
     * type-specific limits through getFileType.
     */
    public int fileType;
    /**
     * type and upload are written only when useCamera has to ask for permissions, so they hold the
     * arguments of the last call that triggered a request.
     */
    public int type;
    public boolean upload;

    public WebBridge(BaseActivity activity, MyWebView webView, BaseFragment fragment) {
        this.activity = activity;
        this.webView = webView;
        this.fragment = fragment;
    }

    @JavascriptInterface
    public void scan() {
        // The no-argument form defaults to open mode.
        scan(true);
    }

    @JavascriptInterface
    public void scan(boolean open) {
        // Stored before the scan starts, so the host can read the mode through isScanOpen when the
        // result comes back.
        scanOpen = open;
        // A fragment host takes priority over the activity; if neither is a link host, only the
        // flag changes.
        if (fragment instanceof BaseLinkFragment) {
            ((BaseLinkFragment) fragment).startQrScan();
        } else if (activity instanceof BaseLinkActivity) {
            ((BaseLinkActivity) activity).startScan();
        }
    }

    @JavascriptInterface
    public void gooBack() {
        // Delegates back navigation to the fragment if it is a link fragment, otherwise to a link
        // activity; any other host ignores the call.
        if (fragment instanceof BaseLinkFragment) {
            ((BaseLinkFragment) fragment).goBackIfPossible();
        } else if (activity instanceof BaseLinkActivity) {
            ((BaseLinkActivity) activity).handleBack();
        }
    }

    @JavascriptInterface
    public void updateTitle(String title) {
        // Only an activity host can change the title; the call does nothing when hosted by another
        // activity type.
        if (activity instanceof BaseLinkActivity) {
            ((BaseLinkActivity) activity).updateTitle(title);
        }
    }

    @JavascriptInterface
    public void backEnable(boolean enable) {
        backEnabled = enable;
    }

    public boolean getBackEnable() {
        return backEnabled;
    }

    /**
     * Dismisses a showing dialog, then cancels it and clears the field so the next dialog request
     * starts from a new instance.
     */
    private void dismissInputDialog() {
        Dialog dialog = inputDialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog.cancel();
            inputDialog = null;
        }
    }

    @JavascriptInterface
    public void closeWindow() {
        // Only an activity that hosts the page directly is finished; when a fragment hosts it the
        // call does nothing, so the fragment's activity stays open.
        if (fragment == null) {
            activity.finish();
        }
    }

    @JavascriptInterface
    public void showInput(String tip, String hint, int length) {
        // Mode 0 falls through to the default branch below and gives a plain text field.
        initInputTextMsgDialog(tip, hint, length, 0, null);
    }

    /**
     * Shared by every showInput overload. type chooses the mode: 1 pre-fills text, 2 takes digits
     * only, 3 masks a password, and anything else is plain text. Example: showInput("Name", "Enter
     * name", 20, 2) builds a numeric dialog limited to 20 characters.
     */
    private void initInputTextMsgDialog(String tip, String hint, int length, int type, String text) {
        // Posted to the WebView's thread because the caller runs on the bridge thread and dialogs
        // must be built on the UI thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                dismissInputDialog();
                // dismissInputDialog has just cleared the field, so this branch runs on every call
                // and each request gets a new dialog with a fresh send listener.
                if (inputDialog == null) {
                    inputDialog = new InputTextMsgDialog(activity, com.selveno.bdviews.R.style.asdk_dialog_center);
                    inputDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
                        @Override
                        public void onTextSend(String msg) {
                            // Text the user submits is returned to the page through inputBack.
                            inputBack(msg);
                        }

                        @Override
                        public void dismiss(String msg) {

                        }
                    });
                    inputDialog.setInputText("");
                }

                // The limit is applied in every mode.
                inputDialog.setMaxLength(length);
                switch (type) {
                    case 1:
                        // Mode 1 only pre-fills the text and leaves the input type at the dialog's
                        // default.
                        inputDialog.setInputText(text);
                        break;
                    case 2:
                        inputDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
                        break;
                    case 3:
                        inputDialog.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        break;
                    default:
                        inputDialog.setInputType(InputType.TYPE_CLASS_TEXT);
                        break;
                }

                // Empty or null hint and title leave the dialog's own defaults in place.
                if (!TextUtils.isEmpty(hint)) {
                    inputDialog.setHint(hint);
                }
                if (!TextUtils.isEmpty(tip)) {
                    inputDialog.setTitle(tip);
                }
                // Showing is posted again, so the dialog appears after this setup runnable has
                // finished.
                showInputTextMsgDialog();
            }
        });
    }

    @JavascriptInterface
    public void showInput(String tip, String hint, int length, String text) {
        // Pre-fill form: text is placed in the field, and the input type is not changed.
        initInputTextMsgDialog(tip, hint, length, 1, text);
    }

    /**
     * Escapes a value for a single-quoted JavaScript string. The backslash is replaced first so
     * that backslashes added later are not doubled; for example a'b\c becomes a\'b\\c. U+2028 and
     * U+2029 are escaped because JavaScript before ES2019 treats them as line terminators inside
     * string literals. null gives null.
     */
    private static String escapeJs(String value) {
        return value == null ? null
                : value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    private void inputBack(String msg) {
        // the text ends up inside a quoted JS string literal
        String escaped = msg == null ? null
                : msg.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        // The escaped text is followed by the closing quote and parenthesis of the call it
        // completes.
        String script = escaped + "')";
        // Posted to the main looper because evaluateJavascript must run on the WebView's thread,
        // and this can be reached from a dialog listener.
        Handler mMainHandler = new Handler(Looper.getMainLooper());
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void showInput(String tip, String hint, int length, int mode) {
        // Open form: the caller chooses the mode directly, using the values listed on
        // initInputTextMsgDialog; mode 1 here pre-fills nothing because the text is null.
        initInputTextMsgDialog(tip, hint, length, mode, null);
    }


    private void showInputTextMsgDialog() {
        if (inputDialog != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    inputDialog.show();
                }
            });
        }
    }

    @JavascriptInterface
    public void useMapApp(String address) {
        // Posted because the popup and window changes below must happen on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    // With a fragment host, the fragment's current activity provides the window
                    // for the popup.
                    showMap(fragment.getActivity(), address);
                } else {
                    showMap(activity, address);
                }
            }
        });
    }

    /**
     * Shows a bottom list of map apps over a dimmed window. Choosing an entry opens that app's
     * search for the address if the app is installed, or shows a toast if not.
     */
    private void showMap(Activity activity, String address) {
        List<String> items = new ArrayList<>();
        items.add("");
        items.add("");

        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Dims the whole window to 60% while the popup is up; the dismiss listener sets it back to
        // 1 however the popup closes.
        lp.alpha = 0.6f;
        activity.getWindow().setAttributes(lp);

        mapPopup = new ExchangeListPopup(activity, items, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mapPopup.setOutsideTouchable(true);
        mapPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        mapPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });

        // The list is compared by item text, so the clicked position is mapped back to its label
        // through items.
        mapPopup.setOnItemClickListener(new BottomSelectWindow.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if ("".equals(items.get(position))) {
                    // Checks by package name before launching, so startActivity is not called for
                    // an app that is absent.
                    if (isInstalled("com.baidu.BaiduMap")) {
                        // 直接调用系统API打开百度地图搜索
                        Intent i = new Intent();
                        i.setData(Uri.parse("baidumap://map/geocoder?src=andr.baidu.openAPIdemo&address=" + address));
                        activity.startActivity(i);
                    } else {
                        // 没安装时提示
                        ToastUtil.show("");
                    }
                } else if ("".equals(items.get(position))) {
                    if (isInstalled("com.autonavi.minimap")) {
                        // 调用高德地图API打开搜索
                        Intent i = new Intent();
                        i.setData(Uri.parse("androidamap://keywordNavi?sourceApplication=softname&keyword=" + address + "&style=2"));
                        activity.startActivity(i);
                    } else {
                        // 没安装时提示
                        ToastUtil.show("");
                    }
                }
                // The popup closes after every click, whether or not an app was launched.
                mapPopup.dismiss();
            }
        });
    }

    @JavascriptInterface
    public boolean appInstalled(String pkg) {
        // Lets page script check whether a package is present on the device.
        return isInstalled(pkg);
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package; the catch turns that
     * into false, and any package it finds gives true.
     */
    private boolean isInstalled(String pkg) {
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    @JavascriptInterface
    public String getLocation() {
        // Without the privacy agreement the page gets an empty string and no permission prompt is
        // shown.
        if (!PrivacyPrefs.hasPrivacyAgreement(activity)) {
            return "";
        }

        final String[] strings = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
        boolean hasPerm = PermissionHelper.hasPermissions(strings, activity);
        if (!hasPerm) {
            // Defaults to true, so an activity host below API 23 always gets the rationale dialog.
            boolean shouldShow = true;
            if (fragment != null) {
                shouldShow = fragment.shouldShowRequestPermissionRationale(strings[0]);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                shouldShow = activity.shouldShowRequestPermissionRationale(strings[0]);
            }
            if (shouldShow) {
                // The rationale dialog is posted to the main thread; the permission request below
                // is sent at the same time rather than after the dialog closes.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        String labelName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
                        PermissionDialog2 dialog = PermissionDialog2.getInstance(activity);
                        dialog.setTitle(labelName + "需要申请位置权限");
                        dialog.setMessage(labelName + "需申请位置权限以便您能通过定位为您推荐内容、完成打卡或表单填写。拒绝或取消授权不影响使用其他服务");
                        dialog.show();
                    }
                });
            }

            // Runs once the user answers the permission request, whether or not permission was
            // granted.
            ActivityResultCallback<Map<String, Boolean>> callback = grants -> {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        PermissionDialog2.getInstance(activity).dismiss();
                    }
                });

                // Permissions are checked again instead of reading grants, so any way of holding
                // them counts.
                if (PermissionHelper.hasPermissions(strings, activity)) {
                    // the address lookup waits on the network, so it runs off the main thread
                    new Thread(() -> locationBack(startLocation())).start();
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("");
                        }
                    });
                }
            };
            if (fragment != null) {
                fragment.requestPermissionsWith(strings, callback);
            } else {
                activity.requestPermissionsWith(strings, callback);
            }
            // When permission has to be requested, the synchronous return is empty and the real
            // result reaches the page later through locationBack.
            return "";
        }

        // Already permitted: the caller gets the location string directly, on the bridge thread.
        return startLocation();
    }

    /**
     * Gives "latitude,longitude,address" from the newest cached fix, or an empty string when no
     * provider has one. It does not request a new fix.
     */
    public String startLocation() {
        // The listener returned here is not used.
        ViewRegistry.getInstance().getListener();
        Location location = getLastLocation();
        return location == null ? "" : updateWithNewLocation(activity, location.getLatitude(), location.getLongitude());
    }

    /**
     * The newest fix of the enabled location providers, or null; the caller holds the permission.
     */
    @SuppressLint("MissingPermission")
    public Location getLastLocation() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        // Only enabled providers are asked. The newest fix by timestamp wins: with a gps fix at
        // time 1000 and a network fix at 2000, the network fix is returned.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        return last;
    }

    /**
     * Sends a location string to the page on the main thread. It is safe to call from the worker
     * thread used in getLocation.
     */
    public void locationBack(String location) {
        String script = escapeJs(location) + "')";
        new Handler(Looper.getMainLooper()).post(() -> webView.evaluateJavascript(script, s -> {
        }));
    }

    @JavascriptInterface
    public void openShare(String title) {
        // Posted because share builds and shows a popup, which needs the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // With no URL given, share falls back to the WebView's current URL.
                share(activity, title, null, null);
            }
        });
    }

    @JavascriptInterface
    public void openShare(String title, String url, String mobile) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                share(activity, title, url, mobile);
            }
        });
    }

    /**
     * share is the URL to share (null means the current page) and mobile is passed through to
     * ShareHelper. A new ShareHelper is made on every call so it uses the current bitmap from
     * WebViewConfig.
     */
    private void share(Activity activity, String title, String share, String mobile) {
        shareHelper = new ShareHelper(this.activity, WebViewConfig.getInstance().getBitmap());

        final List<ShareItem> list = new ArrayList<>();
        // The two social entries are only offered when a user id is stored; refresh and copy are
        // always offered.
        if (!TextUtils.isEmpty(AccountManager.getInstance(activity).getUserId())) {
            // 朋友圈
            list.add(new ShareItem(R.mipmap.share_icon_pengyouquan, "", 2));
            // 微信
            list.add(new ShareItem(R.mipmap.share_icon_wechat, "", 1));
        }

        // 刷新
        list.add(new ShareItem(R.mipmap.share_icon_refresh, "", 4));
        // 复制链接
        list.add(new ShareItem(R.mipmap.share_icon_copy, "", 5));

        // 半透明参数
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Dims the window while the sheet is up; the dismiss listener sets it back to full
        // opacity.
        lp.alpha = 0.6f;
        activity.getWindow().setAttributes(lp);

        sharePopup = new SharePopupWindow(activity, list);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });

        sharePopup.setItemClickListener(new ShareAdapter.ItemClickListener() {
            @Override
            public void onClick(int pos) {
                // The link is worked out on click rather than when the sheet opens, so it reflects
                // the page URL at click time.
                String copy = share == null ? webView.getUrl() : share;
                if (copy != null && copy.contains("")) {
                    copy = ClipboardUtil.addQuery(copy, "");
                } else if (copy != null && copy.startsWith("https://" + NetConfig.getInstance().getHost() + "/NRpaisss/NRdq.html")) {
                    copy = copy.replace("", "");
                }

                // The cases match the ids given to the ShareItems above: 1 and 2 share with target
                // 0 and 1, 4 reloads, 5 copies.
                switch (pos) {
                    case 1:
                        shareHelper.share(activity, 0, title, copy, content, mobile);
                        break;
                    case 2:
                        shareHelper.share(activity, 1, title, copy, content, mobile);
                        break;
                    case 4:
                        webView.reload();
                        break;
                    case 5:
                        // A toast confirms only a successful copy; a failed copy gives no message.
                        boolean result = ClipboardUtil.copy(copy, activity);
                        if (result) {
                            ToastUtil.show("");
                        }
                        break;
                    default:
                        break;
                }
                // The sheet closes after any click, including ids that no case handles.
                sharePopup.dismiss();
            }
        });
    }

    /**
     * Description text sent with every share through ShareHelper.
     */
    private static final String content = "点击查看详情";

    /**
     * Opens the system content picker filtered by type (1 images, 2 video, 3 audio, anything else
     * any file), uploads the chosen file, and passes the uploaded URL to the page.
     */
    @JavascriptInterface
    public void openThisFileChooser(int type) {
        // Stored in the field because the result callback reads it through getFileType, not from
        // this parameter.
        fileType = type;
        Intent mediaChooser = null;
        mediaChooser = new Intent(Intent.ACTION_GET_CONTENT);
        mediaChooser.addCategory(Intent.CATEGORY_OPENABLE);
        switch (type) {
            case 1:
                mediaChooser.setType("image/*");
                break;
            case 2:
                mediaChooser.setType("video/*");
                break;
            case 3:
                mediaChooser.setType("audio/*");
                break;
            default:
                mediaChooser.setType("*/*");
                break;
        }

        ActivityResultCallback<ActivityResult> callback = new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                int resultCode = result.getResultCode();
                Intent data = result.getData();

                Uri[] results = null;
                // Only the single data URI is read, so a cancelled picker or a result without data
                // ends here with no upload and no reply to the page.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                if (results == null)
                    return;

                // 根据类型限制上传类型
                int type = getFileType();
                String fileType = FileUtil.getExtension(activity, results[0]);
                // Type 9 accepts only files whose extension is pdf; any other extension is
                // rejected with a toast before upload.
                boolean intercept = (type == 9 && !fileType.equals("pdf"));
                if (intercept) {
                    ToastUtil.show("");
                    return;
                }

                // Above Android 10 the content URI is uploaded directly. Older versions first
                // convert it to a File, and if that conversion gives null nothing is uploaded and
                // the page gets no reply.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    FileUploader.upload(results[0], activity, new FileUploader.UploadCallback() {
                        @Override
                        public void callback(Files files) {
                            // Upload callbacks are not assumed to be on the main thread, so the
                            // script is posted there before evaluation.
                            String script = escapeJs(files.getUrl()) + "')";
                            Handler mMainHandler = new Handler(Looper.getMainLooper());
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.evaluateJavascript(script, new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {

                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void error(int code, String msg) {
                            // Upload errors show the uploader's message; the page is not told.
                            ToastUtil.show(msg);
                        }
                    });
                } else {
                    File file = FileUtil.uriToFile(results[0], activity);
                    if (file != null) {
                        FileUploader.upload(file, activity, new FileUploader.UploadCallback() {
                            @Override
                            public void callback(Files files) {
                                String script = escapeJs(files.getUrl()) + "')";
                                Handler mMainHandler = new Handler(Looper.getMainLooper());
                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.evaluateJavascript(script, new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String value) {

                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void error(int code, String msg) {
                                ToastUtil.show(msg);
                            }
                        });
                    }
                }
            }
        };
        // The picker is launched through the fragment when one hosts the page, so the result
        // returns to that fragment's registry.
        if (fragment == null) {
            activity.launchIntent(mediaChooser, callback);
        } else {
            fragment.launchIntent(mediaChooser, callback);
        }
    }

    /**
     * Read by the chooser callback; it reflects the most recent openThisFileChooser call.
     */
    public int getFileType() {
        return fileType;
    }

    @JavascriptInterface
    public void downFile(String url, String suffix) {
        // By default the file is kept after download.
        downFile(url, suffix, false);
    }

    @JavascriptInterface
    public void downFile(String url, String suffix, boolean deleteFile) {
        // The WebView records the download parameters first, so any later startDownload, direct or
        // after a permission grant, uses them.
        webView.setDownload(url, suffix, deleteFile);
        if (PermissionHelper.needsStorage(activity)) {
            String[] sPermission = PermissionHelper.getStoragePermissions();
            // An empty permission list, or permissions already held, skips the request and
            // downloads straight into the public Downloads directory.
            if (sPermission.length > 0 && !PermissionHelper.hasPermissions(sPermission, activity)) {
                // Defaults to false, so an activity host below API 23 never shows the rationale
                // dialog.
                boolean shouldShow = false;
                if (fragment != null) {
                    shouldShow = fragment.shouldShowRequestPermissionRationale(sPermission[0]);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    shouldShow = activity.shouldShowRequestPermissionRationale(sPermission[0]);
                }
                String labelName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
                if (shouldShow) {
                    // Called on the bridge thread: the dialog is made and shown on the main thread.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        PermissionDialog2 dialog = PermissionDialog2.getInstance(activity);
                        dialog.setTitle(labelName + "需要使用文件读写权限");
                        dialog.setMessage(labelName + "需申请使用文件读写权限以保存下载的文件。拒绝或取消授权不影响使用其他服务");
                        dialog.show();
                    });
                }

                // Runs after the user answers; permissions are checked again before the download
                // starts.
                ActivityResultCallback<Map<String, Boolean>> callback = grants -> {
                    PermissionDialog2.getInstance(activity).dismiss();

                    if (PermissionHelper.hasPermissions(sPermission, activity)) {
                        webView.startDownload(Environment.DIRECTORY_DOWNLOADS);
                    } else {
                        ToastUtil.show("");
                    }
                };
                if (fragment != null) {
                    fragment.requestPermissionsWith(sPermission, callback);
                } else {
                    activity.requestPermissionsWith(sPermission, callback);
                }
            } else {
                webView.startDownload(Environment.DIRECTORY_DOWNLOADS);
            }
        }
    }

    @JavascriptInterface
    public void useCamera(int strType) {
        useCamera(strType, false);
    }

    @JavascriptInterface
    public void useCamera(int strType, boolean saveGallery) {
        // API 33 and later use the media read permission that matches the capture type (images for
        // 0, video otherwise); older versions use the broad external storage permissions.
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (strType == 0) {
                permissions = new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES};
            } else {
                permissions = new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_VIDEO};
            }
        } else {
            permissions = new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
        }

        boolean hasPerm = PermissionHelper.hasPermissions(permissions, activity);
        if (!hasPerm) {
            // Records the request so the host can read it through getType and isUpload.
            type = strType;
            upload = saveGallery;
            boolean shouldShow = false;
            if (fragment != null) {
                // Only the camera permission, the first entry, decides whether the rationale
                // dialog is shown.
                shouldShow = fragment.shouldShowRequestPermissionRationale(permissions[0]);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                shouldShow = activity.shouldShowRequestPermissionRationale(permissions[0]);
            }
            String labelName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
            if (shouldShow) {
                // Called on the bridge thread: the dialog is made and shown on the main thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    PermissionDialog2 dialog = PermissionDialog2.getInstance(activity);
                    dialog.setTitle(labelName + "需要您的相册、照相使用权限");
                    dialog.setMessage(labelName + "需要您的相册、照相使用权限以便您能拍照上传。拒绝或取消授权不影响使用其他服务");
                    dialog.show();
                });
            }

            String[] finalPermissions = permissions;
            ActivityResultCallback<Map<String, Boolean>> callback = grants -> {
                PermissionDialog2.getInstance(activity).dismiss();

                // The grant callback captures strType and saveGallery, so the camera starts with
                // the arguments of this call.
                if (PermissionHelper.hasPermissions(finalPermissions, activity)) {
                    startCamera(strType, saveGallery);
                } else {
                    ToastUtil.show("");
                }
            };
            if (fragment != null) {
                fragment.requestPermissionsWith(permissions, callback);
            } else {
                activity.requestPermissionsWith(permissions, callback);
            }
        } else {
            startCamera(strType, saveGallery);
        }
    }

    /**
     * Launches the camera to capture a photo (strType 0) or a video (any other value) into the
     * app's external files directory, then reports the result to the page. The file name is the
     * current time in milliseconds, so two captures in the same millisecond would share a name.
     */
    public void startCamera(int strType, boolean saveGallery) {
        Intent takeIntent = null;
        String subFileName = null;
        if (strType == 0) {
            takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            subFileName = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + System.currentTimeMillis() + ".jpg";
        } else {
            takeIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            subFileName = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES) + "/" + System.currentTimeMillis() + "";
        }
        File subFile = new File(subFileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(activity, activity.getApplicationInfo().processName + ".provider", subFile);
        } else {
            fileUri = Uri.fromFile(subFile);
        }
        // The capture app writes into fileUri; the field keeps it for the callbacks below and for
        // getPath.
        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        ActivityResultCallback<ActivityResult> callback = null;
        // saveGallery chooses the reply: true uploads the capture and sends the uploaded URL,
        // false sends the local file path.
        if (saveGallery) {
            callback = new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A cancelled capture sends nothing to the page and shows no loading
                    // indicator.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (fragment == null) {
                            activity.showLoading("");
                        } else {
                            fragment.showLoading("");
                        }
                        FileUploader.upload(fileUri, activity, new FileUploader.UploadCallback() {
                            @Override
                            public void callback(Files files) {
                                String script = escapeJs(files.getUrl()) + "')";
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.evaluateJavascript(script, new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String value) {
                                                // Loading is dismissed only after the page has
                                                // evaluated the URL script.
                                                if (fragment == null) {
                                                    activity.dismissLoading();
                                                } else {
                                                    fragment.dismissLoading();
                                                }
                                            }
                                        });
                                    }
                                });
                            }

                            @Override
                            public void error(int code, String msg) {
                                ToastUtil.show(msg);
                                // On upload failure the message is shown and the loading indicator
                                // is still dismissed, so it does not stay on screen.
                                if (fragment == null) {
                                    activity.dismissLoading();
                                } else {
                                    fragment.dismissLoading();
                                }
                            }
                        });

                    }
                }
            };
        } else {
            String finalSubFileName = subFileName;
            callback = new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // Sends the absolute path built before launch, not the content URI.
                        String script = escapeJs(finalSubFileName) + "')";
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                webView.evaluateJavascript(script, new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {

                                    }
                                });
                            }
                        });
                    }
                }
            };
        }
        // Launched through the fragment when there is one, so the result returns to it.
        if (fragment != null) {
            fragment.launchIntent(takeIntent, callback);
        } else {
            activity.launchIntent(takeIntent, callback);
        }
    }


    @JavascriptInterface
    public void cleanData() {
        // Cache clearing is posted to the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CacheHelper.clearCache(activity);
            }
        });
    }

    private void logoutCallback() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Runs the page's logoutBack function; the result of the evaluation is ignored.
                webView.evaluateJavascript("javascript:logoutBack()", value -> {
                });
            }
        });
    }

    /**
     * Reverse-geocodes one result and formats it as "lat,lng," followed by each address line and
     * the locality, each ending in a newline. Example: 31.2, 121.5 with the line "X" and locality
     * "Y" gives "31.2,121.5,X\nY\n". With no result or an IOException it gives "31.2,121.5,".
     * Geocoder may block on the network, so callers off the main thread are preferred.
     */
    public String updateWithNewLocation(Context context, double latitude, double longitude) {
        String addressText = "";
        String latLng = latitude + "," + longitude;
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            StringBuilder builder = new StringBuilder();
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                // getMaxAddressLineIndex is -1 when there are no lines, so the loop is skipped. A
                // null locality is appended as the text null by StringBuilder.
                for (int index = 0; index <= address.getMaxAddressLineIndex(); index++) {
                    builder.append(address.getAddressLine(index));
                    builder.append("\n");
                }
                addressText = builder.append(address.getLocality()).append("\n").toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return latLng + "," + addressText;
    }

    public boolean isScanOpen() {
        return scanOpen;
    }

    public String getPath() {
        // Asks the media scanner to index the last capture so that gallery apps can find it.
        // Precondition: startCamera has run, so fileUri is set.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(fileUri);
        activity.sendBroadcast(intent);
        return fileUri.toString();
    }

    public Uri getUri() {
        return fileUri;
    }

    public void setLoginListen(boolean enable) {
        loginListen = enable;
    }

    public boolean isLoginListen() {
        return loginListen;
    }

    /**
     * Holds the saveGallery flag from the last useCamera call that had to request permissions.
     */
    public boolean isUpload() {
        return upload;
    }

    public int getType() {
        return type;
    }
}
