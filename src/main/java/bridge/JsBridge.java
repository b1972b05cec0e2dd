/*
 * Exposes Android features to script in a WebView page. Each @JavascriptInterface method checks or
 * requests runtime permissions, opens system screens (camera, video picker, dialer, settings,
 * calendar) or app screens, and answers the page by posting a javascript: call such as getAmap,
 * existCalendar, receiveVideo or endPatrol to the main looper. Most permission flows follow one
 * pattern: check, maybe explain, request through the fragment when present or else the activity,
 * then recheck in the callback. Public fields carry state across these asynchronous steps, such as
 * calendar arguments, the dialed number and upload ids read by a 3-second status poll.
 */
package bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import permissions.BackgroundPopupPermission;
import permission.PermissionHelper;

import app.webview.bridge.WebBridge;

import app.navigation.BannerRegistry;
import app.navigation.MessageDispatcher;
import app.navigation.NotificationBridge;
import app.navigation.PluginRegistry;
import app.navigation.ScanHelper;
import app.navigation.ShareHelper2;
import app.navigation.StatisticsTracker;
import app.navigation.UrlRouter;
import app.navigation.ViewRegistry;
import app.network.TokenRefresher;
import app.startup.PrivacyPrefs;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdviews.dialog.BottomSelectDialogButtonStyle;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.webview.MyWebView;
import com.selveno.webview.WebViewConfig;

import video.VideoStatusTask;

import location.LocationService;

import app.sync.PushSettings;

import update.UpdateChecker;

import app.file.FileUtil;

import sharing.MiniProgramLauncher;
import share.ShareHelper;

import upload.FileUploader;

import settings.AppSettingsLauncher;
import util.CalendarUtil;

import dialog.PermissionDialog2;

import toast.ToastUtil;

import logging.LogUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity, fragment and webView come from WebBridge through the constructor. A null fragment is
 * allowed: every launch, permission request and loading indicator below then goes through the
 * activity, and when a fragment is given it takes precedence.
 */
public class JsBridge extends WebBridge implements LocationService {
    public final String logTag = "JSMethods";

    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * constructs the bridge. The poller re-posts itself here and is cancelled here with
     * removeCallbacks, so both must use this same handler for the cancel to find the pending tick.
     */
    public final Handler mainHandler = new Handler();
    // polls the processing status of the uploaded video until it is ready
    public final Runnable locationPoller =
            new Runnable() {
                @Override
                public void run() {
                    // The status task is created on the first tick only and then kept in
                    // uploadTask, so every later tick and every later upload reuses the same task
                    // and callbacks. Its owner is the fragment when one exists, otherwise the
                    // activity.
                    if (uploadTask == null) {
                        uploadTask = new VideoStatusTask(activity, fragment == null ? activity : fragment, new VideoStatusTask.Callback() {
                            @Override
                            public void error(int code, String message) {
                                // Any query error removes the pending delayed tick from
                                // mainHandler, which ends the polling loop without telling the
                                // page.
                                mainHandler.removeCallbacks(locationPoller);
                            }

                            @Override
                            public void finish() {
                                // Hides the loading indicator that startRecord or openVideoChoose
                                // showed, on whichever of fragment or activity showed it.
                                if (fragment == null) {
                                    activity.dismissLoading();
                                } else {
                                    fragment.dismissLoading();
                                }
                            }

                            @Override
                            public void success(Files files) {

                                LogUtil.debug(files.getOldUrl());

                                // Only status 2 stops the loop and sends the URL to the page; for
                                // any other status nothing happens here and the tick already
                                // posted at the end of run repeats the query.
                                if (2 == files.getStatus()) {
                                    //获取oldUrl成功返回
                                    final String script = "javascript:receiveVideo('" + files.getOldUrl() + "')";

                                    // evaluateJavascript has to run on the WebView's UI thread and
                                    // this callback may arrive on another thread, so the call is
                                    // posted to the main looper. The page function receives the
                                    // URL inside single quotes.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(
                                            () -> webView.evaluateJavascript(
                                                    script,
                                                    value -> {

                                                    }));

                                    // Cancels the next tick so no further query is sent once the
                                    // page has the URL.
                                    mainHandler.removeCallbacks(locationPoller);
                                }
                            }
                        });
                    }
                    // Each tick queries with the ids saved by the last upload callback and then
                    // schedules itself 3000 ms later, so an upload finishing at time 0 is queried
                    // at 3 s, 6 s, 9 s and so on until a callback removes the pending tick.
                    uploadTask.query(fileId, fileDivcol);
                    mainHandler.postDelayed(this, 3000);
                }
            };

    public JsBridge(BaseActivity activity, MyWebView view, BaseFragment fragment) {
        super(activity, view, fragment);
    }

    /**
     * Shared entry for both bottom-sheet choices: type 1 records a new video, any other value (the
     * sheet passes 2) picks an existing one. It chooses the permission set for the SDK level,
     * makes sure it is granted, then calls startRecord or openVideoChoose, either at once or from
     * the permission callback.
     */
    private void checkVideoPermission(int type) {
        PackageManager packageManager = activity.getPackageManager();
        ApplicationInfo applicationInfo = activity.getApplicationInfo();
        // The app's label is placed in front of every explanation text shown below.
        final String appName = packageManager.getApplicationLabel(applicationInfo).toString();
        String[] permissions;
        String message;
        if (type == 1) {
            // From API 33 on only the camera is requested for recording; below that the storage
            // write permission is added and the message mentions both.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions =
                        new String[]{
                                Manifest.permission.CAMERA,
                        };
                message = appName + "需申请摄像头权限以便您能通过录像完成表单填写。拒绝或取消授权不影响使用其他服务";
            } else {
                permissions =
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        };
                message = appName + "需申请摄像头、存储权限以便您能通过录像完成表单填写。拒绝或取消授权不影响使用其他服务";
            }
        } else {
            // For picking, API 34 and up asks for READ_MEDIA_VIDEO plus
            // READ_MEDIA_VISUAL_USER_SELECTED so partial access can count, API 33 asks for
            // READ_MEDIA_VIDEO only, and older releases ask for READ_EXTERNAL_STORAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                permissions =
                        new String[]{
                                Manifest.permission.READ_MEDIA_VIDEO,
                                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                        };
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions =
                        new String[]{
                                Manifest.permission.READ_MEDIA_VIDEO
                        };
            } else {
                permissions =
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        };
            }

            message = appName + "需申请存储权限以便您能通过上传本地文件完成表单填写。拒绝或取消授权不影响使用其他服务";

        }
        // Below API 29 a missing background-popup grant adds a dialog that opens this app's
        // details screen. The dialog does not block: the method goes straight on to the permission
        // check below, so both can appear together.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!BackgroundPopupPermission.isGranted(activity)) {
                new MyAlertDialog.AlertDialogBuilder(activity)
                        .setTitle("提示")
                        .setMessage("为了保证您可以正常打开摄像头以及读取文件，请将后台弹出界面权限设置为始终允许")
                        .setPositiveButton(
                                "去设置",
                                v -> {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // A package: URI carrying this app's package name selects
                                    // which app the details settings screen shows.
                                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                    if (fragment != null) {
                                        fragment.startActivity(intent);
                                    } else {
                                        activity.startActivity(intent);
                                    }
                                })
                        .setNegativeButton(
                                "取消",
                                v -> {

                                })
                        .create()
                        .show();
            }
        }
        // True only when every entry of the chosen set is granted; then the action starts with no
        // dialog at all.
        boolean hasPermission = PermissionHelper.hasPermissions(permissions, activity);
        if (hasPermission) {
            if (type == 1) {
                startRecord();
            } else {
                openVideoChoose();
            }

        } else {
            boolean permission = false;
            // Below API M the rationale check and both dialogs are skipped and the request is made
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (fragment != null) {
                    // Only the first permission of the set is checked for a rationale, e.g. CAMERA
                    // for recording on API 33 and WRITE_EXTERNAL_STORAGE below it.
                    permission = fragment.shouldShowRequestPermissionRationale(permissions[0]);
                } else {
                    permission = activity.shouldShowRequestPermissionRationale(permissions[0]);
                }
                // When a rationale is due, the explanation is shown with a button to the app
                // settings screen and the method returns without requesting; the page has to call
                // again after the user changes settings.
                if (permission) {
                    new MyAlertDialog.AlertDialogBuilder(activity)
                            .setTitle("提示")
                            .setMessage(message)
                            .setPositiveButton(
                                    "去设置",
                                    v -> {
                                        Intent intent = AppSettingsLauncher.appSettingsIntent(activity);
                                        if (fragment == null) {
                                            activity.startActivity(intent);
                                        } else {
                                            fragment.startActivity(intent);
                                        }
                                    })
                            .setNegativeButton(
                                    "取消",
                                    v -> {

                                    })
                            .create()
                            .show();
                    return;
                } else {
                    // Otherwise the explanation dialog stays on screen while the system prompt
                    // runs and is dismissed as the first step of the result callback.
                    PermissionDialog2 permissionDialog = PermissionDialog2.getInstance(activity);
                    permissionDialog.setTitle(appName + "需要申请权限");
                    permissionDialog.setMessage(message);
                    permissionDialog.show();
                }
            }
            if (fragment != null) {
                fragment.requestPermissionsWith(permissions, grants -> {
                    PermissionDialog2.getInstance(activity).dismiss();
                    boolean granted = PermissionHelper.hasPermissions(permissions, activity);
                    // The action goes ahead if the whole set is granted, or for picking if
                    // READ_MEDIA_VISUAL_USER_SELECTED alone is granted. Example on API 34: the
                    // user allows selected videos only, READ_MEDIA_VIDEO reads as denied, the
                    // partial grant passes and openVideoChoose runs. On releases without that
                    // permission it reads as denied, so picking then needs the full set; recording
                    // always needs it.
                    if (!granted && (type != 2
                            || ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                            != PackageManager.PERMISSION_GRANTED)) {
                        ToastUtil.show("已取消");
                    } else {
                        if (type == 1) {
                            startRecord();
                        } else {
                            openVideoChoose();
                        }

                    }
                });
            } else {
                // Same result handling as the fragment branch, for the case without a fragment.
                activity.requestPermissionsWith(permissions, grants -> {
                    PermissionDialog2.getInstance(activity).dismiss();
                    boolean granted = PermissionHelper.hasPermissions(permissions, activity);
                    if (!granted && (type != 2
                            || ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                            != PackageManager.PERMISSION_GRANTED)) {
                        ToastUtil.show("已取消");
                    } else {
                        if (type == 1) {
                            startRecord();
                        } else {
                            openVideoChoose();
                        }

                    }
                });
            }
        }
    }

    /**
     * Records through the system camera app into a new file under the app's external Movies
     * directory named by the current time in milliseconds, e.g. Movies/<millis>.mp4, then checks
     * its size and uploads it.
     */
    public void startRecord() {
        Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        final File destFolder =
                new File(activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES) + "/" + System.currentTimeMillis() + ".mp4");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri =
                    FileProvider.getUriForFile(
                            activity, activity.getApplicationInfo().processName + ".provider", destFolder);
        } else {
            fileUri = Uri.fromFile(destFolder);
        }
        // With EXTRA_OUTPUT the camera app writes to fileUri, so the result callback works from
        // fileUri rather than the returned Intent data.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // The callback reads the fileUri field when the result arrives, not a copy taken here, so
        // it uploads whatever that field holds at that moment.
        ActivityResultCallback<ActivityResult> callback =
                result -> {
                    int resultCode = result.getResultCode();
                    // Any result other than RESULT_OK, such as the user backing out, does nothing:
                    // no loading indicator and no upload.
                    if (resultCode == Activity.RESULT_OK) {
                        // The size check comes before the loading indicator, so an oversized clip
                        // only produces the toast, which names a 200 MB limit; the limit itself is
                        // applied in FileUtil.
                        if(FileUtil.isOverSizeLimit(activity, fileUri)) {
                            ToastUtil.show("最大限制上传200M的视频");
                            return;
                        }
                        if (fragment == null) {
                            activity.showLoading("正在上传...");
                        } else {
                            fragment.showLoading("正在上传...");
                        }
                        // On success the returned id and divcol are saved for the poller and its
                        // first tick is scheduled 3 s later; the loading indicator is left up here
                        // and is hidden by the status task's finish callback or by the error
                        // branch below.
                        FileUploader.upload(fileUri, activity, new FileUploader.UploadCallback() {
                            @Override
                            public void callback(Files file) {
                                fileId = file.getId();// 保存fileid值
                                fileDivcol = file.getDivcol();
                                mainHandler.postDelayed(locationPoller, 3000);
                            }

                            @Override
                            public void error(int code, String message) {
                                ToastUtil.show(message);
                                if (fragment == null) {
                                    activity.dismissLoading();
                                } else {
                                    fragment.dismissLoading();
                                }

                            }
                        });
                    }

                };
        if (fragment != null) {
            fragment.launchIntent(captureIntent, callback);
        } else {
            activity.launchIntent(captureIntent, callback);
        }
    }

    /**
     * Opens the system content picker for any openable video and uploads the one chosen, with the
     * same size limit, loading indicator and poller as startRecord.
     */
    public void openVideoChoose() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("video/*");
        ActivityResultCallback<ActivityResult> callback =
                result -> {
                    // Holds at most one URI, taken from the result's data string; it stays null on
                    // cancel, missing data or a null data string, and then the callback does
                    // nothing.
                    Uri[] results = null;
                    int resultCode = result.getResultCode();
                    Intent data = result.getData();
                    // Check that the response is a good one
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            String dataString = data.getDataString();

                            if (dataString != null) {
                                results = new Uri[]{Uri.parse(dataString)};
                            }
                        }
                    }

                    if (results != null) {
                        if (FileUtil.isOverSizeLimit(activity, results[0])) {
                            ToastUtil.show("最大限制上传200M的视频");
                            return;
                        }
                        if (fragment == null) {
                            activity.showLoading("正在上传...");
                        } else {
                            fragment.showLoading("正在上传...");
                        }
                        // On API 30 and above the content URI is uploaded directly; on API 29 and
                        // below it is first turned into a File by FileUtil.uriToFile, and a null
                        // File ends with an upload-failed toast and hiding the loading indicator.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            FileUploader.upload(results[0], activity, new FileUploader.UploadCallback() {
                                @Override
                                public void callback(Files files) {
                                    fileId = files.getId();// 保存fileid值
                                    fileDivcol = files.getDivcol();
                                    mainHandler.postDelayed(locationPoller, 3000);
                                }

                                @Override
                                public void error(int code, String message) {
                                    ToastUtil.show(message);
                                    if (fragment == null) {
                                        activity.dismissLoading();
                                    } else {
                                        fragment.dismissLoading();
                                    }
                                }
                            });
                        } else {
                            File file = FileUtil.uriToFile(results[0], activity);
                            if (file != null) {
                                FileUploader.upload(file, activity, new FileUploader.UploadCallback() {
                                    @Override
                                    public void callback(Files files) {
                                        fileId = files.getId();// 保存fileid值
                                        fileDivcol = files.getDivcol();
                                        mainHandler.postDelayed(locationPoller, 3000);
                                    }

                                    @Override
                                    public void error(int code, String message) {
                                        ToastUtil.show(message);
                                        if (fragment == null) {
                                            activity.dismissLoading();
                                        } else {
                                            fragment.dismissLoading();
                                        }
                                    }
                                });
                            } else {
                                ToastUtil.show("上传失败");
                                if (fragment == null) {
                                    activity.dismissLoading();
                                } else {
                                    fragment.dismissLoading();
                                }
                            }
                        }
                    }
                };
        if (fragment != null) {
            fragment.launchIntent(intent, callback);
        } else {
            activity.launchIntent(intent, callback);
        }

    }

    /**
     * Calendar arguments are stored here before any permission request, because the request
     * callbacks run later and addCalendar, deleteCalendar and existCalendar read them from these
     * fields. A new call from the page overwrites them, so a callback acts on the latest values.
     */
    public String calendarEventId;
    public String calendarTitle;
    public String calendarDescription;
    public long calendarTimeMillis;

    public MyAlertDialog locationDialog;

    @JavascriptInterface
    public void conferenceListPage() {
        // Does nothing when no listener is registered with MessageDispatcher; otherwise hands it
        // the activity.
        MessageDispatcher.MessageListener listener = MessageDispatcher.getInstance().getListener();
        if (listener != null) {
            listener.onDismiss(activity);
        }
    }

    /**
     * Saves the event details, then adds the event once READ_CALENDAR and WRITE_CALENDAR are both
     * granted, requesting them if needed. After an add attempt the page learns the outcome through
     * existCalendar; a denied request only shows a toast.
     */
    @JavascriptInterface
    public void addCalendarEvent(String id, String title, String desc, long timeMillis) {
        calendarEventId = id;
        calendarTitle = title;
        calendarDescription = desc;
        calendarTimeMillis = timeMillis;
        String[] permissions =
                new String[]{
                        Manifest.permission.READ_CALENDAR,
                        Manifest.permission.WRITE_CALENDAR,
                };
        boolean hasPermission = PermissionHelper.hasPermissions(permissions, activity);
        if (hasPermission) {
            addCalendar();
        } else {
            // The rationale flag starts true here, so with no fragment on releases below API M the
            // explanation dialog is still shown.
            boolean permission = true;
            if (fragment != null) {
                permission = fragment.shouldShowRequestPermissionRationale(permissions[0]);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permission = activity.shouldShowRequestPermissionRationale(permissions[0]);
            }
            if (permission) {
                PackageManager packageManager = activity.getPackageManager();
                ApplicationInfo applicationInfo = activity.getApplicationInfo();
                final String appName = packageManager.getApplicationLabel(applicationInfo).toString();
                // JavascriptInterface methods run on a WebView background thread rather than the
                // UI thread, so the dialog is built and shown through runOnUiThread.
                activity.runOnUiThread(() -> {
                    PermissionDialog2 permissionDialog = PermissionDialog2.getInstance(activity);
                    permissionDialog.setTitle(appName + "需要修改日历权限");
                    permissionDialog.setMessage(appName + "需申请修改日历权限以便您能添加日程。拒绝或取消授权不影响使用其他服务");
                    permissionDialog.show();
                });
            }
            if (fragment != null) {
                // The callback rechecks the whole set rather than reading the grant map, so both
                // calendar permissions must be granted for the add to run.
                fragment.requestPermissionsWith(permissions, grants -> {
                    PermissionDialog2.getInstance(activity).dismiss();
                    boolean granted = PermissionHelper.hasPermissions(permissions, activity);
                    if (granted) {
                        addCalendar();
                    } else {
                        ToastUtil.show("已取消");
                    }
                });
            } else {
                activity.requestPermissionsWith(permissions, grants -> {
                    PermissionDialog2.getInstance(activity).dismiss();
                    boolean granted = PermissionHelper.hasPermissions(permissions, activity);
                    if (granted) {
                        addCalendar();
                    } else {
                        ToastUtil.show("已取消");
                    }
                });
            }
        }
    }

    public void addCalendar() {
        // Start and end are both the given time, so the event has zero length; the page's id goes
        // with it, the same id later given to deleteEvent and hasEvent.
        int result = CalendarUtil.addEvent(activity, calendarTitle, calendarDescription,
                calendarTimeMillis, calendarTimeMillis, 0, calendarEventId);
        // A result of 0 counts as success; any other value shows the failure toast. Either way
        // existCalendar then queries the calendar, so the page is told whether the event is
        // actually present.
        if (result == 0) {
            ToastUtil.show("添加成功");
            existCalendar(true);
        } else {
            ToastUtil.show("添加失败");
            existCalendar(false);
        }
    }

    /**
     * Stores the id, then deletes the event once both calendar permissions are granted; the
     * rationale and request steps match addCalendarEvent, and a denial only shows a toast.
     */
    @JavascriptInterface
    public void deleteCalendarEvent(String id) {
        calendarEventId = id;
        String[] permissions =
                new String[]{
                        Manifest.permission.READ_CALENDAR,
                        Manifest.permission.WRITE_CALENDAR,};
        boolean hasPermission = PermissionHelper.hasPermissions(permissions, activity);
        if (hasPermission) {
            deleteCalendar();
        } else {
            boolean permission = true;
            if (fragment != null) {
                permission = fragment.shouldShowRequestPermissionRationale(permissions[0]);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permission = activity.shouldShowRequestPermissionRationale(permissions[0]);
            }
            if (permission) {
                PackageManager packageManager = activity.getPackageManager();
                ApplicationInfo applicationInfo = activity.getApplicationInfo();
                final String appName = packageManager.getApplicationLabel(applicationInfo).toString();
                activity.runOnUiThread(() -> {
                    PermissionDialog2 permissionDialog = PermissionDialog2.getInstance(activity);
                    permissionDialog.setTitle(appName + "需要申请修改日历权限");
                    permissionDialog.setMessage(appName + "需申请修改日历权限以便您能删除日程。拒绝或取消授权不影响使用其他服务");
                    permissionDialog.show();
                });
            }
            if (fragment != null) {
                fragment.requestPermissionsWith(permissions, grants -> {
                    PermissionDialog2.getInstance(activity).dismiss();
                    boolean granted = PermissionHelper.hasPermissions(permissions, activity);
                    if (granted) {
                        deleteCalendar();
                    } else {
                        ToastUtil.show("已取消");
                    }
                });
            } else {
                activity.requestPermissionsWith(permissions, grants -> {
                    PermissionDialog2.getInstance(activity).dismiss();
                    boolean granted = PermissionHelper.hasPermissions(permissions, activity);
                    if (granted) {
                        deleteCalendar();
                    } else {
                        ToastUtil.show("已取消");
                    }
                });
            }
        }

    }

    public void deleteCalendar() {
        int back = CalendarUtil.deleteEvent(activity, calendarEventId);
        // 0 means deleted and 1 means no such event, and both report false to the page. Any other
        // value is a failure and calls existCalendar(true), which still queries hasEvent, so the
        // page learns whether the event is still there.
        if (back == 0) {
            ToastUtil.show("删除成功");
            existCalendar(false);
        } else if (back == 1) {
            ToastUtil.show("没有找到该日程");
            existCalendar(false);
        } else {
            ToastUtil.show("删除失败");
            existCalendar(true);
        }
    }

    /**
     * Needs only READ_CALENDAR. Unlike add and delete, a denial produces no toast: the callback
     * passes the grant result to existCalendar, so the page hears false.
     */
    @JavascriptInterface
    public void existCalendarEvent(String id) {
        calendarEventId = id;
        String[] permissions =
                new String[]{
                        Manifest.permission.READ_CALENDAR,
                };
        boolean hasPermission = PermissionHelper.hasPermissions(permissions, activity);
        if (hasPermission) {
            existCalendar(true);
        } else {
            boolean permission;
            if (fragment != null) {
                permission = fragment.shouldShowRequestPermissionRationale(permissions[0]);
            } else {
                permission = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permission = activity.shouldShowRequestPermissionRationale(permissions[0]);
                }
            }
            if (permission) {
                PackageManager packageManager = activity.getPackageManager();
                ApplicationInfo applicationInfo = activity.getApplicationInfo();
                final String appName = packageManager.getApplicationLabel(applicationInfo).toString();
                activity.runOnUiThread(() -> {
                    PermissionDialog2 permissionDialog = PermissionDialog2.getInstance(activity);
                    permissionDialog.setTitle(appName + "需要读取日历权限");
                    permissionDialog.setMessage(appName + "需申请读取日历权限以便您能确定日程。拒绝或取消授权不影响使用其他服务");
                    permissionDialog.show();
                });
            }
            if (fragment != null) {
                fragment.requestPermissionsWith(permissions, grants -> {
                    PermissionDialog2.getInstance(activity).dismiss();
                    boolean granted = PermissionHelper.hasPermissions(permissions, activity);
                    existCalendar(granted);
                });
            } else {
                activity.requestPermissionsWith(permissions, grants -> {
                    PermissionDialog2.getInstance(activity).dismiss();
                    boolean granted = PermissionHelper.hasPermissions(permissions, activity);
                    existCalendar(granted);
                });
            }
        }

    }

    /**
     * @param isPermission 是否有日历权限
     */
    public void existCalendar(boolean isPermission) {
        // The && short-circuits, so without permission the calendar is not queried and the page
        // gets existCalendar(false); with permission the hasEvent result for calendarEventId is
        // sent, e.g. javascript:existCalendar(true).
        final String script = "javascript:existCalendar(" + (isPermission && CalendarUtil.hasEvent(activity, calendarEventId)) + ")";

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(
                () -> webView.evaluateJavascript(
                        script,
                        value -> {

                        }));
    }

    private void amapBack(String address) {
        TokenStore.isDebug(activity);

        final String script = "javascript:getaddress('" + address + "')";
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(
                () -> webView.evaluateJavascript(
                        script,
                        value -> {
                        }));
    }

    /**
     * Asks for fine, coarse and extra-command location permissions together and calls startAmap
     * when they are granted. A denial shows a toast and calls endPatrol(true) on the page through
     * stopLocBack.
     */
    @JavascriptInterface
    public void amapLocation() {
        String[] permissions =
                new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                };
        boolean hasPermission = PermissionHelper.hasPermissions(permissions, activity);
        if (hasPermission) {
            startAmap();
        } else {
            boolean permission = true;
            if (fragment != null) {
                permission = fragment.shouldShowRequestPermissionRationale(permissions[0]);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permission = activity.shouldShowRequestPermissionRationale(permissions[0]);
            }
            if (permission) {
                PackageManager packageManager = activity.getPackageManager();
                ApplicationInfo applicationInfo = activity.getApplicationInfo();
                final String appName = packageManager.getApplicationLabel(applicationInfo).toString();
                activity.runOnUiThread(() -> {
                    PermissionDialog2 permissionDialog = PermissionDialog2.getInstance(activity);
                    permissionDialog.setTitle(appName + "需要申请位置权限");
                    permissionDialog.setMessage(appName + "需申请位置权限以便您能通过定位完成打卡或表单填写。拒绝或取消授权不影响使用其他服务");
                    permissionDialog.show();
                });
            }
            if (fragment != null) {
                fragment.requestPermissionsWith(permissions, grants -> {
                    PermissionDialog2.getInstance(activity).dismiss();
                    boolean granted = PermissionHelper.hasPermissions(permissions, activity);
                    if (granted) {
                        startAmap();
                    } else {
                        ToastUtil.show("已取消");
                        stopLocBack(true);
                    }
                });
            } else {
                activity.requestPermissionsWith(permissions, grants -> {
                    PermissionDialog2.getInstance(activity).dismiss();
                    boolean granted = PermissionHelper.hasPermissions(permissions, activity);
                    if (granted) {
                        startAmap();
                    } else {
                        ToastUtil.show("已取消");
                        stopLocBack(true);
                    }
                });
            }
        }

    }

    @JavascriptInterface
    public void calling(String phone) {
        // Prefixes tel: only when missing, e.g. "12345" becomes "tel:12345" while "tel:12345" is
        // kept; the result is stored in phoneNumber so the permission callback can dial it later.
        if (phone.startsWith("tel:")) {
            phoneNumber = phone;
        } else {
            phoneNumber = "tel:" + phone;
        }
        String[] permissions =
                new String[]{
                        Manifest.permission.CALL_PHONE
                };
        // ACTION_CALL dials at once without the dialer screen and needs CALL_PHONE, so the
        // permission is checked first; the call is started from the activity even when a fragment
        // exists.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phoneNumber));
            activity.startActivity(intent);
        } else {
            // The flag starts false here, so with no fragment below API M no explanation dialog is
            // shown before the request.
            boolean permission = false;
            if (fragment != null) {
                permission = fragment.shouldShowRequestPermissionRationale(permissions[0]);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permission = activity.shouldShowRequestPermissionRationale(permissions[0]);
            }
            PackageManager packageManager = activity.getPackageManager();
            ApplicationInfo applicationInfo = activity.getApplicationInfo();
            final String appName = packageManager.getApplicationLabel(applicationInfo).toString();
            if (permission) {
                activity.runOnUiThread(() -> {
                    PermissionDialog2 permissionDialog = PermissionDialog2.getInstance(activity);
                    permissionDialog.setTitle(appName + "需要申请电话权限");
                    permissionDialog.setMessage(appName + "需申请电话权限以便您能拨打电话。拒绝或取消授权不影响使用其他服务");
                    permissionDialog.show();
                });
            }
            if (fragment != null) {
                // The callback checks CALL_PHONE directly and dials phoneNumber as it stands when
                // the result arrives.
                fragment.requestPermissionsWith(permissions, grants -> {
                    PermissionDialog2.getInstance(activity).dismiss();
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phoneNumber));
                        activity.startActivity(intent);
                    } else {
                        ToastUtil.show("已取消");
                    }
                });
            } else {
                activity.requestPermissionsWith(permissions, grants -> {
                    PermissionDialog2.getInstance(activity).dismiss();
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(phoneNumber));
                        activity.startActivity(intent);
                    } else {
                        ToastUtil.show("已取消");
                    }
                });
            }
        }
    }

    /**
     * Returns the last number normalised by calling, with its tel: prefix, or null before any
     * call.
     */
    public String getPhone() {
        return phoneNumber;
    }

    /**
     * Sends -3 for both coordinates with no address when GPS is off, the same code used for a
     * missing privacy agreement and for no last location; otherwise reads the last location.
     */
    public void checkGpsService() {
        if (AppSettingsLauncher.isGpsEnabled(activity)) {
            locationAmap();
        } else {
            locationAmapBack(-3, -3, null, null);
        }
    }

    /**
     * Opens the GPS settings screen; whatever the result, returning from it reruns getLocationAmap
     * so the page gets a fresh getAmap answer.
     */
    @JavascriptInterface
    public void openGPSSetting() {
        if (fragment == null) {
            activity.launchIntent(AppSettingsLauncher.gpsSettingsIntent(), result -> getLocationAmap());
        } else {
            fragment.launchIntent(AppSettingsLauncher.gpsSettingsIntent(), result -> getLocationAmap());
        }
    }

    @JavascriptInterface
    public boolean checkLocationRunning() {
        BannerRegistry.getInstance().getListener();
        return false;
    }

    @JavascriptInterface
    public void checkLocationSend() {
        TokenStore.isDebug(activity);
        BannerRegistry.getInstance().getListener();
    }

    @JavascriptInterface
    public void accountPage() {

        // Page navigation calls like this one and most of those below hand the activity to
        // UrlRouter and send nothing back to the page.
        UrlRouter.openAccountPage(activity);
    }

    /**
     * Opens this app's settings screen and, on return, reruns getLocationAmap, so a location
     * permission granted there is picked up and reported to the page.
     */
    @JavascriptInterface
    public void openSetting() {
        if (fragment == null) {
            activity.launchIntent(AppSettingsLauncher.appSettingsIntent(activity), result -> getLocationAmap());
        } else {
            fragment.launchIntent(AppSettingsLauncher.appSettingsIntent(activity), result -> getLocationAmap());
        }
    }

    @JavascriptInterface
    public void openMySetting() {
        UrlRouter.openMySetting(activity);
    }

    @JavascriptInterface
    public void openPassEdit() {
        UrlRouter.openPassEdit(activity);
    }

    @JavascriptInterface
    public void openPhoneEdit() {
        UrlRouter.openPhoneEdit(activity);
    }

    @JavascriptInterface
    public void openUserInfoEdit() {
        UrlRouter.openUserInfoEdit(activity);
    }

    @JavascriptInterface
    public void messagePage() {

        UrlRouter.openMessagePage(activity);
    }

    @JavascriptInterface
    public void meetingListPage() {

        // Does nothing unless a scan listener is registered, in which case it receives the
        // activity.
        ScanHelper.ScanListener listener = ScanHelper.getInstance().getListener();
        if (listener != null) {
            listener.onOpen(activity);
        }
    }

    @JavascriptInterface
    public void openCircleMain(int url) {
        UrlRouter.openCircleMain(activity, url);
    }

    @JavascriptInterface
    public void openArticle(String url, String path, int position) {
        // Forwards url, path and position to a registered statistics listener, with null and 0 for
        // its other two arguments; without a listener nothing happens.
        StatisticsTracker.StatisticsListener listener = StatisticsTracker.getInstance().getListener();
        if (listener != null) {
            listener.onArticle(url, path, position, null, 0, activity);
        }
    }

    @JavascriptInterface
    public void openLink(String url) {
        UrlRouter.openLink(url, activity);
    }

    @JavascriptInterface
    public void openChart(String type, int i) {
        PluginRegistry.getInstance().getListener();
    }

    @JavascriptInterface
    public void logout() {

        UrlRouter.logout(activity);
    }

    /**
     * Returns a token to the page or starts login. With a non-empty refresh token it calls
     * TokenRefresher and returns the stored token if that is non-empty; otherwise it opens the
     * login screen, from the fragment when present, and the page receives null.
     */
    @JavascriptInterface
    public String needLogin() {
        TokenStore.isDebug(activity);
        String refreshToken = TokenStore.getRefreshToken(activity);
        if (!"".equals(refreshToken)) {
            TokenRefresher.getInstance().refresh(activity);

            // The token is read right after refresh returns, so it is whatever TokenStore holds at
            // that moment.
            final String token = TokenStore.getToken(activity);

            if (!"".equals(token)) {
                return token;
            }
        }

        if (fragment != null) {
            UrlRouter.loginFromFragment(fragment);
        } else {
            UrlRouter.login(activity);
        }
        return null;
    }

    @JavascriptInterface
    public void changeMessage(boolean disable) {

        WebViewConfig.getInstance().getDownloadCallback();
        // disable is inverted before storing: changeMessage(true) saves push as off and calls
        // getpushStatus(false) on the page, changeMessage(false) does the reverse.
        PushSettings.setPushOpen(activity, !disable);
        switchPushBack(!disable);
    }

    public void switchPushBack(boolean enable) {
        final String script = "javascript:getpushStatus(" + enable + ")";
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(
                () -> webView.evaluateJavascript(
                        script,
                        value -> {
                        }));
    }

    /**
     * Returns the stored push flag directly to the calling script, with no page callback.
     */
    @JavascriptInterface
    public boolean getPushStatus() {

        return PushSettings.isPushOpen(activity);
    }

    @JavascriptInterface
    public void checkUpdate() {

        // The listener is set before check runs, so a result saying the app is current can show
        // the up-to-date toast.
        UpdateChecker.setOnLatestListener(() -> ToastUtil.show("当前已是最新版本"));
        UpdateChecker.check(activity, true);
    }

    @JavascriptInterface
    public void jumpToMessageList() {

        ShareHelper2.getInstance().getListener().onMessageList(activity);
    }

    @JavascriptInterface
    public void jumpToMessageList(
            String id, String imgUrl, String title, String link, String desc, int type) {
        ShareHelper2.getInstance().getListener().onMessageList(activity);
    }

    @JavascriptInterface
    public void openVideo(String url) {

        // Hands the URL to the save-image handler of the image listener registered with
        // WebViewConfig, if there is one.
        WebViewConfig.ImageActionListener listener = WebViewConfig.getInstance().getImageListener();
        if (listener != null) {
            listener.onSaveImage(activity, url);
        }
    }

    @JavascriptInterface
    public void openWXProgram(String userName, String path) {

        TokenStore.isDebug(activity);
        // An empty or null user name returns without launching anything; path is passed on
        // unchecked.
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        MiniProgramLauncher program = new MiniProgramLauncher(activity);
        program.launch(userName, path);
    }

    @JavascriptInterface
    public void pauseBackgroundLocation() {
        TokenStore.isDebug(activity);
        stopLocationService();
    }

    /**
     * Returns false without a privacy agreement or when time or endTime is not a valid long;
     * otherwise stores the settings and returns true at once, even while a permission prompt is
     * still open, so true means the request was accepted, not that tracking has begun.
     */
    @JavascriptInterface
    public boolean startBackgroundLocation(String time, String endTime, String patrolScope) {
        TokenStore.isDebug(activity);
        if (!PrivacyPrefs.hasPrivacyAgreement(activity)) {
            return false;
        }
        try {
            // time is in seconds, so "30" becomes 30000 ms; endTime is stored as parsed with no
            // unit change. If time parses but endTime does not, the interval has already changed
            // when false is returned.
            backgroundIntervalMs = Long.parseLong(time) * 1000;
            backgroundEndTime = Long.parseLong(endTime);
        } catch (Exception e) {
            return false;
        }
        this.patrolScope = patrolScope;
        BannerRegistry.getInstance().getListener();
        String[] permissions;
        // Only on API 29 is background location requested together with foreground location; from
        // API 30 it cannot be granted in the same request, so other levels ask for foreground only
        // and checkBackPermission handles the rest.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            permissions =
                    new String[]{
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                    };

        } else {
            permissions =
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                    };
        }
        boolean hasPermission = PermissionHelper.hasPermissions(permissions, activity);
        if (hasPermission) {
            checkBackPermission();
        } else {
            boolean permission = true;
            if (fragment != null) {
                permission = fragment.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permission = activity.shouldShowRequestPermissionRationale(permissions[0]);
            }
            if (permission) {
                PackageManager packageManager = activity.getPackageManager();
                ApplicationInfo applicationInfo = activity.getApplicationInfo();
                final String appName = packageManager.getApplicationLabel(applicationInfo).toString();
                activity.runOnUiThread(() -> {
                    PermissionDialog2 permissionDialog = PermissionDialog2.getInstance(activity);
                    permissionDialog.setTitle(appName + "需要申请位置权限");
                    permissionDialog.setMessage(appName + "需申请位置权限以便您能通过定位完成定位打卡。拒绝或取消授权不影响使用其他服务");
                    permissionDialog.show();
                });
            }

            // The lambdas need an effectively final variable and permissions is assigned in two
            // branches, so a final copy is taken.
            String[] finalPermissions = permissions;
            if (fragment != null) {
                fragment.requestPermissionsWith(permissions, grants -> {
                    PermissionDialog2.getInstance(activity).dismiss();
                    boolean permissionStatus = true;
                    // Only an explicit false for a foreground permission fails; a false for
                    // ACCESS_BACKGROUND_LOCATION and any entry missing from the map are ignored.
                    // Example on API 29: fine and coarse true, background false gives
                    // permissionStatus true, and checkBackPermission then asks for always-allow.
                    for (String requested : finalPermissions) {
                        Boolean status = grants.get(requested);
                        if (Boolean.FALSE.equals(status)) {
                            if (!Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(requested)) {
                                permissionStatus = false;
                                break;
                            }
                        }
                    }
                    if (permissionStatus) {
                        checkBackPermission();
                    } else {
                        ToastUtil.show("已取消");
                        stopLocBack(true);
                    }
                });
            } else {
                activity.requestPermissionsWith(permissions, grants -> {
                    PermissionDialog2.getInstance(activity).dismiss();
                    boolean permissionStatus = true;
                    for (String requested : finalPermissions) {
                        Boolean status = grants.get(requested);
                        if (Boolean.FALSE.equals(status)) {
                            if (!Manifest.permission.ACCESS_BACKGROUND_LOCATION.equals(requested)) {
                                permissionStatus = false;
                                break;
                            }
                        }
                    }
                    if (permissionStatus) {
                        checkBackPermission();
                    } else {
                        ToastUtil.show("已取消");
                        stopLocBack(true);
                    }
                });
            }
        }
        return true;
    }

    /**
     * Rechecks fine, coarse and extra-command location; if any is missing, a dialog says patrol
     * cannot start and offers the settings screen. With them present, API 29 and up also checks
     * background location; without it a dialog offers settings, and Cancel starts tracking with
     * foreground access only. Below API 29 the service starts directly.
     */
    public void checkBackPermission() {
        String[] permissions =
                new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                };
        boolean hasBackPermission = PermissionHelper.hasPermissions(permissions, activity);
        if (!hasBackPermission) {
            new MyAlertDialog.AlertDialogBuilder(activity)
                    .setTitle("提示")
                    .setMessage("未能获取位置权限，无法开始巡查")
                    .setPositiveButton(
                            "去设置",
                            v -> {
                                AppSettingsLauncher.open(activity, null);
                            })
                    .setNegativeButton(
                            "取消",
                            v -> {

                            })
                    .create()
                    .show();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                boolean backPermission = PermissionHelper.hasPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, activity);
                if (!backPermission) {
                    new MyAlertDialog.AlertDialogBuilder(activity)
                            .setTitle("提示")
                            .setMessage("为了保证在息屏状态下正常获得您的位置，请将定位权限设置为始终允许")
                            .setPositiveButton(
                                    "去设置",
                                    v -> {
                                        AppSettingsLauncher.open(activity, null);
                                    })
                            .setNegativeButton(
                                    "取消",
                                    v -> {
                                        startLocationService();
                                    })
                            .create()
                            .show();
                } else {
                    startLocationService();
                }
            } else {
                startLocationService();
            }
        }
    }

    public void startLocationService() {
        TokenStore.isDebug(activity);
        // Nothing happens when patrolScope is null or empty, so startBackgroundLocation must have
        // stored a scope first; otherwise the keep-the-app-running notice is shown unless the user
        // chose not to see it again.
        if (!TextUtils.isEmpty(patrolScope)) {
            BannerRegistry.getInstance().getListener();

            if (isLocationNotice()) {
                new MyAlertDialog.AlertDialogBuilder(activity)
                        .setTitle("提示")
                        .setMessage("开始巡查，请不要杀死客户端进程\n如果您没有设置定位权限为始终允许，请保持屏幕常亮")
                        .setPositiveButton(
                                "确定",
                                v -> {

                                })
                        .setNegativeButton(
                                "不再提示",
                                v -> {
                                    // The not-again button writes the flag read by
                                    // isLocationNotice, so the notice is skipped on every later
                                    // start.
                                    saveLocationNotice();
                                })
                        .create()
                        .show();
            }
        }
    }

    public void stopLocationService() {
        TokenStore.isDebug(activity);
        BannerRegistry.getInstance().getListener();

    }

    /**
     * Reads the notice flag from the private jsLocation preferences; the default true means the
     * notice shows until saveLocationNotice has written false.
     */
    private boolean isLocationNotice() {
        SharedPreferences locationPrefs =
                activity
                        .getApplicationContext()
                        .getSharedPreferences("jsLocation", Context.MODE_PRIVATE);
        return locationPrefs.getBoolean("notice", true);
    }

    private void saveLocationNotice() {
        SharedPreferences locationPrefs =
                activity
                        .getApplicationContext()
                        .getSharedPreferences("jsLocation", Context.MODE_PRIVATE);
        // apply writes to disk asynchronously but updates the in-memory value at once, so an
        // immediate isLocationNotice already sees false.
        locationPrefs.edit().putBoolean("notice", false).apply();
    }

    private void showLocationDialog(int count) {
        if (locationDialog == null) {
            locationDialog = new MyAlertDialog.AlertDialogBuilder(activity)
                    .setTitle("提示")
                    .setMessage("正在发送位置信息..剩余" + count + "条")
                    .setCancelable(true)
                    .create();
        }
        if (!locationDialog.isShowing()) {
            locationDialog.show();
        }
        locationDialog.setMessage("正在发送位置信息..剩余" + count + "条");
    }

    @JavascriptInterface
    public void stopBackgroundLocation() {
        TokenStore.isDebug(activity);
        stopLocationService();
    }

    @JavascriptInterface
    public void share(int type, String articleId, String share_title, String share_desc, String share_url) {

        // The ShareHelper is made on the first share call with the bitmap WebViewConfig holds
        // then, and reused afterwards, so later calls keep that first bitmap.
        if (shareHelper2 == null) {
            shareHelper2 = new ShareHelper(activity, WebViewConfig.getInstance().getBitmap());
        }
        // Passes title, then url, then description, in that order, with null as the last argument.
        shareHelper2.share(activity, type, share_title, share_url, share_desc, null);

    }

    /**
     * Default interval of one hour, 60 * 60 * 1000 = 3,600,000 ms, until startBackgroundLocation
     * sets it from seconds; backgroundEndTime stays -1 until then.
     */
    public long backgroundIntervalMs = 60 * 60 * 1000;
    public long backgroundEndTime = -1;
    public String patrolScope;
    public String phoneNumber;

    /**
     * Reports the current position to the page through getAmap. Codes used: -3/-3 without a
     * privacy agreement, with GPS off or with no last location; -2/-2 when location permission is
     * denied; otherwise real coordinates with an address.
     */
    @JavascriptInterface
    public void getLocationAmap() {
        if (!PrivacyPrefs.hasPrivacyAgreement(activity)) {
            locationAmapBack(-3, -3, null, null);
            return;
        }
        String[] permissions =
                new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                };
        boolean hasPermission = PermissionHelper.hasPermissions(permissions, activity);
        if (hasPermission) {
            // Already granted: checkGpsService runs directly on whatever thread called this
            // method, unlike the callback paths below, which start a new thread.
            checkGpsService();
        } else {
            boolean permission = true;
            if (fragment != null) {
                permission = fragment.shouldShowRequestPermissionRationale(permissions[0]);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permission = activity.shouldShowRequestPermissionRationale(permissions[0]);
            }
            if (permission) {
                PackageManager packageManager = activity.getPackageManager();
                ApplicationInfo applicationInfo = activity.getApplicationInfo();
                final String appName = packageManager.getApplicationLabel(applicationInfo).toString();

                activity.runOnUiThread(() -> {
                    PermissionDialog2 permissionDialog = PermissionDialog2.getInstance(activity);
                    permissionDialog.setTitle(appName + "需要申请定位权限");
                    permissionDialog.setMessage(appName + "需申请定位权限以便您能通过定位来完成打卡或表单填写。拒绝或取消授权不影响使用其他服务");
                    permissionDialog.show();
                });
            }
            if (fragment != null) {
                fragment.requestPermissionsWith(permissions, grants -> {
                    PermissionDialog2.getInstance(activity).dismiss();
                    boolean permissionStatus = false;
                    // Any single granted entry is enough, so approximate-only access passes:
                    // coarse true with fine false still goes on to checkGpsService.
                    for (String requested : grants.keySet()) {
                        Boolean status = grants.get(requested);
                        if (Boolean.TRUE.equals(status)) {
                            permissionStatus = true;
                        }
                    }
                    if (permissionStatus) {
                        // the address lookup waits on the network, so it runs off the main thread
                        new Thread(this::checkGpsService).start();
                    } else {
                        locationAmapBack(-2, -2, null, null);
                    }
                });
            } else {
                activity.requestPermissionsWith(permissions, grants -> {
                    PermissionDialog2.getInstance(activity).dismiss();
                    boolean permissionStatus = false;
                    for (String requested : grants.keySet()) {
                        Boolean status = grants.get(requested);
                        if (Boolean.TRUE.equals(status)) {
                            permissionStatus = true;
                        }
                    }
                    if (permissionStatus) {
                        // the address lookup waits on the network, so it runs off the main thread
                        new Thread(this::checkGpsService).start();
                    } else {
                        locationAmapBack(-2, -2, null, null);
                    }
                });
            }
        }

    }

    public void locationAmap() {
        ViewRegistry.getInstance().getListener();
        // getLastLocation and updateWithNewLocation are not defined in this class; the latter's
        // result is sent as the address, and point is always null on this path.
        Location location = getLastLocation();
        if (location != null) {
            locationAmapBack(location.getLatitude(), location.getLongitude(),
                    updateWithNewLocation(activity, location.getLatitude(), location.getLongitude()), null);
        } else {
            // no fix yet: the page hears, as when GPS is off, that no position can be had
            locationAmapBack(-3, -3, null, null);
        }
    }

    public void locationAmapBack(double lat, double lng, String address, String point) {
        // Builds an object with lat, lng, address and point and passes it to getAmap. org.json
        // drops a key whose value is null, so locationAmapBack(-3, -3, null, null) sends
        // javascript:getAmap({"lat":-3,"lng":-3}).
        JSONObject object = new JSONObject();
        try {
            // put throws JSONException only for NaN or infinite doubles, so only such coordinates
            // reach the catch.
            object.put("lat", lat);
            object.put("lng", lng);
            object.put("address", address);
            object.put("point", point);
        } catch (JSONException e) {
            // the values are sent as far as they could be added
        }
        final String script = "javascript:getAmap(" + object + ")";
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(
                () -> webView.evaluateJavascript(
                        script,
                        value -> {
                        }));
    }

    public void startAmap() {
        startAmap(-1);
    }

    public void startAmap(int mode) {
        TokenStore.isDebug(activity);
        BannerRegistry.getInstance().getListener();
    }

    public void continueBack(String id) {

        // Sends the id to the page's getNewpos function in single quotes, posted to the main
        // looper.
        final String script = "javascript:getNewpos('" + id + "')";
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(
                () -> webView.evaluateJavascript(
                        script,
                        value -> {
                        }));
    }

    public void stopLocBack(boolean b) {
        TokenStore.isDebug(activity);
        // Tells the page the patrol ended through endPatrol; the permission-denied paths pass
        // true.
        final String script = "javascript:endPatrol(" + b + ")";
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(
                () -> webView.evaluateJavascript(
                        script,
                        value -> {
                        }));
    }

    @JavascriptInterface
    public void pdfPage(String url) {
        // Opens url through the registered NotificationBridge listener; nothing happens without
        // one.
        NotificationBridge.NotificationListener listener = NotificationBridge.getInstance().getListener();
        if (listener != null) {
            listener.onNotificationOpen(activity, url);
        }
    }

    @JavascriptInterface
    public void signPage(String module, String companyId, int artId, boolean iSign) {
        // Passes all four page arguments and the activity to the registered NotificationBridge
        // listener, if any.
        NotificationBridge.NotificationListener listener = NotificationBridge.getInstance().getListener();
        if (listener != null) {
            listener.onNotificationShow(activity, module, companyId, artId, iSign);
        }
    }

    @JavascriptInterface
    public void goSystemSetting() {
        AppSettingsLauncher.openSystemSettings(activity, fragment);
    }

    /**
     * Gives the stored token to the page twice: as the return value and through a setToken call
     * posted to the main looper. It also clears the inherited loginListen flag.
     */
    @JavascriptInterface
    public String getToken() {
        TokenStore.isDebug(activity);
        String token = TokenStore.getToken(activity);

        loginListen = false;
        setToken(token);
        return token;
    }

    public void setToken(String token) {
        TokenStore.isDebug(activity);
        // The token goes into the page call inside single quotes, and the call is posted to the
        // main looper because evaluateJavascript needs the UI thread.
        final String script = "javascript:setToken('" + token + "')";
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(
                () -> webView.evaluateJavascript(
                        script,
                        value -> {
                        }));
    }

    @JavascriptInterface
    public void searchPage() {
        UrlRouter.openSearchPage(activity);

    }

    @JavascriptInterface
    public void showBottomSheet() {
        LogUtil.debug("----------------------------------");
        // The bottom sheet is a dialog and script calls arrive on a bridge thread, so building and
        // showing it are posted to the WebView's UI thread.
        webView.post(() -> {
            ArrayList<String> list = new ArrayList<>();
            list.add("上传");
            list.add("拍摄");
            BottomSelectDialogButtonStyle dialogButtonStyle = new BottomSelectDialogButtonStyle(activity, list);
            dialogButtonStyle.setOnItemClickListener(
                    position -> {
                        // The choice is matched by label text: 上传 (upload) picks a file with type
                        // 2 and 拍摄 (shoot) records with type 1, so renaming a label means changing
                        // its comparison too.
                        if ("上传".equals(list.get(position))) {
                            checkVideoPermission(2);
                        } else if ("拍摄".equals(list.get(position))) {
                            checkVideoPermission(1);
                        }
                        dialogButtonStyle.dismiss();

                    });
            dialogButtonStyle.show();
        });
    }

    /**
     * Cached by share on its first call and reused for every later share.
     */
    public ShareHelper shareHelper2;
    /**
     * fileId and fileDivcol are written by each upload callback and read by every poll tick; a new
     * upload replaces them, and since the task is reused, the poll then follows the new file.
     */
    public String fileId;
    public String fileDivcol;
    /**
     * Created lazily by the first poll tick and kept for all later ones.
     */
    public VideoStatusTask uploadTask;

}
