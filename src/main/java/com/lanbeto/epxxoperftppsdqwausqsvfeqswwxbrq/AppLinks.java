package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.activity.UserMainPageActivity2;
import com.selveno.bdintegral.activity.InviteActivity;
import com.selveno.bdlive.activity.LiveListActivity;

import app.navigation.AdLoader;
import app.navigation.PermissionChecker;
import app.navigation.ShareHelper2;
import app.navigation.TabNavigator;
import app.navigation.UrlRouter;

/**
 * Where the app's own links go that no module takes: bdy://invite to the invite page, the web
 * pages' message list to the messages tab, the live studio page to the live rooms, a user's name
 * to the user's home page, bdy://main and the tab links to a tab of the main screen.
 */
public class AppLinks implements PermissionChecker.PermissionListener, ShareHelper2.ShareListener,
        AdLoader.AdListener, TabNavigator.NavigationListener {

    @Override
    public void onTab(Context context, String userId) {
        start(context, new Intent(context, UserMainPageActivity2.class).putExtra("userId", userId));
    }

    @Override
    public void onTabIndex(Context context, int tab) {
        onMain(context, tab, true, -1);
    }

    @Override
    public void onTabHome(Context context) {
        onMain(context, 1, true, -1);
    }

    /**
     * The main screen shows the tab (and tab 6 its page sel). From another screen the main screen
     * comes back to the top with that tab, without its start-up ads.
     */
    @Override
    public void onMain(Context context, int tab, boolean standalone, int sel) {
        Intent intent = new Intent().setClassName(context, "com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.MainActivity");
        intent.putExtra("tab", tab).putExtra("sel", sel).putExtra("restart", true);
        start(context, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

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
