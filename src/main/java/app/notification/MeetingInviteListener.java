/*
 * Works as activity lifecycle callbacks that call start on every resume. start creates the
 * notification channel on Android O and later, then opens one LoginApi socket with this object as
 * its listener. Only messages whose code equals INVITE become a MeetingNotifyMessage for
 * MeetingNotificationHelper. A close clears the socket on the main thread and schedules start
 * again, and start reconnects only while the user is logged in.
 */
package app.notification;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdrtc.entity.MeetingNotifyMessage;

import org.json.JSONObject;

import config.AppConfig;
import json.JsonHelper;
import meeting.LoginApi;

/**
 * While the user is signed in, listens on the meeting socket for invitations (code 996987) and
 * shows each as the incoming meeting notification. It connects when a screen of the app comes to
 * the front, and again 30 s after the socket closes.
 */
public class MeetingInviteListener implements Application.ActivityLifecycleCallbacks, LoginApi.Listener {
    public static final int INVITE = 996987;

    public final Context context;
    /**
     * Main-looper handler, so the socket field is cleared and start rerun on the main thread,
     * whichever thread reports the close.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public LoginApi socket;

    public MeetingInviteListener(Context context) {
        this.context = context.getApplicationContext();
    }

    public void start() {
        // A live socket or a signed-out user ends start here, so repeated resumes never open a
        // second connection.
        if (socket != null || !TokenStore.isLoggedIn(context)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not add a second one, so this may
            // repeat on every start.
            manager.createNotificationChannel(new NotificationChannel(AppConfig.getInstance().getChannelId(),
                    "视频会议", NotificationManager.IMPORTANCE_HIGH));
        }
        socket = LoginApi.create(context);
        socket.setListener(this);
        socket.connect();
    }

    @Override
    public void onMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            // A message without an int code throws and lands in the catch; any other code is
            // ignored.
            if (json.getInt("code") != INVITE) {
                return;
            }
            MeetingNotifyMessage invite = JsonHelper.getInstance().getGson()
                    .fromJson(json.getString("data"), MeetingNotifyMessage.class);
            // The helper downloads the inviter's photo, which may not run on the main thread.
            MeetingNotificationHelper.showMeetingNotification(context, invite);
        } catch (Exception e) {
            // Malformed JSON or data is printed and dropped, and the socket keeps listening.
            e.printStackTrace();
        }
    }

    @Override
    public void onClose(String reason) {
        handler.post(() -> {
            socket = null;
            // Example: a close at t=0 retries at t=30 s. If the user has logged out by then, start
            // returns and no further retry is scheduled.
            handler.postDelayed(this::start, 30000);
        });
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void onPing() {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        start();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
