/*
 * Builds and posts an incoming-meeting notification from a MeetingNotifyMessage. The meeting id's
 * hash is the notification id and also the base request code for three PendingIntents. Tapping the
 * body and tapping accept both open MeetingCreateActivity, each with a different start type.
 * Rejecting and dismissing both send the same cancel broadcast to MessageClickReceiver. A large
 * icon is downloaded from the message's photo URL, with a configured default as fallback, and the
 * custom RemoteViews layout is attached through the builder call that fits the API level.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import com.selveno.bdrtc.R;
import com.selveno.bdrtc.activity.MeetingCreateActivity;
import com.selveno.bdrtc.entity.MeetingNotifyMessage;
import com.selveno.bdrtc.notify.MessageClickReceiver;

import java.io.IOException;
import java.net.URL;

import config.AppConfig;

public abstract class MeetingNotificationHelper {

    public static String meetingIdKey = "meetingId";
    public static String remoteIdKey = "remoteId";
    public static String inviterNameKey = "inviterName";
    public static String inviterPhotoKey = "inviterPhoto";
    public static String messageClickedAction = "message_clicked";
    /**
     * Action set on the broadcast Intent that is sent when the call is rejected or the
     * notification is dismissed.
     */
    public static String messageCancelAction = "message_cancel";

    /**
     * 展示系统通知
     *
     * @param context
     * @param message
     */
    public static void showMeetingNotification(Context context, MeetingNotifyMessage message) {
        NotificationManager pushManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // String.hashCode can be negative and can collide for different ids. Because the same
        // value is the notify id, a second message for the same meeting replaces the earlier
        // notification. A null meeting id throws NullPointerException here.
        int notifyID = message.getVideoMeetingId().hashCode(); // 小于或等于int最大值的数字
        String CHANNEL_ID = AppConfig.getInstance().getChannelId();
        Bitmap icon = null;
        // The photo is fetched synchronously on the calling thread. A null URL, a malformed or
        // unreachable one (MalformedURLException is an IOException) and undecodable data all fall
        // back to the default icon.
        if (message.getPhoto() == null) {
            icon = AppConfig.getInstance().getDefaultIcon();
        } else {
            try {
                BitmapFactory.Options minputOptions = new BitmapFactory.Options();
                minputOptions.inMutable = true;
                URL url = new URL(message.getPhoto());
                Bitmap bitmapNetwork = BitmapFactory.decodeStream(url.openStream(), null, minputOptions);
                if (bitmapNetwork == null) {
                    icon = AppConfig.getInstance().getDefaultIcon();
                } else {
                    // Scales to a fixed 150x150 with filtering, then recycles the full-size decode
                    // because only the scaled copy is kept.
                    icon = Bitmap.createScaledBitmap(bitmapNetwork, 150, 150, true);
                    bitmapNetwork.recycle();
                }
            } catch (IOException e) {
                icon = AppConfig.getInstance().getDefaultIcon();
            }
        }

        // 创建跳转意图
        Intent centerIntent = new Intent(context, MeetingCreateActivity.class);
        // Start type 1 marks a tap on the notification body and carries the inviter name and
        // photo. The accept intent, type 2, carries only the meeting id.
        centerIntent.putExtra(MeetingCreateActivity.EXTRA_START_TYPE, 1);
        centerIntent.putExtra(MeetingCreateActivity.EXTRA_MEETING_ID, message.getVideoMeetingId());
        centerIntent.putExtra(MeetingCreateActivity.EXTRA_INVITER_NAME, message.getRealName());
        centerIntent.putExtra(MeetingCreateActivity.EXTRA_INVITER_PHOTO, message.getUserPhoto());
        centerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 创建接听intent
        Intent okCenterIntent = new Intent(context, MeetingCreateActivity.class);
        okCenterIntent.putExtra(MeetingCreateActivity.EXTRA_START_TYPE, 2);
        okCenterIntent.putExtra(MeetingCreateActivity.EXTRA_MEETING_ID, message.getVideoMeetingId());
        okCenterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 点击通知栏中心跳转至会议创建界面
        int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // PendingIntents are matched by component and request code but not by extras, so accept
        // uses notifyID + 1. This keeps FLAG_UPDATE_CURRENT from overwriting the body intent. For
        // example, notifyID 42 gives codes 42 and 43, and Integer.MAX_VALUE wraps to
        // Integer.MIN_VALUE, which is still distinct. FLAG_IMMUTABLE meets the Android 12+ rule
        // that every PendingIntent declares its mutability.
        PendingIntent centerPendingIntent = PendingIntent.getActivity(context, notifyID, centerIntent, flag);

        // 点击"接听"按钮跳转至会议创建界面
        PendingIntent OKCenterPendingIntent = PendingIntent.getActivity(context, notifyID + 1, okCenterIntent, flag);

        // 通知栏取消执行广播事件
        Intent mIntent = new Intent(context, MessageClickReceiver.class);
        mIntent.setAction(messageCancelAction);
        mIntent.putExtra(MeetingNotificationHelper.remoteIdKey, notifyID);
        // The broadcast can reuse notifyID because its target component differs from the activity
        // intents. This one PendingIntent serves both the reject button and setDeleteIntent, so
        // swiping the notification away looks the same as rejecting.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, notifyID, mIntent, flag);
        // 自定义视图
        RemoteViews rvImageRichButton = new RemoteViews(context.getPackageName(), R.layout.rtc_notification_dialing);
        // 设置"接听"按钮的监听
        rvImageRichButton.setOnClickPendingIntent(R.id.rtc_notification_pick_up, OKCenterPendingIntent);
        // 设置"拒绝"按钮的监听
        rvImageRichButton.setOnClickPendingIntent(R.id.rtc_notification_hang_up, mPendingIntent);
        // 设置整个通知栏的监听
        rvImageRichButton.setOnClickPendingIntent(R.id.rtc_notification_center, centerPendingIntent);

        // The same title and content also go to the builder's title and text fields below.
        rvImageRichButton.setTextViewText(R.id.rtc_notification_title, message.getTitle());
        rvImageRichButton.setTextViewText(R.id.rtc_notification_content, message.getContent());
        // From Android O a channel id is required and setCustomContentView replaces the deprecated
        // setContent. The M branch and the final branch build identical notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android O之后必须设置NotificationChannel
            Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID);
            builder.setSmallIcon(AppConfig.getInstance().getSmallIcon())
                    // 设置通知时间，默认为系统发出通知的时间，通常不用设置
                    .setWhen(System.currentTimeMillis())
                    // 设置图标的样式
                    .setLargeIcon(icon)
                    // 通知消息的描述
                    .setContentText(message.getContent())
                    // 通知是否可取消
                    .setAutoCancel(true)
                    .setDeleteIntent(mPendingIntent)
                    .setChannelId(CHANNEL_ID)
                    .setContentTitle(message.getTitle())
                    .setCustomContentView(rvImageRichButton);

            Notification notification = builder.build();
            pushManager.notify(notifyID, notification);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Android 6.0
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(AppConfig.getInstance().getSmallIcon())
                    // 设置通知时间，默认为系统发出通知的时间，通常不用设置
                    .setWhen(System.currentTimeMillis())
                    // 设置图标的样式
                    .setLargeIcon(icon)
                    // 通知消息的描述
                    .setContentText(message.getContent())
                    // 通知是否可取消
                    .setAutoCancel(true)
                    .setDeleteIntent(mPendingIntent)
                    .setContentTitle(message.getTitle())
                    .setContent(rvImageRichButton);

            Notification notification = builder.build();
            pushManager.notify(notifyID, notification);
        } else {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(AppConfig.getInstance().getSmallIcon())
                    // 设置通知时间，默认为系统发出通知的时间，通常不用设置
                    .setWhen(System.currentTimeMillis())
                    // 设置图标的样式
                    .setLargeIcon(icon)
                    // 通知消息的描述
                    .setContentText(message.getContent())
                    // 通知是否可取消
                    .setAutoCancel(true)
                    .setDeleteIntent(mPendingIntent)
                    .setContentTitle(message.getTitle())
                    .setContent(rvImageRichButton);

            Notification notification = builder.build();
            pushManager.notify(notifyID, notification);
        }
    }
}
