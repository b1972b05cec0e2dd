/*
 * Connects a WebView's page events to the host screen through a ChromeListener. It reports load
 * completion from progress updates and shows fullscreen video in a black FullscreenHolder with a
 * back button. Pop-up windows get a child WebView whose links go to UrlRouter. Geolocation and
 * file-chooser requests are answered only after the privacy-agreement check. A geolocation request
 * keeps its origin and callback in fields until the runtime permission result arrives. The file
 * chooser builds a list of capture and pick intents and stores the capture target URIs, which are
 * exposed through getters.
 */
package com.selveno.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdviews.R;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.webview.entity.FileSelectIntent;

import app.navigation.UrlRouter;

import app.startup.PrivacyPrefs;

import permission.PermissionHelper;

import logging.LogUtil;

import display.DensityUtil;

import dialog.PermissionDialog2;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MyWebChromeClient extends WebChromeClient {

    /**
     * Both button sizes are converted from dp to pixels once in the constructor.
     */
    public final int closeButtonSize;
    public final int closeButtonPadding;
    public final Context context;
    /**
     * This class only sets the bar's visibility and progress.
     */
    public final ProgressBar progressBar;
    public final WebView webView;
    /**
     * A constant true, so the progress branch in onProgressChanged always runs.
     */
    public final boolean progressEnabled = true;
    public final String promptMessage;

    public View customView;
    /**
     * Assigned at the end of onShowCustomView; while it is null, onHideCustomView returns without
     * doing anything.
     */
    public CustomViewCallback customViewCallback;
    public FullscreenHolder fullscreenHolder;
    public VideoView videoView;
    /**
     * When non-null, the rationale check and permission request go through this fragment;
     * otherwise context is cast to Activity on API 23 and above.
     */
    public Fragment fragment = null;
    /**
     * Pending geolocation request; each new prompt overwrites it, and onPermissionResult or
     * requestLocationPermission answer it later.
     */
    public GeolocationPermissions.Callback geoCallback;
    public String geoOrigin;
    public ChromeListener listener;

    /**
     * One shared match-parent instance, used both to add the custom view and to tell the listener
     * how to place the holder.
     */
    public static final FrameLayout.LayoutParams FULLSCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Reset on every buildFileChooserIntents call and left null when the accept types named no
     * image.
     */
    public Uri imageCaptureUri;
    public Uri videoCaptureUri;

    public Uri getImageCaptureUri() {
        return imageCaptureUri;
    }

    public Uri getVideoCaptureUri() {
        return videoCaptureUri;
    }

    public MyWebChromeClient(Context context, WebView webView) {
        this.context = context;
        progressBar = new ProgressBar(context);
        this.webView = webView;
        closeButtonPadding = DensityUtil.dp2px(context, 10f);
        closeButtonSize = DensityUtil.dp2px(context, 44f);
        // Read once here, so later WebViewConfig changes do not reach this client.
        promptMessage = WebViewConfig.getInstance().getLocationPrompt();
    }

    /**
     * Same setup as the two-argument constructor, plus the fragment used for permission requests.
     */
    public MyWebChromeClient(Context context, WebView webView, Fragment fragment) {
        this.context = context;
        progressBar = new ProgressBar(context);
        this.webView = webView;
        closeButtonPadding = DensityUtil.dp2px(context, 10f);
        closeButtonSize = DensityUtil.dp2px(context, 44f);
        this.fragment = fragment;
        promptMessage = WebViewConfig.getInstance().getLocationPrompt();
    }

    /**
     * Set the listener that will react to the events triggered
     * by this WebChromeClient.
     *
     * @param listener an implementation of ChromeListener interface.
     */
    public void setListener(ChromeListener listener) {
        this.listener = listener;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // A blank 1x1 bitmap is returned as the poster for video elements instead of null.
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // A substring match on the page's console output; the message still goes to the superclass
        // afterwards.
        if (consoleMessage.message().contains("setToken is not defined")) {
            if (this.listener != null) {
                this.listener.onTokenMissing();
            }
        }
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * 页面内有新窗体打开时，均回调该方法
     * 如：target="_blank" 的链接或JS：window.open()
     *
     * @param view          此时的WebView
     * @param isDialog      是否为对话框
     * @param isUserGesture 是否为用户手势
     * @param resultMsg     用于传回新建WebView的消息
     */
    @Override
    public boolean onCreateWindow(WebView view,
                                  boolean isDialog, boolean isUserGesture, Message resultMsg) {
        TokenStore.isDebug(context);

        // The child is not added to any layout here; it exists to catch the new window's first
        // navigation, which shouldOverrideUrlLoading hands to UrlRouter while returning true so
        // the child never loads it.
        WebView childView = new WebView(view.getContext());

        /**
         * 这里拦截二级WebView的链接跳转，交给 UrlRouter 处理
         */
        childView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                UrlRouter.openUrl(url, context);
                return true;
            }

        });

        // WebView supplies the transport in resultMsg.obj; setting the child and sending the
        // message gives the new window to the page, and returning true reports that a window was
        // created.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(childView);

        resultMsg.sendToTarget();

        return true;
    }

    /**
     * Notify the host application that web content is requesting permission to use the Geolocation API.
     *
     * @param origin   The origin of the web content attempting to use
     *                 the Geolocation API.
     * @param callback The callback to use to set the permission state for the origin.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
                                                   final GeolocationPermissions.Callback callback) {
        LogUtil.debug("on Geolocation Permissions Show Prompt");
        boolean hasAgreement = PrivacyPrefs.hasPrivacyAgreement(context);
        if (!hasAgreement) {
            // Without the privacy agreement the origin is denied without asking, and the retain
            // flag keeps that answer for the origin.
            callback.invoke(origin, false, true);
            return;
        }
        // Stored before any dialog so that the permission result, which arrives later, can answer
        // the right request.
        geoOrigin = origin;
        geoCallback = callback;
        boolean ask = WebViewConfig.getInstance().isAskLocation();
        // The prompt is skipped only when config says not to ask and the permission is already
        // held; otherwise the dialog appears even if permission is held, and confirming then
        // grants at once.
        if (!ask && PermissionHelper.hasPermissions(PermissionHelper.LOCATION_PERMISSIONS, context)) {
            LogUtil.debug("has Geolocation");
            callback.invoke(origin, true, true);
            return;
        }
        MyAlertDialog.AlertDialogBuilder builder =
                new MyAlertDialog.AlertDialogBuilder(context);
        builder.setTitle("提示");
        // "Yes" leads to requestLocationPermission; "No" denies the origin with the retain flag
        // set.
        builder.setMessage(promptMessage)
                .setPositiveButton("是", this::onPermissionConfirmed)
                .setNegativeButton("否", view -> onPermissionDenied(callback, origin, view))
                .create()
                .show();
    }

    public final void onPermissionConfirmed(View view) {
        requestLocationPermission();
    }

    public final void onPermissionDenied(GeolocationPermissions.Callback callback, String origin, View view) {
        callback.invoke(origin, false, true);
    }

    /**
     * The result map is ignored; the grant is re-checked from current permissions, and the
     * rationale dialog is dismissed whether or not it was shown.
     */
    public final void onPermissionResult(Map<String, Boolean> permissions) {
        PermissionDialog2.getInstance(context).dismiss();
        boolean granted = PermissionHelper.hasPermissions(PermissionHelper.LOCATION_PERMISSIONS, context);
        LogUtil.debug("Geolocation req back " + granted);
        geoCallback.invoke(geoOrigin, granted, true);
    }

    public final void requestLocationPermission() {
        boolean isGranted = PermissionHelper.hasPermissions(PermissionHelper.LOCATION_PERMISSIONS, context);
        if (!isGranted) {
            boolean showRationale;
            if (fragment != null) {
                // Only the first entry of LOCATION_PERMISSIONS decides whether the rationale is
                // shown.
                showRationale = fragment.shouldShowRequestPermissionRationale(
                        PermissionHelper.LOCATION_PERMISSIONS[0]);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    showRationale = ((Activity) context).shouldShowRequestPermissionRationale(
                            PermissionHelper.LOCATION_PERMISSIONS[0]);
                } else {
                    // Below API 23 the Activity check is skipped and the rationale dialog is
                    // always shown.
                    showRationale = true;
                }
            }
            if (showRationale) {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                PackageManager packageManager = context.getPackageManager();
                String name = packageManager.getApplicationLabel(applicationInfo).toString();
                PermissionDialog2 dialog = PermissionDialog2.getInstance(context);
                dialog.setTitle(name + "需要申请位置权限");
                dialog.setMessage(name + "需申请位置权限以便您能通过定位为您推荐内容、完成打卡或表单填写。" +
                        "拒绝或取消授权不影响使用其他服务");
                // The dialog stays up alongside the system request and is closed in
                // onPermissionResult.
                dialog.show();
            }
            // If the fragment is not a BaseFragment, or the context not a BaseActivity, no request
            // is made and geoCallback is not invoked here.
            ActivityResultCallback<Map<String, Boolean>> callback = this::onPermissionResult;
            if (fragment != null) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).requestPermissionsWith(PermissionHelper.LOCATION_PERMISSIONS,
                            callback);
                }
            } else {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).requestPermissionsWith(PermissionHelper.LOCATION_PERMISSIONS,
                            callback);
                }
            }
        } else {
            LogUtil.debug("has Geolocation Permission");
            // Already granted, so the pending request is allowed at once with no system prompt.
            geoCallback.invoke(geoOrigin, true, true);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressEnabled) {
            // Progress 100 notifies the listener and hides the bar; any other value, e.g. 40,
            // shows the bar and sets it to 40.
            if (newProgress == 100) {
                if (listener != null) {
                    listener.onPageLoaded();
                }
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onShowCustomView(View view, final CustomViewCallback callback) {
        if (view == null) {
            return;
        }

        // It is not possible to show more than one customView
        // at the same time so check just in case.
        if (customView != null && callback != null) {
            // A second fullscreen request while one is showing is refused at once, and the first
            // view stays.
            callback.onCustomViewHidden();
            return;
        }

        // Keep the screen on while the video is playing.
        try {
            // Keeps the display awake while the fullscreen video is shown.
            view.setKeepScreenOn(true);
        } catch (SecurityException e) {
            // Silently ignore, probably lack of
            // permission to change system settings.
        }

        // Save the current view and callback references.
        fullscreenHolder = new FullscreenHolder(context);
        customView = view;
        fullscreenHolder.addView(customView, FULLSCREEN_PARAMS);
        BaseImageView closeButton = new BaseImageView(context);
        closeButton.setImageResource(R.mipmap.nav_back_white);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
                closeButtonSize, closeButtonSize);
        buttonParams.leftMargin = DensityUtil.dp2px(context, 15f);
        buttonParams.topMargin = DensityUtil.dp2px(context, 15f);
        closeButton.setPadding(closeButtonPadding, closeButtonPadding,
                closeButtonPadding, closeButtonPadding);
        // Clicking only notifies the WebView through the callback; restoring the page is done in
        // onHideCustomView.
        closeButton.setOnClickListener(v -> invokeCustomViewHidden(callback, v));
        fullscreenHolder.addView(closeButton, buttonParams);
        // INVISIBLE keeps the WebView's layout space while the holder is shown.
        webView.setVisibility(View.INVISIBLE);

        // Completion and error listeners are attached only when the custom view is a FrameLayout
        // whose focused child is a VideoView.
        if (view instanceof FrameLayout) {
            FrameLayout frame = (FrameLayout) view;
            View focusedChild = frame.getFocusedChild();

            // Initialize the video listener.
            if (focusedChild instanceof VideoView) {
                videoView = (VideoView) focusedChild;
                videoView.setOnErrorListener(new VideoListener());
                videoView.setOnCompletionListener(new VideoListener());
            }
        }
        if (listener != null) {
            // This class never attaches the holder to a window; the listener receives it with the
            // shared params.
            listener.onCustomViewShown(fullscreenHolder, FULLSCREEN_PARAMS);
        }
        customViewCallback = callback;
    }

    public static void invokeCustomViewHidden(CustomViewCallback callback, View v) {
        if (callback != null) {
            callback.onCustomViewHidden();
        }
    }

    @Override
    public void onHideCustomView() {
        // Are we in fullscreen mode?
        if (customView == null || customViewCallback == null || webView == null) {
            return;
        }

        // Show the web view.
        webView.setVisibility(View.VISIBLE);

        // Disable keep screen on.
        try {
            customView.setKeepScreenOn(false);
        } catch (SecurityException e) {
            // Silently ignore, probably lack of
            // permission to change system settings.
        }

        // Notify the chrome client that the
        // view has been closed.
        if (listener != null) {
            // The listener gets the holder before the fields are cleared, so it can still remove
            // it from its parent.
            listener.onCustomViewRemoved(fullscreenHolder);
        }

        // Remove references.
        fullscreenHolder = null;
        customView = null;

        // Reset the video view.
        if (videoView != null) {
            // Clear the listeners.
            videoView.setOnErrorListener(null);
            videoView.setOnCompletionListener(null);
            videoView = null;
        }
    }

    /**
     * Performs the web chrome client intent for picking files.
     *
     * @param webView          The web view from which the intent was called.
     * @param filePathCallback The callback to be called when the result is ready.
     * @param fcParams         The parameters for the file chooser.
     * @return true if the listener handles the file chooser.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fcParams) {
        boolean hasAgreement = PrivacyPrefs.hasPrivacyAgreement(context);
        if (!hasAgreement) {
            // Returning false leaves the request to the WebView's default handling, and the page
            // gets no files from this class.
            return false;
        }
        if (listener != null) {
            // Returning true commits to answering filePathCallback, which is now the listener's
            // job; it receives the callback before the list of choices.
            listener.onFileChooserCallback(filePathCallback);
            buildFileChooserIntents(fcParams);
        } else {
            return super.onShowFileChooser(webView, filePathCallback, fcParams);
        }
        return true;
    }

    // 根据网页传入的接受类型，建立可供选择的拾取方式
    public void buildFileChooserIntents(FileChooserParams params) {
        boolean hasVideo = false;
        boolean hasImage = false;
        // Cleared first, so a chooser without image or video types never reports a URI left over
        // from an earlier request.
        imageCaptureUri = null;
        videoCaptureUri = null;
        List<FileSelectIntent> intents = new ArrayList<>();

        String[] acceptTypesArray = params.getAcceptTypes();
        for (String acceptType : acceptTypesArray) {
            if (acceptType.startsWith("video/")) {
                hasVideo = true;
            }
            if (acceptType.startsWith("image/")) {
                hasImage = true;
            }
        }
        CharSequence nowTime = DateFormat.format("yyyyMMdd_hhmmss",
                Calendar.getInstance(Locale.CHINA));
        // The same base name serves image and video, which differ only by extension, and it
        // changes once per second.
        String fileName = "IMG_" + nowTime;

        if (hasImage) {
            // app外部私有目录下的 Pictures 目录
            String filePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 a content URI from FileProvider is used, with processName plus
                // ".provider" as the authority, which must match a declared provider.
                imageCaptureUri = FileProvider.getUriForFile(context,
                        context.getApplicationInfo().processName + ".provider",
                        new File(filePath + fileName + ".jpg"));
            } else {
                imageCaptureUri = Uri.fromFile(new File(filePath + fileName + ".jpg"));
            }
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            i.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureUri);
            FileSelectIntent capturePhotoIntent = new FileSelectIntent();
            capturePhotoIntent.name = "拍照";
            capturePhotoIntent.intent = i;
            capturePhotoIntent.message = "需申请摄像头权限以便您能通过拍照完成表单填写。" +
                    "拒绝或取消授权不影响使用其他服务";
            String[] permissions;
            // From API 33 only CAMERA is requested; on older versions storage write permission is
            // requested too.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions = new String[]{
                        Manifest.permission.CAMERA
                };
            } else {
                permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                };
            }
            capturePhotoIntent.permissions = permissions;
            intents.add(capturePhotoIntent);
        }
        if (hasVideo) {
            String filePath = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) + "/";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                videoCaptureUri = FileProvider.getUriForFile(context,
                        context.getApplicationInfo().processName + ".provider",
                        new File(filePath + fileName + ".mp4"));
            } else {
                videoCaptureUri = Uri.fromFile(new File(filePath + fileName + ".mp4"));
            }
            Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            i.putExtra(MediaStore.EXTRA_OUTPUT, videoCaptureUri);
            FileSelectIntent captureVideoIntent = new FileSelectIntent();
            captureVideoIntent.name = "录像";
            captureVideoIntent.intent = i;
            captureVideoIntent.message = "需申请摄像头权限以便您能通过录像完成表单填写。" +
                    "拒绝或取消授权不影响使用其他服务";
            String[] permissions;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions = new String[]{
                        Manifest.permission.CAMERA
                };
            } else {
                permissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                };
            }
            captureVideoIntent.permissions = permissions;
            intents.add(captureVideoIntent);
        }
        // MODE_OPEN_MULTIPLE from the page turns on multiple selection in the pick intent.
        boolean multiple = params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
        Intent i = createContentIntent(acceptTypesArray, multiple);
        FileSelectIntent pickLocalImageIntent = new FileSelectIntent();
        pickLocalImageIntent.name = "从文件选择";
        pickLocalImageIntent.intent = i;
        pickLocalImageIntent.message = "需申请存储权限以便您能通过文件上传完成表单填写。" +
                "拒绝或取消授权不影响使用其他服务";
        // On API 34 and above, image-only gives READ_MEDIA_IMAGES plus
        // READ_MEDIA_VISUAL_USER_SELECTED, and partSelect marks partial media access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (hasImage && hasVideo) {
                pickLocalImageIntent.permissions = new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                };
            } else if (hasImage) {
                pickLocalImageIntent.permissions = new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                };
            } else if (hasVideo) {
                pickLocalImageIntent.permissions = new String[]{
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                };
            } else {
                // 既没有视频也没有图片
                pickLocalImageIntent.permissions = new String[]{
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                };
            }
            // Allow the app to select specific media files from the photo picker.
            // 34及以上部分媒体权限申请
            pickLocalImageIntent.partSelect = true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (hasImage && hasVideo) {
                pickLocalImageIntent.permissions = new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO
                };
            } else if (hasImage) {
                pickLocalImageIntent.permissions = new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES
                };
            } else if (hasVideo) {
                // On API 33 with neither image nor video types, no branch assigns permissions.
                pickLocalImageIntent.permissions = new String[]{
                        Manifest.permission.READ_MEDIA_VIDEO
                };
            }
        } else {
            pickLocalImageIntent.permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
        // The pick item is always added last, so the list holds one to three items in the order
        // photo, video, pick.
        intents.add(pickLocalImageIntent);
        if (listener != null) {
            listener.onFileChooserItems(intents);
        }
    }

    /**
     * Creates and returns a new file chooser intent.
     *
     * @param acceptTypes the file types that are accepted.
     * @param multiple    if set to true the intent will contain the multiple
     *                    file selection flag.
     */
    public static Intent createContentIntent(String[] acceptTypes, boolean multiple) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        // The wildcard type with EXTRA_MIME_TYPES lets the picker filter by the page's accept
        // types; EXTRA_LOCAL_ONLY false allows non-local content.
        i.setType("*/*");
        i.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        i.putExtra(Intent.EXTRA_LOCAL_ONLY, false);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return i;
    }

    /**
     * 调用此方法扫描拍摄的照片，
     * 因此他们将立即可用。
     */
    public void scanCapturedFile() {
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Only the image capture URI is broadcast; a recorded video is not scanned here.
        i.setData(imageCaptureUri);
        context.sendBroadcast(i);
    }

    public interface ChromeListener {

        /**
         * The webView has loaded the page with a 100%
         * loading progress rate.
         */
        void onPageLoaded();

        /**
         * The web chrome client has triggered a custom view to
         * appear on the screen.
         *
         * @param fullscreenHolder the fullscreen holder to set
         *                         fullscreen.
         * @param params           the Params in case the
         *                         video is embedded.
         */
        void onCustomViewShown(FullscreenHolder fullscreenHolder,
                               FrameLayout.LayoutParams params);

        /**
         * The web chrome client has removed the custom view
         * from the screen.
         *
         * @param fullscreenHolder the fullscreen holder that has
         *                         been removed.
         */
        void onCustomViewRemoved(FullscreenHolder fullscreenHolder);

        /**
         * The web chrome client has triggered a file chooser
         * event. The callback is the file choose callback.
         *
         * @param filePathCallback the callback
         */
        void onFileChooserCallback(ValueCallback<Uri[]> filePathCallback);

        /**
         * The web chrome client has triggered a file chooser event,
         * and is also asking for what intent to use in order to
         * complete the event.
         *
         * @param intents the intents to choose from.
         */
        void onFileChooserItems(List<FileSelectIntent> intents);

        /**
         * Called from onConsoleMessage when the page logs that setToken is not defined.
         */
        void onTokenMissing();
    }

    public static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            // A black backdrop behind the fullscreen video.
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Children see touches first; anything they leave unhandled is consumed here so it
            // cannot reach views beneath.
            return true;
        }
    }

    public class VideoListener implements MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Video completion closes fullscreen through the stored callback.
            customViewCallback.onCustomViewHidden();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false makes MediaPlayer call the completion listener, so an error also
            // closes fullscreen.
            return false;
        }
    }
}
