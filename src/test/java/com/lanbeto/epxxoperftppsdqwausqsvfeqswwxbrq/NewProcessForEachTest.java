/*
 * Resets the app's static state between tests as a Robolectric TestEnvironmentLifecyclePlugin. A
 * static RxJava schedule handler counts running tasks in running, and awaitBackgroundWork polls
 * that count until it stays at zero. onSetupApplicationState first waits on it, then empties the
 * main looper's queue and clears each singleton and client cache. Last, it starts BackendServer or
 * resets the one already running.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.AccountRoutes;
import backend.BackendServer;
import backend.LiveRoutes;
import backend.MeetingRoutes;
import backend.Routes;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test starts the app as a new process would: Robolectric makes a new application for it,
 * but the app's singletons are static and would keep the last test's application (its settings,
 * signed-in user and token), its sockets and its network settings. Robolectric calls this before
 * it creates the test's application (registered in META-INF/services), so MyApplication.onCreate
 * sets them up again for the new one, with the backend stand-in already listening.
 */
public class NewProcessForEachTest implements TestEnvironmentLifecyclePlugin {

    /**
     * RxJava tasks running now on any thread; the app's requests and database reads run as such.
     */
    static final AtomicInteger running = new AtomicInteger();

    static {
        // Wraps every task that RxJava schedules, on any scheduler, so running counts it while it
        // runs. The finally keeps the count right even when a task throws. Setting the handler
        // replaces any handler set before.
        RxJavaPlugins.setScheduleHandler(task -> () -> {
            running.incrementAndGet();
            try {
                task.run();
            } finally {
                running.decrementAndGet();
            }
        });
    }

    @Override
    public void onSetupApplicationState() {
        // the last test's background work (a points task after a like, a reload) would make the
        // clients below anew with its application and token: it ends first, and what it handed
        // to the main thread meanwhile is dropped with that process
        awaitBackgroundWork();
        // (the first test of a sandbox has no main looper yet)
        if (Looper.getMainLooper() != null) {
            ((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).reset();
        }
        app.network.NetConfig.instance = null;
        // RetrofitProvider keeps its clients in a collection, so that collection is emptied rather
        // than a single field nulled.
        app.network.RetrofitProvider.instances.clear();
        a2.AccountManager.instance = null;
        account.AccountManager.instance = null;
        // ActivityTracker's instance is kept; only its list of activities is emptied, since those
        // activities belong to the last application.
        a2.ActivityTracker.getInstance().activities.clear();
        session.AccountSyncStore.instance = null;
        session.SessionManager.instance = null;
        app.login.LoginWebSocket.instance = null;
        a4.ChatClient.instance = null;
        conference.WebSocketManager.instance = null;
        floatwindow.FloatWindowManager.instance = null;
        tracking.Tracker.instance = null;
        // This field is set through ReflectionHelpers, which also reaches a field that Java access
        // rules hide.
        ReflectionHelpers.setStaticField(com.selveno.bdlive.serviceplayer.AudioLiveMediaHelper.class, "instance", null);
        tabconfig.BottomTabConfig.instance = null;
        common.NotificationHelper.instance = null;
        push.PushManager.instance = null;
        settings.AppSettings.instance = null;
        com.selveno.bdarticles.ArticleSdkConfig.instance = null;
        // ToastUtil keeps its application context in a static field rather than in an instance, so
        // that field is cleared.
        toast.ToastUtil.appContext = null;
        core.ChatManager.instance = null;
        registry.ElementRegistry.instance = null;
        // the backend stand-in listens before the new application's set-up asks it anything (its
        // server config, display settings, tab config); a running one gets the app's names back
        // from another sandbox's server, goes back to the data file's records and forgets the last
        // application's sockets: messages for a user of this test must reach this test's app
        try {
            // The first test of the run starts the server; later tests reuse the running one.
            if (BackendServer.instance == null) {
                BackendServer.start();
            } else {
                BackendServer.instance.writeHostsFile();
                BackendServer.instance.store.reset();
                for (Routes group : BackendServer.ROUTES) {
                    // The socket lists are found by type among BackendServer.ROUTES; MeetingRoutes
                    // keeps its sockets in a static field instead.
                    if (group instanceof AccountRoutes) ((AccountRoutes) group).kickSockets.clear();
                    if (group instanceof LiveRoutes) ((LiveRoutes) group).chatSockets.clear();
                }
                MeetingRoutes.sockets.clear();
            }
        } catch (Exception e) {
            // Any failure to start or reset the server stops the set-up at once, since the
            // application's set-up asks it for data.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Until no RxJava task has run for a while (a task often schedules the next step of its
     * chain as it ends), for at most half a minute.
     */
    static void awaitBackgroundWork() {
        // Deadline 30 000 ms from now; if it passes, the method returns without error.
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        // Five quiet polls in a row, 40 ms apart, mean about 200 ms with no task running, and any
        // busy poll sets quiet back to 0. For example, counts 0,0,1,0,0,0,0,0 give quiet
        // 1,2,0,1,2,3,4,5, so the loop ends after the eighth poll.
        while (quiet < 5 && System.currentTimeMillis() < end) {
            quiet = running.get() == 0 ? quiet + 1 : 0;
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, since onSetupApplicationState declares no
                // checked exception.
                throw new RuntimeException(e);
            }
        }
    }
}
