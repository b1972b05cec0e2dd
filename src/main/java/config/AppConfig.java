/*
 * Holds the host app's settings as one shared object whose public fields the app may overwrite
 * after getInstance creates it. Every getter returns the field's current value, so a value changed
 * later is what the next caller reads. openChannel is the one piece of behaviour: it picks a
 * player screen by the domain's type and starts it with the domain, the channel list and a guide
 * flag as extras.
 */
package config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.selveno.bdlive.entity.Domain;

import java.util.ArrayList;

/**
 * App-wide settings of the host app, read by the article, live, circle and meeting modules. The
 * app sets the public fields at start; until then the defaults below apply. Values are held, not
 * fetched: init finds them in place.
 */
public class AppConfig {

    /**
     * Domain type of a radio channel; radio opens the player with background play.
     */
    public static final int TYPE_RADIO = 2;

    /**
     * openChannel names its target screens only through these class-name strings, so they must
     * match the declared activities exactly; the compiler cannot catch a renamed one.
     */
    public static final String LIVE_ACTIVITY = "com.selveno.bdlive.activity.LiveActivity";
    public static final String RADIO_ACTIVITY = "com.selveno.bdlive.activity.LiveTopActivity";

    /**
     * Public and static, so it can also be assigned directly; getInstance creates one only while
     * it is still null.
     */
    public static AppConfig instance;

    /**
     * WeChat open-platform app id used for sharing; null until the app sets it.
     */
    public String wxAppId;
    /**
     * 应用包名，FileProvider 的 authority 为“包名.provider”
     */
    public String applicationId = "com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq";
    public String channelId = "meeting";
    public int smallIcon = android.R.drawable.stat_notify_chat;
    public Bitmap defaultIcon;
    public Drawable videoIcon;
    public boolean guestMode = false;
    public boolean backgroundPlayEnabled = false;
    public boolean timelineEnabled = true;
    public boolean timeShiftEnabled = true;
    public boolean orgInviteEnabled = true;
    public boolean allowCodeEnabled = true;
    /**
     * 1 opens live rooms in the native screens, anything else as a web page.
     */
    public int liveMode = 1;
    public int titleMaxLines = 2;
    /**
     * Cover size of live rows; 0 keeps the 750:374 default ratio.
     */
    public int coverWidth = 0;
    public int coverHeight = 0;
    /**
     * Paid membership. Nothing here grants it.
     */
    public boolean vip = false;

    /**
     * The first call builds the object with the defaults declared above; every later call returns
     * that same object, so settings written to it stay in effect.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public void init() {
    }

    /**
     * getShareAppId, getWxAppId and getShareConfig all return wxAppId, so setting that one field
     * sets all three.
     */
    public String getShareAppId() {
        return wxAppId;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getShareConfig() {
        return wxAppId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public Bitmap getDefaultIcon() {
        return defaultIcon;
    }

    public Drawable getVideoIcon() {
        return videoIcon;
    }

    public boolean isGuestMode() {
        return guestMode;
    }

    public boolean isBackgroundPlayEnabled() {
        return backgroundPlayEnabled;
    }

    public boolean isTimelineEnabled() {
        return timelineEnabled;
    }

    public boolean isTimeShiftEnabled() {
        return timeShiftEnabled;
    }

    public boolean isOrgInviteEnabled() {
        return orgInviteEnabled;
    }

    public boolean isAllowCodeEnabled() {
        return allowCodeEnabled;
    }

    public int getLiveMode() {
        return liveMode;
    }

    public int getTitleMaxLines() {
        return titleMaxLines;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public boolean isVip() {
        return vip;
    }

    /**
     * 打开频道播放页：广播进入可后台播放的音频页，其余进入电视直播页
     *
     * @param list       the channels the player can switch between
     * @param hasProgram whether the page shows the programme guide
     */
    public static void openChannel(Domain domain, ArrayList list, Context context, boolean hasProgram) {
        Intent intent = new Intent();
        // A domain whose getTypes() is 2 starts the radio screen; every other value, including
        // unknown ones, starts the live screen.
        intent.setClassName(context, domain.getTypes() == TYPE_RADIO ? RADIO_ACTIVITY : LIVE_ACTIVITY);
        // The players read these three extras back when they start.
        intent.putExtra("data", domain);
        intent.putExtra("list", list);
        intent.putExtra("hasProgram", hasProgram);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, such as an application context; without it the start is refused.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
