/*
 * Acts only on MeetingNotificationHelper.messageCancelAction. It cancels the notification whose id
 * arrives in the remoteIdKey extra; a missing extra cancels id 0, and any other action does
 * nothing.
 */
package com.selveno.bdrtc.notify;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.notification.MeetingNotificationHelper;

/**
 * Hang-up on, or swipe-away of, an incoming meeting notification: it goes away.
 */
public class MessageClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (MeetingNotificationHelper.messageCancelAction.equals(intent.getAction())) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(intent.getIntExtra(MeetingNotificationHelper.remoteIdKey, 0));
        }
    }
}
