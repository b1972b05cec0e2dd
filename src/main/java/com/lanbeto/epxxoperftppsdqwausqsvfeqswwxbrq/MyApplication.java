package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq;

import android.app.Application;

import app.network.NetConfig;
import app.pdf.PdfNavigator;
import app.sync.SettingsSync;
import com.umeng.message.PushAgent;
import push.PushClickHandler;
import head.HeadDataLoader;
import session.SessionManager;
import tabconfig.BottomTabConfig;

/**
 * Runs what the screens need before the first one opens: the backend's address, each module's
 * set-up, and the UrlRouter listeners, which UrlRouter reads once when it first loads.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The host and app id are settings of the run (the JVM properties backend.host and
        // backend.appId); the server config then names the base URL.
        NetConfig.getInstance().setHost(System.getProperty("backend.host"));
        NetConfig.getInstance().setAppId(System.getProperty("backend.appId"));
        SessionManager.getInstance(this);
        // web module: the PDF and signing pages that web pages open, the display settings, taps on
        // push notifications
        PdfNavigator.getInstance().init();
        SettingsSync.sync(this);
        PushAgent.getInstance(this).setNotificationClickHandler(new PushClickHandler());
        registerRoutes();
        BottomTabConfig.getInstance(this).sync();
        HeadDataLoader.sync(this);
    }

    /**
     * The UrlRouter listeners that no module registers: each opens the screen its name and its
     * callers name.
     */
    public void registerRoutes() {
        app.navigation.ShortcutHelper.getInstance().setListener(com.selveno.bdcircle.activity.CircleActivity::start);
    }
}
