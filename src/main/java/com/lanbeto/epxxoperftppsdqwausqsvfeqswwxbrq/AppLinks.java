/*
 * Turns the navigation listeners' requests into screen starts. One instance serves several
 * listener holders, registered in MyApplication.registerRoutes, and it holds no state. Most
 * methods start an activity from UrlRouter.screen(context). Every tab request goes through onMain,
 * which either switches the tab of a MainActivity already at hand or restarts MainActivity with
 * the tab in its extras. onEventList first loads the circle's posts and falls back to
 * onEventDetail when the post is not among them.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq;

import android.content.Context;
import android.content.Intent;

import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.activity.UserMainPageActivity2;
import com.selveno.bdcircle.activity.CircleActivity;
import com.selveno.bdcircle.activity.CircleArtDetailsActivity;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdintegral.activity.InviteActivity;
import com.selveno.bdlive.activity.LiveListActivity;

import java.util.List;

import app.navigation.AdLoader;
import app.navigation.PermissionChecker;
import app.navigation.PushNotifier;
import app.navigation.ShareHelper2;
import app.navigation.TabNavigator;
import app.navigation.UrlRouter;
import callback.CircleListCallback;
import number.NumberUtil;
import s2.ThemeLoader;

/**
 * Where the app's own links go that no module takes: bdy://invite to the invite page, the web
 * pages' message list to the messages tab, the live studio page to the live rooms, a user's name
 * to the user's home page, bdy://main and the tab links to a tab of the main screen, bdy://cycle
 * to a circle and bdy://cycleart to a post in it.
 */
public class AppLinks implements PermissionChecker.PermissionListener, ShareHelper2.ShareListener,
        AdLoader.AdListener, TabNavigator.NavigationListener, PushNotifier.PushListener {

    @Override
    public void onTab(Context context, String userId) {
        UserMainPageActivity2.start(UrlRouter.screen(context), userId);
    }

    @Override
    public void onTabIndex(Context context, int tab) {
        // standalone is passed as true, but onMain never reads it.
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
        // When the caller is MainActivity itself, the tab switches in place and no new activity
        // starts.
        if (context instanceof MainActivity) {
            ((MainActivity) context).openTab(tab, sel);
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        // restart is always true on this path, next to the tab and sel values passed in.
        intent.putExtra("tab", tab).putExtra("sel", sel).putExtra("restart", true);
        // CLEAR_TOP finishes any screens above an existing MainActivity, so that instance comes
        // back to the top. The start goes through UrlRouter.screen(context), not through context
        // itself.
        UrlRouter.screen(context).startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public void onEventTab(Context context, String tab, int index) {
        // A tab string that is not a number falls back to 1, and index is passed on as sel. For
        // example, "3" gives tab 3 and "x" gives tab 1.
        onMain(context, NumberUtil.parseIntOrDefault(tab, 1), true, index);
    }

    @Override
    public void onEventDetail(Context context, String circleId, String style) {
        // style is never read.
        CircleActivity.start(UrlRouter.screen(context), circleId);
    }

    /**
     * The post is looked up among its circle's posts; one no longer listed opens the circle.
     */
    @Override
    public void onEventList(Context context, String themeId, String divcol, String type, String circleId) {
        // Calls loadCircleThemes with (1, 100, circleId), and only the posts that come back are
        // searched.
        new ThemeLoader(context, new CircleListCallback<CircleTheme>() {
            @Override
            public void onLoaded(List<CircleTheme> themes) {
                for (CircleTheme theme : themes) {
                    // themeId may be null, in which case nothing matches. The comparison calls
                    // equals on the theme's id, so that id must not be null.
                    if (theme.getId().equals(themeId)) {
                        CircleArtDetailsActivity.start(UrlRouter.screen(context), theme);
                        return;
                    }
                }
                // With no match, the circle itself opens. divcol and type are never used.
                onEventDetail(context, circleId, null);
            }

            // Errors and completion are ignored, so a failed load opens nothing at all.
            @Override
            public void error(int code, String message) {
            }

            @Override
            public void finish() {
            }
        }).loadCircleThemes(1, 100, circleId);
    }

    @Override
    public void onInvite(Context context) {
        InviteActivity.launch(UrlRouter.screen(context));
    }

    @Override
    public void onMessageList(Context context) {
        UrlRouter.openMessagePage(context);
    }

    @Override
    public void onLiveStudio(Context context) {
        LiveListActivity.start(UrlRouter.screen(context));
    }

    /**
     * Nothing asks for an ad by id: the main screen loads its ads itself.
     */
    @Override
    public void loadAd(Context context, String id, AdLoader.AdCallback callback) {
    }
}
