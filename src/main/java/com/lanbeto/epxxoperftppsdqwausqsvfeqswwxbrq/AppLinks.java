package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selveno.bdintegral.activity.InviteActivity;
import com.selveno.bdlive.activity.LiveListActivity;

import app.navigation.AdLoader;
import app.navigation.PermissionChecker;
import app.navigation.ShareHelper2;
import app.navigation.UrlRouter;

/**
 * Where the app's own links go that no module takes: bdy://invite to the invite page, the web
 * pages' message list to the messages tab, the live studio page to the live rooms.
 */
public class AppLinks implements PermissionChecker.PermissionListener, ShareHelper2.ShareListener,
        AdLoader.AdListener {

    @Override
    public void onInvite(Context context) {
        start(context, new Intent(context, InviteActivity.class));
    }

    @Override
    public void onMessageList(Context context) {
        UrlRouter.openMessagePage(context);
    }

    @Override
    public void onLiveStudio(Context context) {
        start(context, new Intent(context, LiveListActivity.class));
    }

    /**
     * Nothing asks for an ad by id: the main screen loads its ads itself.
     */
    @Override
    public void loadAd(Context context, String id, AdLoader.AdCallback callback) {
    }

    /**
     * A link from a notification comes with the application's context: its screen opens in a new
     * task.
     */
    public static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
