package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq;

import backend.AccountRoutes;
import backend.BackendServer;
import backend.LiveRoutes;
import backend.MeetingRoutes;
import backend.Routes;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test starts the app as a new process would: Robolectric makes a new application for it,
 * but the app's singletons are static and would keep the last test's application (its settings,
 * signed-in user and token), its sockets and its network settings. Robolectric calls this before
 * it creates the test's application (registered in META-INF/services), so MyApplication.onCreate
 * sets them up again for the new one.
 */
public class NewProcessForEachTest implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        app.network.NetConfig.instance = null;
        app.network.RetrofitProvider.instances.clear();
        a2.AccountManager.instance = null;
        a2.ActivityTracker.getInstance().activities.clear();
        session.AccountSyncStore.instance = null;
        session.SessionManager.instance = null;
        app.login.LoginWebSocket.instance = null;
        a4.ChatClient.instance = null;
        conference.WebSocketManager.instance = null;
        floatwindow.FloatWindowManager.instance = null;
        tracking.Tracker.instance = null;
        tabconfig.BottomTabConfig.instance = null;
        common.NotificationHelper.instance = null;
        push.PushManager.instance = null;
        settings.AppSettings.instance = null;
        toast.ToastUtil.appContext = null;
        // the backend stand-in forgets the last application's sockets: messages for a user of this
        // test must reach this test's app
        if (BackendServer.instance != null) {
            for (Routes group : BackendServer.ROUTES) {
                if (group instanceof AccountRoutes) ((AccountRoutes) group).kickSockets.clear();
                if (group instanceof LiveRoutes) ((LiveRoutes) group).chatSockets.clear();
            }
            MeetingRoutes.sockets.clear();
        }
    }
}
