/*
 * Full-screen capture screen that takes a JPEG photo or records an MP4 video into the shared media
 * store and returns the saved content Uri to the caller. A caller starts it with launch or
 * launchWithOptions, which pack mode, time limit, lens and reverse-button visibility into the
 * Intent; onCreate reads them, builds the tabs and requests the permission set for the mode. Only
 * after permissionCallback.onGranted are the shoot and reverse clicks wired and the camera
 * provider requested, whose listener binds preview plus capture use cases to this activity's
 * lifecycle. A saved photo or finished video ends in setResultAndFinish, and onDestroy shuts the
 * executors down and unbinds the camera.
 */
package com.selveno.localcamera;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.AspectRatio;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.FallbackStrategy;
import androidx.camera.video.MediaStoreOutputOptions;
import androidx.camera.video.OutputOptions;
import androidx.camera.video.Quality;
import androidx.camera.video.QualitySelector;
import androidx.camera.video.Recorder;
import androidx.camera.video.Recording;
import androidx.camera.video.VideoCapture;
import androidx.camera.video.VideoRecordEvent;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;
import androidx.window.rxjava3.layout.WindowInfoTrackerRx;

import com.google.android.material.tabs.TabLayout;
import com.google.common.util.concurrent.ListenableFuture;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.subscribers.DisposableSubscriber;

import util.ErrorReporter;
import util.PermissionHelper;

public class CameraActivity extends AppCompatActivity implements View.OnClickListener {
    public PreviewView previewView;
    public ProgressBar progressBar;
    public ImageView closeButton;
    public ImageView reverseButton;
    public RelativeLayout shootButton;
    public TextView shootButtonText;
    public TabLayout tabLayout;

    /**
     * True from a successful startRecording until stopRecording; decides both the shoot button's
     * look and whether a video-mode click starts or stops.
     */
    public boolean recording;
    public ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    public ImageCapture imageCapture;
    public VideoCapture videoCapture;
    public Recording activeRecording;
    public CameraSelector cameraSelector;
    /**
     * Handle of the 100 ms progress ticker, kept so stopRecording can cancel it.
     */
    public ScheduledFuture progressTask;
    /**
     * The launching Intent, reused as the result Intent, so the caller gets its own extras back
     * with "type", "uri" and "dataType" overwritten.
     */
    public Intent intent;
    private DisposableSubscriber<WindowLayoutInfo> windowLayoutSubscriber;

    public int captureType = 0; //0: 拍照，1: 录像
    /**
     * Runs the Recorder's internal work and the takePicture callbacks, so onImageSaved and onError
     * arrive on this thread rather than the main thread.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public int lensFacing = CameraSelector.LENS_FACING_BACK;
    public int flashMode = ImageCapture.FLASH_MODE_AUTO;
    /**
     * Elapsed recording time in milliseconds, advanced by the ticker in 100 ms steps and compared
     * against maxRecordTime, which is also in milliseconds.
     */
    public int recordedTime = 0;
    public int maxRecordTime = 15000;
    public final int requestCode = 100;
    /**
     * Chooses which use cases are bound, which tabs appear and which permission set is requested.
     */
    public int inputType = 0; //1: 仅拍照，2: 仅录像，其他: 拍照和录像

    /**
     * Pre-API-33 permission sets; onCreate swaps in the granular media permissions on API 33 and
     * above.
     */
    public String[] photoPermissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public String[] videoPermissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};
    public String[] allPermissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};

    /**
     * Subscribes to window layout changes for this activity and re-applies the orientation on each
     * emission: portrait when the window reports no display features, full sensor rotation
     * otherwise. Errors and completion are ignored, and onDestroy disposes the subscription.
     */
    private void observeWindowLayout() {
        windowLayoutSubscriber = WindowInfoTrackerRx.windowLayoutInfoFlowable(WindowInfoTracker.getOrCreate(this), this).subscribeWith(new DisposableSubscriber<WindowLayoutInfo>() {
            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(WindowLayoutInfo info) {
                applyOrientation(info);
            }

            private void applyOrientation(WindowLayoutInfo info) {
                if (info.getDisplayFeatures().isEmpty()) {
                    //正常显示
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    //兼容折叠设备，跟随传感器方向
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
            }
        });
    }

    /**
     * Called only from onGranted, so shoot and reverse clicks cannot reach the camera before
     * permission is granted; the button label is set first so it matches the initial captureType.
     */
    private void setupClickListeners() {
        updateShootButton();
        reverseButton.setOnClickListener(CameraActivity.this);
        shootButton.setOnClickListener(CameraActivity.this);
    }

    /**
     * Shortcut for the back camera (face 0) with the reverse button shown; maxRecord is in
     * seconds.
     */
    public static void launch(Activity activity, int type, int maxRecord) {
        launchWithOptions(activity, type, maxRecord, 0, true);
    }

    /**
     * Packs the options read by onCreate: cameraFace 1 selects the front lens, -1 is stored as
     * lensFacing -1, anything else the back lens. maxRecord is converted from seconds to
     * milliseconds, e.g. 20 becomes 20000. The caller receives the result under request code
     * 37376.
     */
    public static void launchWithOptions(Activity activity, int type, int maxRecord, int cameraFace, boolean showReverse) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("maxRecord", maxRecord * 1000);
        intent.putExtra("face", cameraFace);
        intent.putExtra("reverse", showReverse);
        activity.startActivityForResult(intent, 37376);
    }

    /**
     * Builds fresh Preview, ImageCapture and VideoCapture instances for the current lensFacing and
     * replaces the fields, so later captures use the new ones. Only the use cases the mode needs
     * are bound: inputType 1 photo only, 2 video only, else both. Rebinding requires unbindAll
     * first, as switchCamera does.
     */
    public final void bindUseCases(ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder().build();
        cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(lensFacing)
                .build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        // The target rotation is read from the display at bind time, and the 16:9 ratio matches
        // the preview's layout size set in onCreate.
        imageCapture = new ImageCapture.Builder()
                .setTargetRotation(getWindowManager().getDefaultDisplay().getRotation())
                .setTargetAspectRatio(AspectRatio.RATIO_16_9)
                .build();
        // Tries UHD, then FHD, HD and SD in that order; if none is supported, the fallback accepts
        // the nearest quality below or above SD.
        QualitySelector qualitySelector = QualitySelector.fromOrderedList(
                Arrays.asList(Quality.UHD, Quality.FHD, Quality.HD, Quality.SD),
                FallbackStrategy.lowerQualityOrHigherThan(Quality.SD));
        videoCapture = VideoCapture.withOutput(
                new Recorder.Builder()
                        .setExecutor(executor)
                        .setQualitySelector(qualitySelector)
                        .build()
        );
        if (inputType == 1) {
            cameraProvider.bindToLifecycle(CameraActivity.this, cameraSelector, imageCapture, preview);
        } else if (inputType == 2) {
            cameraProvider.bindToLifecycle(CameraActivity.this, cameraSelector, videoCapture, preview);
        } else {
            cameraProvider.bindToLifecycle(CameraActivity.this, cameraSelector, imageCapture, videoCapture, preview);
        }
    }

    /**
     * FILL_CENTER scales the preview to cover the view and crops the overflow. The provider
     * arrives asynchronously, and the listener runs onCameraProviderReady on the main thread.
     */
    public final void requestCameraProvider() {
        previewView.setScaleType(PreviewView.ScaleType.FILL_CENTER);
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(() -> onCameraProviderReady(), ContextCompat.getMainExecutor(this));
    }

    /**
     * get() returns without waiting because the listener fires only once the future is done; any
     * failure, including a bind error, only shows a toast and leaves the screen without a camera.
     */
    public final void onCameraProviderReady() {
        try {
            ProcessCameraProvider cameraProvider = (ProcessCameraProvider) cameraProviderFuture.get();
            bindUseCases(cameraProvider);
        } catch (Exception e) {
            Toast.makeText(this, "相机初始化失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops both executors and unbinds every use case through the provider future, then clears the
     * future.
     */
    public final void releaseCamera() {
        this.executor.shutdown();
        this.executor = null;
        this.scheduler.shutdown();
        this.scheduler = null;
        try {
            if (cameraProviderFuture != null) {
                cameraProviderFuture.get().unbindAll();
            }
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        this.cameraProviderFuture = null;
    }

    /**
     * type is 0 for a photo and 1 for a video; dataType is always 0.
     */
    public final void setResultAndFinish(int type, Uri uri) {
        intent.putExtra("type", type);
        intent.putExtra("uri", uri);
        intent.putExtra("dataType", 0);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Lets content draw under the status bar and makes the bar transparent; onCreate calls this
     * before super.onCreate.
     */
    public void setupFullscreen(Window window) {
        //全屏
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }


    public final void takePhoto() {
        // Names the file PIC_ plus the current time in yyyyMMdd_HHmmss form plus .jpg, so two
        // shots in the same second get the same display name.
        String name = "PIC_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.MediaColumns.TITLE, name);
        // The RELATIVE_PATH column exists only from API 29, so older devices use the media store's
        // default location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/");
        }

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = this.getContentResolver();
        ImageCapture.OutputFileOptions options = new ImageCapture.OutputFileOptions.Builder(contentResolver, uri, contentValues).build();
        // The flash mode is applied on every shot so a later change to flashMode takes effect.
        imageCapture.setFlashMode(flashMode);
        imageCapture.takePicture(options, executor, new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                setResultAndFinish(0, outputFileResults.getSavedUri());
            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new ErrorReporter(getApplication()).report(exception);
                    }
                }).start();
            }
        });
    }


    public final void startRecording() {
        // Video names follow the same VID_ plus timestamp plus .mp4 pattern as photos.
        String name = "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".mp4";
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        contentValues.put(MediaStore.MediaColumns.TITLE, name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/");
        }

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = this.getContentResolver();
        // Without RECORD_AUDIO it returns before touching any state, so the button and recording
        // flag stay unchanged.
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.RECORD_AUDIO) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        recording = true;
        updateShootButton();
        // Hiding the reverse button keeps the lens from being switched, and the use cases rebound,
        // while a recording is running.
        reverseButton.setVisibility(View.GONE);
        MediaStoreOutputOptions options = new MediaStoreOutputOptions.Builder(contentResolver, uri)
                .setContentValues(contentValues)
                .build();
        activeRecording = ((Recorder) videoCapture.getOutput()).prepareRecording(this, options)
                .withAudioEnabled()
                .start(ContextCompat.getMainExecutor(this), new Consumer<VideoRecordEvent>() {
                    @Override
                    public void accept(VideoRecordEvent event) {
                        onRecordEvent(event);
                    }

                    private void onRecordEvent(VideoRecordEvent event) {
                        // Only the Finalize event is handled; start, status, pause and resume
                        // events are ignored.
                        if (event instanceof VideoRecordEvent.Finalize) {
                            VideoRecordEvent.Finalize finalize = (VideoRecordEvent.Finalize) event;
                            OutputOptions options = finalize.getOutputOptions();
                            switch (finalize.getError()) {
                                case VideoRecordEvent.Finalize.ERROR_NONE:
                                // Hitting a duration or file size limit still yields a usable
                                // file, so these cases return it like a clean finish.
                                case VideoRecordEvent.Finalize.ERROR_DURATION_LIMIT_REACHED:
                                case VideoRecordEvent.Finalize.ERROR_FILE_SIZE_LIMIT_REACHED:
                                    if (options instanceof MediaStoreOutputOptions) {
                                        Uri savedUri = finalize.getOutputResults().getOutputUri();
                                        if (savedUri != Uri.EMPTY) {
                                            setResultAndFinish(1, savedUri);
                                        }
                                    }
                                    break;
                                // On a real error, the partly written media store entry is deleted
                                // when a Uri exists, a toast is shown and the activity stays open.
                                case VideoRecordEvent.Finalize.ERROR_INSUFFICIENT_STORAGE:
                                case VideoRecordEvent.Finalize.ERROR_NO_VALID_DATA:
                                case VideoRecordEvent.Finalize.ERROR_INVALID_OUTPUT_OPTIONS:
                                case VideoRecordEvent.Finalize.ERROR_ENCODING_FAILED:
                                case VideoRecordEvent.Finalize.ERROR_RECORDER_ERROR:
                                case VideoRecordEvent.Finalize.ERROR_SOURCE_INACTIVE:
                                case VideoRecordEvent.Finalize.ERROR_UNKNOWN:
                                    if (options instanceof MediaStoreOutputOptions) {
                                        Uri savedUri = finalize.getOutputResults().getOutputUri();
                                        if (savedUri != Uri.EMPTY) {
                                            getContentResolver().delete(savedUri, null, null);
                                        }
                                    }
                                    Toast.makeText(CameraActivity.this, "拍摄出错", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                });
        //录像
        recordedTime = 0;
        progressTask = scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                recordedTime += 100;
                CameraActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(recordedTime);
                        if (recordedTime >= maxRecordTime) {
                            stopRecording();
                        }
                    }
                });
            }
        }, 100, 100, TimeUnit.MILLISECONDS);
    }

    /**
     * Needs a prior startRecording, since it uses activeRecording and progressTask. stop()
     * finishes the file asynchronously; the Finalize event then closes the activity with the Uri.
     */
    public final void stopRecording() {
        activeRecording.stop();
        progressTask.cancel(true);
        reverseButton.setVisibility(View.VISIBLE);
        recording = false;
        updateShootButton();
    }

    /**
     * Toggles between back and front; any other value, such as -1 from the "face" extra, becomes
     * back. The selector is fixed at bind time, so all use cases are unbound and rebound, and a
     * failure is only printed.
     */
    public final void switchCamera() {
        if (lensFacing == CameraSelector.LENS_FACING_BACK) {
            lensFacing = CameraSelector.LENS_FACING_FRONT;
        } else {
            lensFacing = CameraSelector.LENS_FACING_BACK;
        }
        try {
            ProcessCameraProvider cameraProvider = (ProcessCameraProvider) cameraProviderFuture.get();
            cameraProvider.unbindAll();
            bindUseCases(cameraProvider);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Photo mode always shows the photo label; video mode shows an empty, selected button while
     * recording and the video label otherwise.
     */
    public final void updateShootButton() {
        if (captureType == 0) {
            shootButtonText.setText("拍照");
            shootButton.setSelected(false);
        } else {
            if (recording) {
                shootButtonText.setText("");
                shootButton.setSelected(true);
            } else {
                shootButtonText.setText("录像");
                shootButton.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            finish();
        } else if (v == reverseButton) {
            switchCamera();
        } else if (v == shootButton) {
            if (captureType == 0) {
                try {
                    takePhoto();
                } catch (Exception exception) {
                    Toast.makeText(CameraActivity.this, exception.getMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                if (recording) {
                    stopRecording();
                } else {
                    startRecording();
                }
                updateShootButton();
            }
        }
    }

    /**
     * The order matters: fullscreen flags before super.onCreate, layout before findViewById, and
     * the extras read before the tabs and permissions that depend on inputType.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setupFullscreen(getWindow());
        super.onCreate(savedInstanceState);
        observeWindowLayout();
        setContentView(R.layout.activity_camera);
        previewView = (PreviewView) findViewById(R.id.camera_view);
        progressBar = (ProgressBar) findViewById(R.id.record_time);
        closeButton = (ImageView) findViewById(R.id.close);
        reverseButton = (ImageView) findViewById(R.id.reverse);
        shootButton = (RelativeLayout) findViewById(R.id.shoot_btn);
        shootButtonText = (TextView) findViewById(R.id.shoot_btn_text);
        tabLayout = (TabLayout) findViewById(R.id.camera_tab);

        // API 33 replaces the storage permissions with per-media read permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            photoPermissions = new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES
            };
            videoPermissions = new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.RECORD_AUDIO};
            allPermissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.RECORD_AUDIO};
        }

        intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to 15000 ms, type 0 (photo and video), face 0 (back lens)
            // and a visible reverse button.
            maxRecordTime = intent.getIntExtra("maxRecord", 15000);
            inputType = intent.getIntExtra("type", 0);
            int cameraFace = intent.getIntExtra("face", 0);
            if (cameraFace == 1) {
                lensFacing = CameraSelector.LENS_FACING_FRONT;
            } else if (cameraFace == -1) {
                lensFacing = -1;
            } else {
                lensFacing = CameraSelector.LENS_FACING_BACK;
            }
            boolean showReverse = intent.getBooleanExtra("reverse", true);
            reverseButton.setVisibility(showReverse ? View.VISIBLE : View.GONE);
        }

        //Preview
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        RelativeLayout.LayoutParams previewLayoutParam = new RelativeLayout.LayoutParams(
                screenSize.x,
                screenSize.x * 16 / 9);
        previewLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        previewView.setLayoutParams(previewLayoutParam);

        // A non-positive limit, e.g. from launching with maxRecord 0, is replaced by 15 seconds.
        if (maxRecordTime <= 0) {
            maxRecordTime = 15000;
        }
        progressBar.setMax(maxRecordTime);
        closeButton.setOnClickListener(this);
        // Photo-only and video-only modes get a single tab and fix captureType; the combined mode
        // adds both tabs and keeps captureType 0, so photo is the default. Each tab's tag holds
        // the captureType value read back in the listener.
        if (inputType == 1) {
            tabLayout.addTab(tabLayout.newTab()
                    .setText("拍照片")
                    .setTag(0));
            captureType = 0;
        } else if (inputType == 2) {
            tabLayout.addTab(tabLayout.newTab()
                    .setText("拍视频")
                    .setTag(1));
            captureType = 1;
        } else {
            tabLayout.addTab(tabLayout.newTab()
                    .setText("拍照片")
                    .setTag(0));
            tabLayout.addTab(tabLayout.newTab()
                    .setText("拍视频")
                    .setTag(1));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                captureType = (int) tab.getTag();
                updateShootButton();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The camera is only started from permissionCallback, so nothing is bound until this
        // request is granted; a denial finishes the activity.
        if (inputType == 1) {
            PermissionHelper.getInstance().requestPermissions(this, photoPermissions, permissionCallback);
        } else if (inputType == 2) {
            PermissionHelper.getInstance().requestPermissions(this, videoPermissions, permissionCallback);
        } else {
            PermissionHelper.getInstance().requestPermissions(this, allPermissions, permissionCallback);
        }
    }

    /**
     * Disposes the layout subscription so it no longer changes orientation, then releases the
     * camera resources.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (windowLayoutSubscriber != null) {
            windowLayoutSubscriber.dispose();
        }
        releaseCamera();
    }

    /**
     * Forwards every permission result, with this activity, to PermissionHelper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Created as a field so it already exists when onCreate passes it to the permission request.
     */
    public final PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onGranted() {
            setupClickListeners();
            requestCameraProvider();
        }

        @Override
        public void onDenied() {
            CameraActivity.this.finish();
        }
    };
}
