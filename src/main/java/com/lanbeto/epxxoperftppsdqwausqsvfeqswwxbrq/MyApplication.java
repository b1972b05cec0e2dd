/*
 * onCreate runs the app's set-up in a fixed order. The crash handler comes first, then the backend
 * host and app id, then the account manager. Next come each module's configuration and fragment
 * registrations, the login type, the session, display settings, push taps and meeting invitations.
 * The routes, the bottom tabs and the header data come last. registerFragments plugs the top-tab
 * fragments into ChatManager, and registerRoutes hands one AppLinks and several lambdas to the
 * app.navigation listener holders.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq;

import android.app.Application;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import account.AccountManager;
import app.login.ServerConfigLoader;
import app.meeting.ConferenceLinks;
import app.meeting.MeetingLinks;
import app.navigation.AdLoader;
import app.navigation.ExitHelper;
import app.navigation.LogoutHelper;
import app.navigation.MessageDispatcher;
import app.navigation.PermissionChecker;
import app.navigation.PushNotifier;
import app.navigation.ScanHelper;
import app.navigation.ShareHelper2;
import app.navigation.TabNavigator;
import app.navigation.UrlRouter;
import app.network.NetConfig;
import app.notification.MeetingInviteListener;
import app.pdf.PdfNavigator;
import config.AppConfig;
import core.ChatManager;
import core.FragmentFactory;
import app.sync.SettingsSync;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.fragment.TopTabCenterFragment;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.fragment.TopTabLeftFragment;
import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.ElementConfig;
import com.umeng.message.PushAgent;
import push.PushClickHandler;
import head.HeadDataLoader;
import session.SessionManager;
import tabconfig.BottomTabConfig;
import u6.SecurityInitializer;

/**
 * Runs what the screens need before the first one opens: the backend's address, each module's
 * set-up, and the UrlRouter listeners, which UrlRouter reads once when it first loads.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // the crash handler, before anything can fail
        SecurityInitializer.init(this);
        // The host and app id are the app's settings (backend_host, backend_app_id); the JVM
        // properties backend.host and backend.appId, where a run sets them, point it at the
        // backend stand-in. The server config then names the base URL.
        NetConfig.getInstance().setHost(System.getProperty("backend.host", getString(R.string.backend_host)));
        // System.getProperty's second argument is its default, so without the property the string
        // resource is used. Both the host and the app id are set before any later step in
        // onCreate.
        NetConfig.getInstance().setAppId(System.getProperty("backend.appId", getString(R.string.backend_app_id)));
        // the login router first: UrlRouter reads it once when it first loads
        AccountManager.getInstance().init();
        // elements module: element views, the link pages' fragments and the page, web, search and
        // services routes
        ElementConfig.getInstance().setIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.app_share_icon));
        // articles module: the page fragments by type (news, video, media, programme ...), their
        // element views and the channel routes, with the timeline's keyword and date filters, the
        // anchor show (page type 15) and the 栏目 tab of the user's lists
        ArticleSdkConfig.getInstance().setCommentEnabled(true);
        // extendedTabs is set before initialize is called.
        ArticleSdkConfig.getInstance().extendedTabs = true;
        ArticleSdkConfig.getInstance().initialize(BitmapFactory.decodeResource(getResources(), R.mipmap.app_share_icon), this);
        // The live and circle modules register their fragments here, just before the app's own
        // registerFragments.
        com.selveno.bdlive.LiveConfig.registerFragments();
        com.selveno.bdcircle.CircleConfig.registerFragments();
        registerFragments();
        // ServerConfigLoader gets this application as its context and null as its second argument.
        new ServerConfigLoader(this, null).loadLoginType();
        // getInstance is called only to create the session manager with this application; the
        // returned instance is not kept.
        SessionManager.getInstance(this);
        // web module: the PDF and signing pages that web pages open, the display settings, taps on
        // push notifications
        PdfNavigator.getInstance().init();
        SettingsSync.sync(this);
        PushAgent.getInstance(this).setNotificationClickHandler(new PushClickHandler());
        // meeting module: invitations to video meetings while signed in
        registerActivityLifecycleCallbacks(new MeetingInviteListener(this));
        // WeChat shares and mini programs
        AppConfig.getInstance().wxAppId = a2.AccountManager.getInstance(this).getWechatAppId();
        // registerRoutes runs after every module's set-up.
        registerRoutes();
        // The bottom tab config and the header data are synced last, with this application as
        // their context.
        BottomTabConfig.getInstance(this).sync();
        HeadDataLoader.sync(this);
    }

    /**
     * The app's own page types: the top-tab pages, which show the pages of the tab that opens them
     * as tabs.
     */
    public void registerFragments() {
        // Each factory method makes a new fragment and passes the caller's bundle unchanged as its
        // arguments, so the bundle decides what the fragment shows.
        ChatManager.getInstance().registerFragmentFactory(new ChatManager.FragmentFactory() {
            @Override
            public BaseFragment createTopTabLeftFragment(Bundle bundle) {
                TopTabLeftFragment fragment = new TopTabLeftFragment();
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public BaseFragment createTopTabCenterFragment(Bundle bundle) {
                TopTabCenterFragment fragment = new TopTabCenterFragment();
                fragment.setArguments(bundle);
                return fragment;
            }
        });
        // The two type constants are registered after the factory that builds them.
        ChatManager.getInstance().registerTypes(FragmentFactory.TOP_TAB_LEFT, FragmentFactory.TOP_TAB_CENTER);
    }

    /**
     * The UrlRouter listeners that no module registers: each opens the screen its name and its
     * callers name.
     */
    public void registerRoutes() {
        // A single AppLinks serves as the listener of five holders.
        AppLinks links = new AppLinks();
        PermissionChecker.getInstance().setListener(links);
        ShareHelper2.getInstance().setListener(links);
        AdLoader.getInstance().setListener(links);
        TabNavigator.getInstance().setListener(links);
        PushNotifier.getInstance().setListener(links);
        MessageDispatcher.getInstance().setListener(new ConferenceLinks());
        ScanHelper.getInstance().setListener(new MeetingLinks());
        // A method reference to CircleActivity.start serves as the shortcut listener.
        app.navigation.ShortcutHelper.getInstance().setListener(com.selveno.bdcircle.activity.CircleActivity::start);
        // a video screen that opens, and the circle tab, stop the floating player's audio (the
        // live screens do so through UrlRouter.clearCache)
        LogoutHelper.getInstance().setListener(context -> UrlRouter.clearCache(context));
        ExitHelper.getInstance().setListener(() -> UrlRouter.clearCache(this));
    }
}
