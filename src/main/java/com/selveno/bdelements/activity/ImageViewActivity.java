/*
 * Shows a swipeable full-screen gallery of images passed in by intent. Each page is a zoomable
 * PhotoView that loads either an inline base64 data URL, decoded on an IO thread, or an http URL
 * through ImageLoader. currentUrl tracks the selected page and is the shared state read by the
 * long-press actions. Those actions save the image after storage permission checks, possibly
 * resuming through the EasyPermissions callbacks, and open a QR code's content through UrlRouter
 * when one is found in the image. Tapping a page or the back button finishes the activity, and
 * start2 builds the launching intent with the "url" and "imgs" extras that onCreate reads.
 */
package com.selveno.bdelements.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selveno.bdelements.R;
import com.selveno.bdviews.image.BaseImageView;
import com.github.chrisbanes.photoview.PhotoView;

import codec.Base64Util;

import consumer.BitmapConsumer;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import qrcode.QrCodeUtil;

import download.DownloadListener;
import download.DownloadUtil;

import autodispose2.AutoDispose;

import toast.ToastUtil;

import image.ImageLoader;

import app.navigation.UrlRouter;

import statusbar.StatusBarUtil;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import permission.PermissionHelper;

import com.selveno.bdconnector.data.TokenStore;

import popup.ExchangeListPopup;

import x5.BottomSelectWindow;

/**
 * 图片查看页面
 */
public class ImageViewActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    public ViewPager viewPager;
    public BaseImageView backButton;
    /**
     * URL of the page now shown: set from the "url" extra, updated by onPageSelected, and read by
     * the save and QR actions and by onPermissionsGranted.
     */
    public String currentUrl;
    /**
     * All page URLs; when the "imgs" extra is absent, init falls back to a one-element array
     * holding currentUrl, so the gallery always has at least one page.
     */
    public String[] imageUrls;

    /**
     * Text after the last dot of currentUrl, set when saving is chosen; e.g. "a/b.png" gives
     * "png", while "a/b.png?x=1" gives "png?x=1".
     */
    public String fileExtension;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.black);
        backButton = findViewById(R.id.back_btn);
        viewPager = findViewById(R.id.view_pager);

        // Extras are read before init because init indexes imageUrls and compares each entry
        // against currentUrl.
        Intent intent = getIntent();
        if (intent != null) {
            currentUrl = intent.getStringExtra("url");
            imageUrls = intent.getStringArrayExtra("imgs");
        }
        if (TokenStore.isDebug(this)) {
            new StringBuilder().append("url: ").append(currentUrl);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs after the views are bound, since init configures viewPager.
        init();
    }

    /**
     * Picks the starting page as the last index whose URL equals currentUrl, defaulting to 0 when
     * none matches; e.g. current "b" in {"a","b"} gives page 1. currentUrl must be non-null here
     * because equals is called on it.
     */
    private void init() {
        if (imageUrls == null) {
            imageUrls = new String[]{currentUrl};
        }
        int index = 0;
        for (int i = 0; i < imageUrls.length; i++) {
            if (currentUrl.equals(imageUrls[i])) {
                index = i;
            }
        }
        // The adapter is set before setCurrentItem so the index has pages to land on.
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setCurrentItem(index);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentUrl in step with the visible page so save and QR actions act on
                // what the user sees.
                currentUrl = imageUrls[position];
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Creates one PhotoView per page on demand and serves as the tap and long-press listener for
     * every page it creates.
     */
    public class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener, View.OnLongClickListener {
        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final PhotoView photoView = new PhotoView(ImageViewActivity.this);
            photoView.setBackgroundColor(Color.BLACK);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            String url = imageUrls[position];
            // A data URL needs both the image prefix and the base64 marker; a URL matching neither
            // branch leaves the page black with no image.
            if (url.startsWith("data:image/") && url.contains("base64,")) {
                // Decoding runs on the IO scheduler and the bitmap is delivered on the main
                // thread; AutoDispose ties the subscription to the activity's lifecycle scope so
                // it is disposed when that scope ends.
                Observable.create(emitter -> decodeBase64(url, emitter))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ImageViewActivity.this)))
                        .subscribe(new BitmapConsumer() {
                            public void showBitmap(Bitmap bitmap) {
                                if (bitmap != null) {
                                    photoView.setImageBitmap(bitmap);
                                }
                            }

                            @Override
                            public void accept(Object o) {
                                showBitmap((Bitmap) o);
                            }
                        });
            } else if (url.startsWith("http")) {

                ImageLoader.load(ImageViewActivity.this, imageUrls[position], photoView);
            }
            photoView.setOnClickListener(this);
            photoView.setOnLongClickListener(this);
            // The view is both added to the container and returned as the page key, which
            // isViewFromObject compares by identity.
            container.addView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return photoView;
        }

        /**
         * Takes the segment after the first comma as the base64 payload, e.g.
         * "data:image/png;base64,AAAA" yields "AAAA"; a null decode emits nothing and onComplete
         * is never called, so the subscriber sees either one bitmap or no events.
         */
        public void decodeBase64(String data, ObservableEmitter<Object> emitter) {
            Bitmap bitmap = Base64Util.decodeBitmap(data.split(",")[1]);
            if (bitmap != null) {
                emitter.onNext(bitmap);
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same view that instantiateItem returned as the page key.
            container.removeView((View) object);
        }

        @Override
        public void onClick(View v) {
            finish();
        }

        /**
         * Builds a bottom popup offering save, then starts a background QR scan of the current
         * image that appends a recognize option only if a code is found.
         */
        @Override
        public boolean onLongClick(View v) {
            List<String> list = new ArrayList<>();
            list.add("保存图片");
            ExchangeListPopup popup = new ExchangeListPopup(ImageViewActivity.this, list,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // One-element array so the handler and the click listener, both inner classes, can
            // share the decoded QR text.
            final String[] picResult = {null};
            // 在后台线程识别图片中的二维码
            HandlerThread timerThread = new HandlerThread("decode");
            timerThread.start();
            // Handler bound to the new thread's looper; its message triggers opening currentUrl,
            // decoding the bitmap and QR detection off the main thread, and quitSafely in finally
            // ends the thread after that message whether or not it succeeded.
            final Handler timerHandler = new Handler(timerThread.getLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    try {
                        URL url = new URL(currentUrl);
                        InputStream in = url.openStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        picResult[0] = QrCodeUtil.decode(bitmap);
                        if (picResult[0] != null) {
                            // Popup items are changed on the main thread, so the new entry is
                            // posted to the main looper; it can appear after the popup is already
                            // showing.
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
                        timerThread.quitSafely();
                    }

                }
            };
            // Any message starts the work; handleMessage never reads the what value 3.
            timerHandler.sendEmptyMessage(3);

            popup.setOnItemClickListener(new BottomSelectWindow.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // Dispatch is by item text, so it does not depend on where the asynchronously
                    // added QR entry lands in the list.
                    String item = list.get(position);
                    switch (item) {
                        case "保存图片":
                            String[] split = currentUrl.split("\\.");
                            fileExtension = split[split.length - 1];
                            // Saving proceeds only when PermissionHelper.hasStoragePermission
                            // returns true, otherwise the popup just closes. An empty permission
                            // list or all permissions already held downloads at once; otherwise
                            // EasyPermissions asks, and onPermissionsGranted resumes the download.
                            if (PermissionHelper.hasStoragePermission(ImageViewActivity.this)) {
                                String[] permissions = PermissionHelper.getStoragePermissions();
                                if (permissions.length <= 0 || EasyPermissions.hasPermissions(ImageViewActivity.this, permissions)) {
                                    downloadImage(currentUrl);
                                } else {
                                    EasyPermissions.requestPermissions(ImageViewActivity.this, "文件下载需要使用文件读写权限", 69634, permissions);
                                }
                            }
                            popup.dismiss();
                            break;
                        case "识别图中二维码":
                            // picResult[0] is set only when decoding found a code, which is also
                            // the only case in which this item is added.
                            UrlRouter.openUrl(picResult[0], ImageViewActivity.this);
                            popup.dismiss();
                            break;
                        default:
                            popup.dismiss();
                            break;
                    }

                }
            });

            popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

            // Returning false leaves the long-press event unconsumed.
            return false;
        }

    }

    /**
     * Puts the current URL and full list under the keys onCreate reads; a null urls array makes
     * the gallery show only current.
     */
    public static void start2(Context context, String current, String[] urls) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putExtra("url", current);
        intent.putExtra("imgs", urls);
        context.startActivity(intent);
    }

    /**
     * A data URL is decoded and saved on a plain thread; an http URL is handed to DownloadUtil for
     * the public Pictures directory; any other URL is ignored.
     */
    private void downloadImage(String url) {
        if (url.startsWith("data:image/") && url.contains("base64,")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show("开始下载");
                    String suffix;
                    Bitmap.CompressFormat format;
                    try {
                        // Only a png data URL is saved as PNG; every other image type is
                        // re-encoded as JPEG, with the file named by the current millisecond time
                        // plus the extension.
                        if (url.startsWith("data:image/" + "png")) {
                            suffix = System.currentTimeMillis() + ".png";
                            format = Bitmap.CompressFormat.PNG;
                        } else {
                            suffix = System.currentTimeMillis() + ".jpg";
                            format = Bitmap.CompressFormat.JPEG;
                        }
                        Bitmap bitmap = Base64Util.decodeBitmap(url.split(",")[1]);
                        if (bitmap == null) {
                            ToastUtil.show("下载失败");
                            return;
                        }
                        // A null result from saveBitmap counts as failure; any exception during
                        // decode or save also shows the failure toast.
                        if (DownloadUtil.saveBitmap(ImageViewActivity.this, bitmap, suffix, format) == null) {
                            ToastUtil.show("下载失败");
                        } else {
                            ToastUtil.show("下载完成，已保存至相册");
                        }
                    } catch (Exception e) {
                        ToastUtil.show("下载失败");
                    }
                }
            }).start();
        } else if (url.startsWith("http")) {
            DownloadUtil.getInstance(this).download(url, this, Environment.DIRECTORY_PICTURES, new DownloadListener() {
                @Override
                public void onStart(long totalSize) {
                    // Each listener callback posts its toast to the main looper instead of showing
                    // it on the thread the callback arrives on.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("开始下载");
                        }
                    });
                }

                @Override
                public void onProgress(int progress, long downloadedSize, long totalSize) {

                }

                @Override
                public void onComplete(Object path) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("下载完成，已保存至相册");
                        }
                    });
                }

                @Override
                public void onError(String e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The error text from DownloadUtil is shown as-is.
                            ToastUtil.show(e);
                        }
                    });
                }
            });
        }

    }

    /**
     * Called by EasyPermissions when the storage request from the save action is granted; it
     * downloads whichever page is current at that moment.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        downloadImage(currentUrl);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ToastUtil.show("下载已取消");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions so it can call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        // Stores the same keys that the launch intent uses.
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putString("url", currentUrl);
        outState.putStringArray("imgs", imageUrls);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // 仅在保存过数据时恢复，避免覆盖为 null
        if (savedInstanceState.containsKey("imgs")) {
            currentUrl = savedInstanceState.getString("url");
            imageUrls = savedInstanceState.getStringArray("imgs");
        }
    }
}
