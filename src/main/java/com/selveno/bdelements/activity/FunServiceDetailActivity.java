/*
 * Shows one fun-service item from intent extras: an image when type is 0, otherwise a looping,
 * auto-playing video. initBeforeLayout reads the extras and hides the unused view. It also hides
 * either the take-photo button or the share button, depending on the "my" flag. initViews wires
 * the clicks and starts a background cover download into coverBitmap, which the share and save
 * actions read later. checkLogin shows the image or builds the player. Taking a photo follows
 * permission check, camera, upload, face-swap submit, then a result dialog. The share button opens
 * a popup that shares, downloads or deletes.
 */
package com.selveno.bdelements.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.album.AlbumSaver;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.ShareItem;
import com.selveno.bdbase.view.ShareAdapter;
import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Faceswap;
import com.selveno.bdfiles.entity.Files;
import com.selveno.bdplayer.pannel.SynthesisControlPanel;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.webview.WebViewConfig;

import playback.PlayerManager;

import listener.OrientationChangeListener;
import playercallback.PlayerGesture;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import share.ShareHelper;

import player.ExoPlayerAdapter;

import task.DeleteTask;
import faceswap.FaceSwapHelper;

import pub.devrel.easypermissions.EasyPermissions;

import upload.FileUploader;

import download.DownloadListener;
import download.DownloadUtil;

import toast.ToastUtil;
import image.ImageLoader;

public class FunServiceDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sets only type, url and cover; the "id" and "my" extras are not set, so an activity started
     * this way has a null videoId and isMine false.
     */
    public static void launch (Context context, int type, String url, String cover) {
        Intent intent = new Intent(context, FunServiceDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        intent.putExtra("cover", cover);
        context.startActivity(intent);
    }
    /**
     * 0 selects image mode; any other value selects video mode.
     */
    public int type;
    public String url;
    public String cover;
    /**
     * Read from the "id" extra and sent as the only entry of the delete request.
     */
    public String videoId;
    public boolean isMine = false;
    public VideoView videoPlayer;
    public ImageView detailImage;
    public ImageView detailBackButton;
    public Button takePhotoButton;
    public ImageView shareButton;
    /**
     * Written by the background load thread; read by sharing and saving, and recycled in
     * onDestroy.
     */
    public Bitmap coverBitmap;
    public SharePopupWindow sharePopup;
    public ShareHelper shareHelper;
    /**
     * Both tasks are created on first use and then reused for later requests.
     */
    public FaceSwapHelper faceswapTask;
    public DeleteTask deleteTask;

    @Override
    public void initViews() {
        detailBackButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // In image mode the url is itself the image, so it serves as the cover; video mode loads
        // the separate cover extra.
        if (this.type == 0) {
            coverBitmap = loadCoverBitmap(url);
        } else {
            coverBitmap = loadCoverBitmap(cover);
        }
    }

    @Override
    public void checkLogin() {
        // Without a url, neither the image nor the player is set up.
        if (url == null) {
            return;
        }
        if (this.type == 0) {
            ImageLoader.load(this, url, detailImage);
        } else {
            // The panel is fully configured before it is handed to the player below.
            SynthesisControlPanel panel = new SynthesisControlPanel(this, "FunServiceDetailActivity");
            panel.initTitleBar();
            panel.initBottomBar();
            panel.initCenterView();
            panel.setGestureCallback(new PlayerGesture.GestureCallback() {
                @Override
                public void onGesture() {
                }
            });
            // Every player call uses the same name key as the panel, the adapter and
            // videoPlayer.setName, so they all address one manager instance; onPause and finish
            // pause it through that same key.
            PlayerManager.getInstance("FunServiceDetailActivity").reset();
            PlayerManager.getInstance("FunServiceDetailActivity").setPlayer(new ExoPlayerAdapter(this, "FunServiceDetailActivity"));
            PlayerManager.getInstance("FunServiceDetailActivity").setOnOrientationChangeListener(new OrientationChangeListener());
            PlayerManager.getInstance("FunServiceDetailActivity").setLooping(true);
            PlayerManager.getInstance("FunServiceDetailActivity").setAutoPlay(true);
            videoPlayer.setName("FunServiceDetailActivity");
            videoPlayer.setUp(this.url);
            videoPlayer.setControlPanel(panel);
            videoPlayer.start();
        }
    }

    @Override
    public void initBeforeLayout() {
        // The theme is set before setContentView so that the inflated layout picks it up.
        setTheme(R.style.FullScreenTheme);
        setContentView(R.layout.activity_fun_service_detail);
        videoPlayer = findViewById(R.id.player);
        detailImage = findViewById(R.id.image_detail);
        detailBackButton = findViewById(R.id.detail_back);
        takePhotoButton = findViewById(R.id.take_photo);
        shareButton = findViewById(R.id.share_btn);
        Intent intent = getIntent();
        // A missing type extra defaults to 0, which selects image mode.
        type = intent.getIntExtra("type", 0);
        url = intent.getStringExtra("url");
        cover = intent.getStringExtra("cover");
        videoId = intent.getStringExtra("id");
        isMine = intent.getBooleanExtra("my", false);
        if (this.type == 0) {
            videoPlayer.setVisibility(View.GONE);
        } else {
            detailImage.setVisibility(View.GONE);
        }
        // The user's own items offer sharing but not face swap; other items offer the reverse.
        if (isMine) {
            takePhotoButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    private static final int PERMISSION_REQUEST_CODE = 38919;
    public final void requestCameraPermission () {
        String[] perms;
        // From API 33 (TIRAMISU) the media-image permission replaces the external-storage pair.
        // The camera opens at once only when every permission in the set is already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            perms = new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
        } else {
            perms = new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "此功能需要使用相机和文件读写权限", PERMISSION_REQUEST_CODE, perms);
        } else {
            openCamera();
        }
    }

    public final void deleteRecord() {
        if (deleteTask == null) {
            // Inside this callback an unqualified finish() would call the callback's own finish
            // method, so the activity is closed through FunServiceDetailActivity.this instead.
            deleteTask = new DeleteTask(this, this, new DeleteTask.Callback() {
                @Override
                public void onDeleted() {
                    ToastUtil.show("删除成功");
                    // RESULT_OK tells the caller that the record was deleted.
                    setResult(Activity.RESULT_OK);
                    FunServiceDetailActivity.this.finish();
                }

                @Override
                public void error(int error, String msg) {

                }

                @Override
                public void finish() {

                }
            });
        }
        // The request always holds one id, and that id is null when the "id" extra was absent.
        List<String> ids = new ArrayList<>();
        ids.add(videoId);
        deleteTask.delete(ids);
    }

    public final void downloadVideo() {
        // Each toast is posted with runOnUiThread, so it runs on the main thread whatever thread
        // calls the listener.
        DownloadUtil.getInstance(FunServiceDetailActivity.this).download(url, "1", this, Environment.DIRECTORY_DOWNLOADS, new DownloadListener() {

            @Override
            public void onStart(long downloadId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("视频开始下载");
                    }
                });
            }

            @Override
            public void onComplete(Object results) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("视频已保存到相册");
                    }
                });
            }

            @Override
            public void onProgress(int t, long max, long c) {

            }

            @Override
            public void onError(String err) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("视频下载失败");
                    }
                });
            }
        });
    }

    public final void showFaceSwapResult() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("换脸结果");
        builder.setMessage("已开始换脸,您可至示例资讯APP-“我的”-“趣味服务”中查看换脸结果。");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming the dialog closes the detail screen.
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // Loads in the background; returns the bitmap held at the time of the call.
    public Bitmap loadCoverBitmap (String url) {
        // On a malformed url the thread returns before connecting, and coverBitmap keeps its
        // previous value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL httpURL = null;
                try {
                    httpURL = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return;
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) httpURL.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    // BitmapFactory.decodeStream returns null for data it cannot decode, so
                    // coverBitmap can become null here.
                    coverBitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        return coverBitmap;
    }

    @Override
    public void onPause() {
        // Pauses the shared player before the activity leaves the foreground.
        PlayerManager.getInstance("FunServiceDetailActivity").pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // The pause runs only once the views are bound. Back, delete and the result dialog all end
        // here.
        if (videoPlayer != null) {
            PlayerManager.getInstance("FunServiceDetailActivity").pause();
        }
        super.finish();
    }

    /**
     * Before the cover has loaded, sharing falls back to the configured default share image. It is
     * read at each use, so a cover that loads while the popup is open is the one shared.
     */
    private Bitmap shareBitmap() {
        return coverBitmap != null ? coverBitmap : WebViewConfig.getInstance().getBitmap();
    }

    public final void showSharePopup (Activity activity) {
        shareHelper = new ShareHelper(activity, shareBitmap());
        List<ShareItem> items = new ArrayList<>();
        items.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_pengyouquan, "朋友圈", 2));
        items.add(new ShareItem(com.selveno.bdbase.R.mipmap.share_icon_wechat, "微信", 1));
        items.add(new ShareItem(com.selveno.bdelements.R.mipmap.downsave, "下载", 5));
        items.add(new ShareItem(com.selveno.bdelements.R.mipmap.delete, "删除", 6));
        // Dims the window to 0.6 alpha while the popup is open; the dismiss listener restores it
        // to 1.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.6f;
        activity.getWindow().setAttributes(lp);
        sharePopup = new SharePopupWindow(activity, items);
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
        sharePopup.setItemClickListener(new ShareAdapter.ItemClickListener() {
            @Override
            public void onClick(int pos) {
                // The case values 1, 2, 5 and 6 equal the numbers given to the share items above.
                // Cases 1 and 2 share through channels 0 and 1: the image bitmap in image mode,
                // otherwise the video url.
                switch (pos) {
                    case 1: {
                        if (type == 0) {
                            shareHelper.shareImage(shareBitmap(), 0);
                        } else {
                            shareHelper.share(activity, 0, null, url, null, null);
                        }
                        break;
                    }
                    case 2: {
                        if (type == 0) {
                            shareHelper.shareImage(shareBitmap(), 1);
                        } else {
                            shareHelper.share(activity, 1, null, url, null, null);
                        }
                        break;
                    }
                    case 5: {
                        if (type == 0) {
                            // Saves coverBitmap as it is at the tap, without the default image
                            // that shareBitmap falls back to.
                            AlbumSaver.saveBitmapToAlbum(activity, coverBitmap);
                        } else {
                            downloadVideo();
                        }
                        break;
                    }
                    case 6: {
                        deleteRecord();
                        break;
                    }
                }
                // The popup is dismissed after every pick, which also runs the listener that
                // restores the window alpha.
                sharePopup.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing view references.
        if (v == takePhotoButton) {
            requestCameraPermission();
        } else if (v == detailBackButton) {
            finish();
        } else if (v == shareButton) {
            showSharePopup(this);
        }
    }

    @Override
    public void onDestroy() {
        // Frees the bitmap's pixel memory once the activity is destroyed.
        if (coverBitmap != null) {
            coverBitmap.recycle();
        }
        super.onDestroy();
    }

    public final void openCamera () {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app can handle the capture intent, nothing happens.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            this.launchIntent(takePictureIntent, new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult lastActivityResult) {
                    if (lastActivityResult.getResultCode() == RESULT_OK) {
                        if (lastActivityResult.getData() != null) {
                            // Without an output location, ACTION_IMAGE_CAPTURE returns a small
                            // thumbnail bitmap in the "data" extra, and that thumbnail is what
                            // gets uploaded.
                            Bitmap bitMap = (Bitmap) lastActivityResult.getData().getExtras().get("data");
                           doFaceSwap(bitMap);
                        }
                    }
                }
            });
        }
    }

    public final void doFaceSwap(Bitmap bitMap) {
        // The photo is uploaded first, and its returned url becomes the face source for the swap
        // request.
        FileUploader.upload(bitMap, this, new FileUploader.UploadCallback() {
            @Override
            public void error(int code, String msg) {
            }

            @Override
            public void callback(Files files) {
                String faceImg = files.getUrl();
                // The helper's callbacks show a failure toast or the result dialog.
                if (faceswapTask == null) {
                    faceswapTask = new FaceSwapHelper(FunServiceDetailActivity.this, FunServiceDetailActivity.this, new FaceSwapHelper.Callback() {
                        @Override
                        public void error(int error, String msg) {
                            ToastUtil.show("换脸失败");
                        }

                        @Override
                        public void onSuccess(String result) {
                            showFaceSwapResult();
                        }
                    });
                }
                // The request pairs the uploaded face with this item's url as the target, together
                // with its type and cover.
                Faceswap faceswap = new Faceswap();
                faceswap.setType(type);
                faceswap.setSourceImg(faceImg);
                faceswap.setTarget(url);
                faceswap.setCover(cover);
                faceswapTask.submit(faceswap);

            }
        });
    }
}
