/*
 * Holds process-wide settings behind a lazily created singleton: the image action listener that
 * MyWebView copies at init, a location service, a bitmap, and the location prompt values.
 * addToWhitelist records the current network host in two stored lists and then runs the app and
 * device reports. The nested interfaces define the callbacks that the web view invokes for image
 * actions.
 */
package com.selveno.webview;

import android.content.Context;
import android.graphics.Bitmap;

import com.selveno.bdconnector.data.SharedPreferencesUtil;

import callback.ReportActionCallback;
import location.LocationService;
import app.network.NetConfig;
import report.AppInfoReporter;
import report.DeviceInfoReporter;

import java.util.ArrayList;
import java.util.List;

public class WebViewConfig {
    /**
     * Created on the first getInstance call and reused on every later call.
     */
    public static WebViewConfig instance;//全局对象
    public Bitmap bitmap;
    public LocationService locationService;//定位服务
    public ImageActionListener imageListener;//图片操作监听
    public boolean enabled = false;
    public String locationPrompt = "允许使用你的位置信息吗？";//定位提示
    public boolean askLocation = true;//是否还需要请求定位

    public static WebViewConfig getInstance() {
        if (instance == null) {
            instance = new WebViewConfig();
        }
        return instance;
    }

    public DownloadCallbackProvider getDownloadCallback() {
        return null;
    }

    //监听器获取
    public ImageActionListener getImageListener() {
        return imageListener;
    }

    public LocationService getLocationService() {
        return locationService;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isLocationBlocked() {
        return false;
    }

    public String getLocationPrompt() {
        return locationPrompt;
    }


    public boolean isAskLocation() {
        return askLocation;
    }

    //监听器赋值
    public void setImageListener(ImageActionListener imageListener) {
        // Must be set before a MyWebView is created, because each view copies the listener only
        // once, in init.
        this.imageListener = imageListener;
    }

    public void setLocationService(LocationService locationService) {
        this.locationService = locationService;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 添加到白名单
     */
    public void addToWhitelist(Context context) {
        // Both lists come from the same preference store under two keys; a list that was never
        // stored starts out empty.
        List<String> list = (List<String>) SharedPreferencesUtil.getList(context, "white", "list");
        List<String> applist = (List<String>) SharedPreferencesUtil.getList(context, "white", "applist");
        if (list == null) {
            list = new ArrayList<>();
        }
        if (applist == null) {
            applist = new ArrayList<>();
        }
        // The host is added only when absent, so repeated calls do not create duplicates in either
        // list.
        String host = NetConfig.getInstance().getHost();
        if (!list.contains(host)) {
            list.add(host);
        }
        if (!applist.contains(host)) {
            applist.add(host);
        }
        // Both lists are written back and the reports run on every call, even when the host was
        // already present.
        SharedPreferencesUtil.putList(context, "white", list, "list");
        SharedPreferencesUtil.putList(context, "white", applist, "applist");
        runInitTasks(context);
    }

    public void runInitTasks(Context context) {
        //上报app信息
        new AppInfoReporter(context, null, new ReportActionCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void error(int type, String msg) {

            }

            @Override
            public void finish() {

            }
        }).report();
        //上报设备信息
        new DeviceInfoReporter(context, null, new ReportActionCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void error(int type, String msg) {

            }

            @Override
            public void finish() {

            }
        }).report();
    }

    /**
     * 文件下载监听
     */
    public interface DownloadCallbackProvider {
    }

    /**
     * 图片监听
     */
    public interface ImageActionListener {
        /**
         * 保存图片
         *
         * @param imageUrl 图片链接
         */
        void onSaveImage(Context context, String imageUrl);

        /**
         * 识别图中二维码
         *
         * @param content 二维码内容
         */
        void onQrCode(Context context, String content);

        /**
         * 查看图片
         *
         * @param images 图片数组
         * @param url    当前图片
         */
        void onViewImage(Context context, String url, String[] images);
    }
}
