/*
 * A process-wide helper reached through getInstance. It creates the low-importance player
 * notification channel once and builds ongoing notifications from RemoteViews. The title colour
 * and similarity methods inspect a layout to find its text colour and compare two colours by RGB
 * distance.
 */
package common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import config.AppConfig;

/**
 * 播放器前台通知：通知渠道、自定义布局的通知，以及判断系统通知的标题颜色（深色通知栏上
 * 换浅色图标）
 */
public class NotificationHelper {

    /**
     * Created lazily under the class lock in getInstance; it holds only the application context.
     */
    public static NotificationHelper instance;

    public final Context context;
    public final String channelId = "live_player";

    public NotificationHelper(Context context) {
        // Using the application context keeps the singleton from holding on to an Activity.
        this.context = context.getApplicationContext();
        // Channels exist only from Android O; on earlier versions the channel id is just a builder
        // argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "直播播放", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * The channel id is a parameter, so it can differ from getChannelId. setOnlyAlertOnce means
     * re-posting with the same id does not alert again.
     */
    public Notification buildNotification(String channelId, RemoteViews remoteViews) {
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(AppConfig.getInstance().getSmallIcon())
                .setContent(remoteViews)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }

    /**
     * 布局中标题文字（id 为 android:id/title 的 TextView，没有时取第一个 TextView）的颜色
     */
    public int getTitleColor(Context context, int layoutId) {
        // Inflated without a parent only to read a colour; the view is never shown.
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null);
        View title = root.findViewById(android.R.id.title);
        TextView text = title instanceof TextView ? (TextView) title : findTextView(root);
        // Black when the layout contains no TextView at all.
        return text == null ? Color.BLACK : text.getCurrentTextColor();
    }

    /**
     * Searches depth-first in child order and returns the first TextView it meets, so a TextView
     * nested in an earlier group wins over a later sibling TextView.
     */
    public TextView findTextView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) return (TextView) child;
            if (child instanceof ViewGroup) {
                TextView found = findTextView((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * 两个颜色的 RGB 距离小于 180 时视为相近
     */
    public boolean isSimilarColor(int base, int color) {
        int r = Color.red(base) - Color.red(color);
        int g = Color.green(base) - Color.green(color);
        int b = Color.blue(base) - Color.blue(color);
        // Alpha is ignored. White against grey 128 differs by 127 per channel, a distance of about
        // 220, so not similar; black against grey 100 gives about 173, so similar.
        return Math.sqrt(r * r + g * g + b * b) < 180;
    }
}
