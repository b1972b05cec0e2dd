/*
 * Shows a swipeable full-screen gallery of the image URLs passed to start(), opening on the page
 * whose URL equals the "url" extra. checkLogin builds the pager from the fields that initViews
 * reads, and currentUrl follows the selected page so that saving and QR decoding act on the image
 * in view. A long press opens a popup: its save item downloads currentUrl into the pictures
 * directory, requesting storage permission through EasyPermissions first. Meanwhile a background
 * thread tries to decode a QR code from the same image and adds a second item when one is found.
 * currentUrl and the URL list survive instance-state save and restore.
 */
package com.selveno.bdregion.activity;

import statusbar.StatusBarUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdregion.R;
import com.selveno.bdviews.image.BaseImageView;
import com.github.chrisbanes.photoview.PhotoView;

import app.navigation.UrlRouter;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import x5.BottomSelectWindow;

import pub.devrel.easypermissions.EasyPermissions;

import qrcode.QrCodeUtil;

import download.DownloadListener;
import download.DownloadUtil;

import popup.ExchangeListPopup;

import toast.ToastUtil;

import permission.PermissionHelper;

import image.ImageLoader;

/**
 * 图片预览
 */
public class ImageViewActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private BaseImageView backButton;
    private ViewPager viewPager;
    private String currentUrl;
    private String[] imageUrls;
    private String fileExtension;

    public static void start(Context context, String url, String[] imgs) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("imgs", imgs);
        context.startActivity(intent);
    }

    /**
     * Each listener callback posts its toast through a main-looper Handler, so the toast is shown
     * on the UI thread whichever thread the callback runs on.
     */
    private void downloadImage(String url) {
        DownloadUtil.getInstance(this).download(url, this, Environment.DIRECTORY_PICTURES, new DownloadListener() {
            @Override
            public void onStart(long folderSize) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("开始下载");
                    }
                });
            }

            @Override
            public void onProgress(int percent, long readLength, long countLength) {

            }

            @Override
            public void onComplete(Object object) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("下载完成，已保存至相册");
                    }
                });
            }

            @Override
            public void onError(String error) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(error);
                    }
                });
            }
        });
    }


    @Override
    public void initViews() {
        // Only the extras are read here. The pager is built in checkLogin from these two fields.
        Intent intent = getIntent();
        if (intent != null) {
            currentUrl = intent.getStringExtra("url");
            imageUrls = intent.getStringArrayExtra("imgs");
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initBeforeLayout() {
        setContentView(R.layout.activity_imageview);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        backButton = findViewById(R.id.back_btn);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void onDisplayFeatureHidden() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDisplayFeatureShown() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        // A denial clears the stored flag under "FILE_PERMISSION_KEY" and tells the user the
        // download was dropped.
        PermissionHelper.clearPermissionFlag("FILE_PERMISSION_KEY", this);
        ToastUtil.show("下载已取消");
    }

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        // The download uses currentUrl at the time of the grant, which is the page selected when
        // the request was answered.
        downloadImage(currentUrl);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what leads to onPermissionsGranted or
        // onPermissionsDenied being called.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The restored currentUrl is the page last selected, not necessarily the URL first passed
        // in the intent.
        currentUrl = savedInstanceState.getString("url");
        imageUrls = savedInstanceState.getStringArray("imgs");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", currentUrl);
        outState.putStringArray("imgs", imageUrls);
    }

    @Override
    public void checkLogin() {
        // When no list was passed, the gallery becomes a single page showing currentUrl.
        if (imageUrls == null) {
            imageUrls = new String[]{currentUrl};
        }
        int index = 0;
        // The loop keeps the last match. For example, [a, b, a] with currentUrl a opens at index
        // 2, and no match opens at index 0.
        for (int i = 0; i < imageUrls.length; i++) {
            if (currentUrl.equals(imageUrls[i])) {
                index = i;
            }
        }
        viewPager.setAdapter(new PhotoPagerAdapter());
        viewPager.setCurrentItem(index);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentUrl in step with swipes, because saving, permission callbacks and
                // QR decoding all read this field rather than the page view.
                currentUrl = imageUrls[position];
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds each page as a black-backed PhotoView filling the container. A tap on a page closes
     * the activity, and a long press opens the save and QR popup.
     */
    public class PhotoPagerAdapter extends PagerAdapter implements View.OnClickListener, View.OnLongClickListener {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView view = new PhotoView(ImageViewActivity.this);
            view.setBackgroundColor(Color.BLACK);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.load(ImageViewActivity.this, imageUrls[position], view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key object.
            return view == object;
        }

        @Override
        public void onClick(View v) {
            finish();
        }

        @Override
        public boolean onLongClick(View v) {
            List ls = new ArrayList();
            ls.add("保存图片");
            ExchangeListPopup popup = new ExchangeListPopup(ImageViewActivity.this, ls, -1, -2);
            // A one-element array lets the decode thread store its result where the popup click
            // handler can later read it, since both anonymous classes capture the same reference.
            String[] result = new String[]{null};
            // 解析二维码
            HandlerThread handlerThread = new HandlerThread("decode");
            handlerThread.start();
            Handler handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    try {
                        // The image is fetched again from currentUrl rather than read from the
                        // PhotoView. Any failure while opening, decoding or scanning is caught and
                        // printed, and no QR item is added.
                        URL url = new URL(currentUrl);
                        Bitmap bitmap = BitmapFactory.decodeStream(url.openStream());
                        result[0] = QrCodeUtil.decode(bitmap);
                        if (result[0] != null) {
                            // The popup is a UI object, so the extra item is added from the main
                            // thread.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    popup.addItem("识别图中二维码");
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        handlerThread.quitSafely();
                    }
                }
            };
            // handleMessage never reads the what value, so sending this one message runs the
            // decode exactly once.
            handler.sendEmptyMessage(3);
            popup.setOnItemClickListener(new BottomSelectWindow.OnItemClickListener() {
                @Override
                public void onClick(int index) {
                    String op = (String) ls.get(index);
                    switch (op) {
                        case "保存图片":
                            // The extension is taken before the permission check, so fileExtension
                            // is set whether the download starts now or after the permission is
                            // granted.
                            String[] urlSplit = currentUrl.split("\\.");
                            fileExtension = urlSplit[urlSplit.length - 1];
                            if (!EasyPermissions.hasPermissions(ImageViewActivity.this, PermissionHelper.STORAGE_PERMISSIONS)) {
                                // The outcome arrives through onRequestPermissionsResult, and a
                                // grant then downloads currentUrl in onPermissionsGranted.
                                EasyPermissions.requestPermissions(ImageViewActivity.this, "文件下载需要使用文件读写权限", 69634, PermissionHelper.STORAGE_PERMISSIONS);
                            } else {
                                downloadImage(currentUrl);
                            }
                            popup.dismiss();
                            break;
                        case "识别图中二维码":
                            // result[0] holds the text decoded from the QR code, which the router
                            // opens.
                            UrlRouter.openUrl(result[0], ImageViewActivity.this);
                            popup.dismiss();
                            break;
                        default:
                            popup.dismiss();
                            break;
                    }
                }
            });
            popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            return false;
        }
    }
}
