/*
 * A WebView subclass that applies page settings, asks before downloading files, offers image
 * actions on long press, and keeps horizontal swipes inside the page until it reaches its edge.
 * Download state is shared through fields: downloadUrl, fileName and showResultDialog are written
 * by the page's download listener, the image menu or setDownload, and startDownload reads them.
 * The dialog and the image menu report a directory name to the host through
 * WebViewListener.onSaveDirectory. Base64 image URLs are decoded and saved on a worker thread,
 * while http URLs go to the Downloader with a DownloadCallback, which posts results back to
 * showFileDownloadResult or showUriDownloadResult on the main thread.
 */
package com.selveno.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selveno.bdviews.dialog.MyAlertDialog;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import download.Downloader;
import files.FileOpenUtil;
import files.WebStorageUtil;
import codec.Base64Util;
import permission.PermissionHelper;
import popup.ExchangeListPopup;
import toast.ToastUtil;
import util.NetworkUtil;
import qrcode.QrCodeUtil;
import x5.BottomSelectWindow;

/**
 * WebView定制
 */
public class MyWebView extends WebView implements View.OnLongClickListener {
    /**
     * Platform API level, read once, that init uses to choose settings by version.
     */
    public static final int sdkVersion = android.os.Build.VERSION.SDK_INT;

    public Context context;
    public String[] images;//图片列表

    /**
     * Overwritten by the page download listener, the save-image menu item and the base64 branch of
     * startDownload; the http branch passes it to the Downloader.
     */
    public String fileName;//下载文件名
    public String downloadUrl;//下载文件链接

    /**
     * When false, the result methods show only a toast. The page download listener sets it to true
     * and the save-image item sets it to false.
     */
    public boolean showResultDialog;//是否弹窗提示
    /**
     * Holds only the most recent download confirmation dialog; DownloadStartedRunnable dismisses
     * it when a download starts.
     */
    public MyAlertDialog alertDialog;//弹窗对象
    /**
     * Written by onOverScrolled and reset on each ACTION_DOWN; onTouchEvent reads it to decide
     * whether the grandparent may take over the gesture.
     */
    public boolean clampedX;//x方向是否已经滑动到头
    /**
     * Copied from the WebViewConfig singleton in init; this class never reassigns it afterwards.
     */
    public WebViewConfig.ImageActionListener imageListener;//图片操作回调

    /**
     * Receives the directory name when the user confirms a download or an image save; while it is
     * null, those confirmations lead nowhere.
     */
    public WebViewListener webListener;//自定义事件监听

    public MyWebView(Context context) {
        super(context);
        init(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. It stores the context, then applies WebView settings, the
     * cookie policy, the download listener, the long-press listener and a hardware layer, in that
     * order.
     */
    public final void init(Context context) {
        this.context = context;
        this.imageListener = WebViewConfig.getInstance().getImageListener();

        WebSettings settings = getSettings();
        //启用javascript
        settings.setJavaScriptEnabled(true);
        //低版本开启平滑过渡
        if (sdkVersion < 17) {
            settings.setEnableSmoothTransition(true);
        }
        //允许加载https中的http图片、媒体等资源
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists only from API 21, hence the version check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //允许js自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许自动播放音乐
        settings.setMediaPlaybackRequiresUserGesture(false);
        //允许dom存储
        settings.setDomStorageEnabled(true);
        //支持缩放
        settings.setSupportZoom(true);
        // 设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setBuiltInZoomControls(true);
        //允许多窗口
        settings.setSupportMultipleWindows(true);
        settings.setAllowContentAccess(true);//允许加载资源
        //设置渲染优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //开启网络加载
        settings.setBlockNetworkLoads(false);
        //启用数据库存储与定位
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        //是否显示缩放按钮，默认false
        settings.setDisplayZoomControls(false);
        //支持插件
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //设置数据库与定位数据路径
        settings.setDatabasePath(WebStorageUtil.getDatabasePath(context));
        // Both storage paths come from WebStorageUtil and are resolved against the given context.
        settings.setGeolocationDatabasePath(WebStorageUtil.getGeolocationDatabasePath(context, "geolocation"));
        // 设置网页在加载的时候缩放.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        //设置宽视图
        settings.setUseWideViewPort(true);
        //设置视图窗口
        settings.setLoadWithOverviewMode(true);
        //自动加载图片
        settings.setLoadsImagesAutomatically(true);
        //允许加载file协议
        settings.setAllowFileAccess(true);
        //file协议页面中的脚本不可访问其他文件或其他来源
        settings.setAllowFileAccessFromFileURLs(false);
        // Both cross-access flags for file URLs are off, while plain file access set just above
        // stays on.
        settings.setAllowUniversalAccessFromFileURLs(false);
        //缓存模式
        if (NetworkUtil.isConnected(context.getApplicationContext())) {
            //当前网络没问题时加载缓存
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            //当前网络异常时从缓存加载
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        //设置user-agent
        settings.setUserAgentString(settings.getUserAgentString() + "; " + "lnyun/android");

        //允许第三方cookie
        CookieManager cookieManager = CookieManager.getInstance();
        // Accepting cookies is a process-wide CookieManager setting, whereas the third-party
        // cookie switch below applies to this view only.
        cookieManager.setAcceptCookie(true);
        //允许接受第三方Cookie
        cookieManager.setAcceptThirdPartyCookies(this, true);

        //添加下载监听器
        setDownloadListener(new DownloadListener() {
            // Called by WebView when a page link leads to a download. It settles the file name and
            // URL, then asks the user in a dialog; nothing is fetched here.
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                //上下文为空时不处理
                if (getContext() == null) return;
                // A name already set for this same URL, as by setDownload, is kept. Otherwise the
                // name is guessed from the URL and headers.
                if (TextUtils.isEmpty(fileName) || !url.equals(downloadUrl))
                    fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);//设置文件名
                // Recorded after the name check above, so that comparison sees the URL from the
                // earlier request.
                downloadUrl = url;
                // Downloads started by the page always end with a dialog that offers to open the
                // file, unlike image saves from the long-press menu.
                showResultDialog = true;//设置显示提示

                // Kept in alertDialog so it can be dismissed once the Downloader reports that the
                // transfer has started.
                alertDialog = new MyAlertDialog.AlertDialogBuilder(context)
                        .setTitle("提示")
                        .setMessage("是否下载文件\n" + fileName + "？")
                        .setPositiveButton("是", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The host gets the downloads directory name only if storage
                                // permission is already held and a listener is set.
                                if (PermissionHelper.hasStoragePermission(context)) {
                                    if (webListener != null) {
                                        webListener.onSaveDirectory(Environment.DIRECTORY_DOWNLOADS);
                                    }
                                }
                            }
                        })
                        .setNegativeButton("否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .create();
                alertDialog.show();
            }
        });

        //长按监听
        setOnLongClickListener(this);

        //开启硬件加速
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Host callback that receives the target directory name, either downloads or pictures, for the
     * pending download.
     */
    public interface WebViewListener {
        /**
         * 文件保存提示
         */
        void onSaveDirectory(String directoryName);
    }

    /**
     * 设置下载链接
     *
     * @param downloadUrl 下载链接
     * @param fileName    文件名
     * @param showResult  是否显示弹窗提示下载完成
     */
    public void setDownload(String downloadUrl, String fileName, boolean showResult) {
        // These are the fields startDownload reads. showResult chooses between a completion dialog
        // and a plain toast.
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        this.showResultDialog = showResult;
    }

    /**
     * 设置所有图片
     *
     * @param images 图片数组
     */
    public void setImages(String[] images) {
        // Stored as given and handed whole to imageListener.onViewImage, together with the tapped
        // URL, whenever an image is viewed.
        this.images = images;
    }

    /**
     * 设置监听
     *
     * @param listener 监听器
     */
    public void setWebListener(WebViewListener listener) {
        this.webListener = listener;
    }

    /**
     * 长按回调
     *
     * @param view 视图
     * @return 是否消费长按事件
     */
    @Override
    public boolean onLongClick(View view) {
        // Only images, plain or inside a link, get the menu. Every other hit type returns false,
        // so the long press is not consumed.
        HitTestResult hitTestResult = getHitTestResult();
        //图片
        if (hitTestResult.getType() == HitTestResult.IMAGE_TYPE || hitTestResult.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            // For these two hit types, getExtra returns the image's source URL.
            final String imageUrl = hitTestResult.getExtra();
            // The click handler below matches these labels by their text, so the menu text and the
            // switch cases must stay identical.
            List<String> list = new ArrayList<>();
            list.add("查看图片");
            list.add("保存图片");
            // The cast requires that the view was created with an Activity context; any other
            // context makes this long press throw ClassCastException.
            final ExchangeListPopup popup = new ExchangeListPopup((Activity) context, list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //存放二维码内容
            final String[] decoded = {null};
            //解码线程
            HandlerThread handlerThread = new HandlerThread("decode");
            // A new thread is started for each long press, and the finally block below ends its
            // looper after the single decode attempt.
            handlerThread.start();
            // The handler fetches the image from imageUrl off the main thread and tries to read a
            // QR code from it; on success it adds a third menu item from the main thread. The
            // one-element array lets the click handler read the decoded text later.
            Handler decodeHandler = new Handler(handlerThread.getLooper()) {
                @SuppressLint("HandlerLeak")
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    try {
                        // Any failure, whether opening the URL, reading the stream or decoding,
                        // lands in the catch, and the menu keeps its two items.
                        decoded[0] = QrCodeUtil.decode(BitmapFactory.decodeStream(new URL(imageUrl).openStream()));
                        if (decoded[0] != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    popup.addItem("识别图中二维码");
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs whether or not decoding succeeded, so each thread ends after its
                        // one message.
                        handlerThread.quitSafely();
                    }
                }
            };
            // The message's what value is never read; any message triggers the single decode.
            decodeHandler.sendEmptyMessage(3);
            popup.setOnItemClickListener(new BottomSelectWindow.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    String label = list.get(position);
                    switch (label) {
                        case "查看图片":
                            if (imageListener != null) {
                                imageListener.onViewImage(context, imageUrl, images);
                            }
                            popup.dismiss();
                            break;
                        case "保存图片":
                            //获取文件后缀
                            String url = imageUrl;
                            String[] split = url.split("\\.");
                            String fileType = split[split.length - 1];
                            if (fileType.contains("?")) {
                                String[] split1 = fileType.split("\\?");
                                fileType = split1[0];
                            }
                            if ("".equals(fileType)) {
                                fileType = "jpg";
                            }
                            // An image save replaces the pending download, gives it a timestamp
                            // name, and uses a toast instead of the completion dialog.
                            downloadUrl = imageUrl;
                            fileName = System.currentTimeMillis() + "." + fileType;
                            showResultDialog = false;
                            //保存图片
                            if (PermissionHelper.hasStoragePermission(context)) {
                                if (webListener != null) {
                                    webListener.onSaveDirectory(Environment.DIRECTORY_PICTURES);
                                }
                            }
                            popup.dismiss();
                            break;
                        case "识别图中二维码":
                            if (imageListener != null) {
                                // decoded[0] is filled before this item is added, so it holds the
                                // QR text whenever this item can be chosen.
                                imageListener.onQrCode(context, decoded[0]);
                            }
                            popup.dismiss();
                            break;
                        default:
                            popup.dismiss();
                            break;
                    }
                }
            });
            // Shown at the bottom of the Activity's decor view. Returning true consumes the long
            // press.
            popup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            return true;
        }
        return false;
    }

    /**
     * 开始下载
     */
    public void startDownload(String directoryName) {
        // Branches on the pending URL: base64 image data URLs are decoded and saved here, URLs
        // starting with http go to the Downloader, and any other scheme does nothing. downloadUrl
        // must be set first, because a null value throws here.
        if (downloadUrl.startsWith("data:image/") && downloadUrl.contains("base64,")) {
            //base64图片
            ToastUtil.show("开始下载");
            // Decoding and saving run on a plain thread, and each failure path reports through
            // showToast, which posts to the main thread.
            new Thread(new Runnable() {
                @SuppressLint("HandlerLeak")
                @Override
                public void run() {
                    try {
                        //获取图片类型
                        Bitmap.CompressFormat format;
                        // Only PNG data keeps its format; any other image type, such as
                        // data:image/webp, is saved in JPEG format with a .jpg name.
                        if (downloadUrl.startsWith("data:image/png")) {
                            fileName = System.currentTimeMillis() + ".png";
                            format = Bitmap.CompressFormat.PNG;
                        } else {
                            fileName = System.currentTimeMillis() + ".jpg";
                            format = Bitmap.CompressFormat.JPEG;
                        }
                        //解码
                        Bitmap bitmap = Base64Util.decodeBitmap(downloadUrl.split(",")[1]);
                        if (bitmap == null) {
                            showToast("下载失败");
                            return;
                        }
                        Uri uri = Downloader.saveBitmap(context, bitmap, fileName, format);
                        if (uri == null) {
                            showToast("下载失败");
                            return;
                        }
                        // isPicture is always true here because base64 saves are images, whatever
                        // directoryName was passed in.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                showUriDownloadResult(uri, true);
                            }
                        });
                    } catch (Exception e) {
                        showToast("下载失败");
                    }
                }
            }).start();
        } else if (downloadUrl.startsWith("http")) {
            // The Downloader handles the transfer. DownloadCallback carries this view and the
            // directory name so that start, completion and error messages come back to this view
            // on the main thread.
            Downloader.getInstance(context).download(downloadUrl, fileName, context, directoryName, new DownloadCallback(this, directoryName));
        }
    }

    /**
     * 记录x方向是否已滑动到边界
     */
    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Each over-scroll report replaces clampedX, so it reflects only the latest scroll step.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        this.clampedX = clampedX;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Interception is requested on the grandparent, so this view needs at least two ancestors.
        // With one pointer, a new gesture blocks interception, and moves hand it back only once
        // the page can no longer scroll horizontally.
        if (event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Reset here so a clamp left over from the previous gesture does not release
                    // the parent straight away.
                    this.clampedX = false;
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.clampedX) {//如果x坐标已经没法移动
                        getParent().getParent().requestDisallowInterceptTouchEvent(false);//允许父容器拦截
                    } else {//x坐标还能移动
                        getParent().getParent().requestDisallowInterceptTouchEvent(true);//禁止父容器拦截
                    }
                    break;
                default:
                    // Up, cancel and any other single-pointer action let the parent intercept
                    // again.
                    getParent().getParent().requestDisallowInterceptTouchEvent(false);
            }
        } else {
            // Gestures with two or more pointers, such as pinch zoom, stay with this view.
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }
        // WebView's own handling runs in every case and supplies the return value.
        return super.onTouchEvent(event);
    }


    /**
     * 弹窗提示下载结果
     */
    public final void showFileDownloadResult(File file, boolean isPicture) {
        // With showResultDialog set, the user may open the file through FileOpenUtil; otherwise a
        // toast says whether it went to the album or to the download directory.
        if (showResultDialog) {
            // Returns before building the dialog if the view has no context.
            if (getContext() == null) return;
            new MyAlertDialog.AlertDialogBuilder(context)
                    .setTitle("提示")
                    .setMessage("下载完成，是否查看？")
                    .setPositiveButton("是", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FileOpenUtil.openFile(context, file);
                        }
                    })
                    .setNegativeButton("否", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .create()
                    .show();
        } else {
            if (isPicture) {
                ToastUtil.show("下载完成，已保存至相册");
            } else {
                ToastUtil.show("下载完成，已保存至download目录");
            }
        }
    }

    /**
     * 弹窗提示下载结果
     */
    public final void showUriDownloadResult(Uri uri, boolean isPicture) {
        // Follows the same choice as showFileDownloadResult, but the dialog opens a Uri, as
        // produced by base64 saves and by Uri results from the Downloader.
        if (showResultDialog) {
            if (getContext() == null) return;
            new MyAlertDialog.AlertDialogBuilder(context)
                    .setTitle("提示")
                    .setMessage("下载完成，是否查看？")
                    .setPositiveButton("是", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FileOpenUtil.openUri(uri, context);
                        }
                    })
                    .setNegativeButton("否", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .create()
                    .show();
        } else {
            if (isPicture) {
                ToastUtil.show("下载完成，已保存至相册");
            } else {
                ToastUtil.show("下载完成，已保存至download目录");
            }
        }
    }

    /**
     * 查看图片
     *
     * @param url 图片url
     */
    public void openImage(String url) {
        // Shows one image along with the full images list; does nothing while no image listener is
        // set.
        if (imageListener != null) {
            imageListener.onViewImage(context, url, images);
        }
    }

    /**
     * 在异步线程中显示Toast
     *
     * @param message 消息
     */
    public final void showToast(String message) {
        // Posting to the main looper lets worker threads and download callbacks call this method;
        // the toast appears after the current main-thread work finishes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(message);
            }
        });
    }
}
