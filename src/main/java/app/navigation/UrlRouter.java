package app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import account.AccountInfo;
import app.network.NetConfig;
import com.selveno.bdcircle.activity.SendActivity;
import com.selveno.bdcircle.activity.CircleVideoActivity;
import sharing.MiniProgramLauncher;
import toast.ToastUtil;

public abstract class UrlRouter {

    /**
     * Field initializers run in text order before the static block, so these two singletons are
     * created and read first; a null here turns off every statistics or share route.
     */
    public static final StatisticsTracker.StatisticsListener statisTracker = StatisticsTracker.getInstance().getListener();
    public static final ShareHelper.ShareListener shareListener = ShareHelper.getInstance().getListener();
    /**
     * Assigned once in the static block below; being final, it ignores any setListener call made
     * after the class initializes.
     */
    public static final PushNotifier.PushListener pushListener;
    public static final MessageDispatcher.MessageListener messageListener;
    public static final ActivityTracker.ActivityListener activityListener;
    public static final PermissionChecker.PermissionListener permissionListener;
    public static final AdLoader.AdListener adListener;
    public static final TabNavigator.NavigationListener tabListener;
    public static final NotificationBridge.NotificationListener notificationHandler;
    public static final ExitHelper.ExitListener exitHandler;
    public static final ShortcutHelper.ShortcutListener shortcutHandler;
    public static final AppNavigator.NavigatorListener navigatorHandler;
    public static final ScanHelper.ScanListener scanHandler;
    public static final CacheManager.CacheListener cacheManager;

    // Registries whose listener is not kept are still touched so their singletons exist.
    static {
        PluginRegistry.getInstance().getListener();
        pushListener = PushNotifier.getInstance().getListener();
        messageListener = MessageDispatcher.getInstance().getListener();
        activityListener = ActivityTracker.getInstance().getListener();
        BannerRegistry.getInstance().getListener();
        permissionListener = PermissionChecker.getInstance().getListener();
        adListener = AdLoader.getInstance().getListener();
        tabListener = TabNavigator.getInstance().getListener();
        notificationHandler = NotificationBridge.getInstance().getListener();
        exitHandler = ExitHelper.getInstance().getListener();
        UpdateHelper.getInstance().getListener();
        PushHelper.getInstance().getListener();
        shortcutHandler = ShortcutHelper.getInstance().getListener();
        navigatorHandler = AppNavigator.getInstance().getListener();
        scanHandler = ScanHelper.getInstance().getListener();
        ModuleRegistry.getInstance().getListener();
        ToastHelper.getInstance().getListener();
        cacheManager = CacheManager.getInstance().getListener();
        MediaHelper.getInstance().getListener();
    }


    public static void openPage(int id, Context context) {
        ActivityTracker.ActivityListener activityListener = UrlRouter.activityListener;
        if (activityListener != null) {
            activityListener.onPageById(id, context);
        }
    }

    /**
     * Passes every argument, boxed values included, unchanged to the cache listener; does nothing
     * when there is none.
     */
    public static void updateCache(Context context, String id, String divcol, String title, String url, Integer channelId, Long orderTime, Integer urlType) {
        CacheManager.CacheListener cacheManager = UrlRouter.cacheManager;
        if (cacheManager != null) {
            cacheManager.updateCache(context, id, divcol, title, url, channelId, orderTime, urlType);
        }
    }

    public static void openMeeting(Context context, String meetingId, String authKey, String extra, int appId) {
        ScanHelper.ScanListener scanHandler = UrlRouter.scanHandler;
        if (scanHandler != null) {
            scanHandler.onMeeting(context, meetingId, authKey, extra, appId);
        }
    }

    public static void openUrlWithTitle(String url, Context context, String title) {
        // Null or empty URLs are ignored; a blank URL is trimmed to empty and falls through to the
        // ACTION_VIEW branch.
        if (url == null || "".equals(url)) {
            return;
        }
        url = url.trim();
        if (url.startsWith("http") || url.startsWith("https")) {
            // An indexOf above 0 needs the marker after position 0, which any URL starting with
            // http meets. The live studio test runs before the gridfront test, so a URL containing
            // both opens the live studio.
            if (url.indexOf("lib/Livestudio/index3.html") > 0) {
                openLiveStudio(context);
                return;
            } else if (url.contains("gridfront")) {
                openGridFront(context, url, title);
                return;
            } else if (!url.contains("pages/yingkou-rms/front/#/") && !url.contains("pages/yingkou-shop-app/index.html#/")) {
                openWebPage(context, url, title);
                return;
            } else {
                openAppPage(context, url, title);
                return;
            }
        } else if (url.startsWith("bdyProgram")) {
            url = url.replace("bdyProgram", "https");
            openExternalUrl(context, url, title);
            return;
        } else if (url.contains("wxMiniProgram")) {
            // A missing gh_id or path becomes an empty string, since getQueryParam never returns
            // null.
            String gh_id = getQueryParam(url, "gh_id");
            String path = getQueryParam(url, "path");
            new MiniProgramLauncher(context).launch(gh_id, path);
        } else if (url.startsWith("bdy://")) {
            openDeepLink(url, context);
            return;
        } else { //其他跳转方式
            if (!url.startsWith("bdyPackage:")) {
                try {
                    // Any other scheme goes to the system as ACTION_VIEW. NEW_TASK lets an
                    // application Context start it, and any exception from parsing or starting is
                    // caught and printed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The text after the first colon, up to any second colon, is the package name; for
                // example, bdyPackage:a.b.c gives a.b.c.
                String packageName = url.split(":")[1];
                try {
                    //判断手机中是否安装该应用，如果安装处理
                    PackageManager packageManager = context.getPackageManager();
                    // getLaunchIntentForPackage returns null when the package has no launch
                    // intent; any exception in this block shows the not-installed toast.
                    Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("您所打开的第三方App未安装！");
                }
            }
        }

    }

    /**
     * Forwards a user id to the tab listener's onTab.
     */
    public static void openTab(Context context, String userId) {
        TabNavigator.NavigationListener tabListener = UrlRouter.tabListener;
        if (tabListener != null) {
            tabListener.onTab(context, userId);
        }

    }

    /**
     * Forwards a tab index to onTabIndex; openMessagePage uses index 7.
     */
    public static void openTabIndex(Context context, int tab) {
        TabNavigator.NavigationListener tabListener = UrlRouter.tabListener;
        if (tabListener != null) {
            tabListener.onTabIndex(context, tab);
        }
    }

    public static void openSubject(int id, Context context) {
        StatisticsTracker.StatisticsListener statisTracker = UrlRouter.statisTracker;
        if (statisTracker != null) {
            statisTracker.onSubject(id, context);
        }
    }

    /**
     * Forwards the video URL and caption to the activity listener's onInviteSubject.
     */
    public static void openSubjectPage(Context context, String videoUrl, String caption) {
        ActivityTracker.ActivityListener activityListener = UrlRouter.activityListener;
        if (activityListener != null) {
            activityListener.onInviteSubject(context, videoUrl, caption);
        }
    }

    /**
     * Forwards the boxed id to onAlbum unchanged, without unboxing it here.
     */
    public static void openAlbum(Integer id, Context context) {
        StatisticsTracker.StatisticsListener statisTracker = UrlRouter.statisTracker;
        if (statisTracker != null) {
            statisTracker.onAlbum(id, context);
        }
    }

    public static void openPageSzln(int id, Context context) {
        StatisticsTracker.StatisticsListener statisTracker = UrlRouter.statisTracker;
        if (statisTracker != null) {
            statisTracker.onPageSzln(id, context);
        }
    }

    public static void openPageSzlnGg(int id, Context context) {
        StatisticsTracker.StatisticsListener statisTracker = UrlRouter.statisTracker;
        if (statisTracker != null) {
            statisTracker.onPageSzlnGg(id, context);
        }
    }

    /**
     * Forwards the id and type to the statistics listener's onDetailPage.
     */
    public static void openDetailPage(Context context, int id, int type) {
        StatisticsTracker.StatisticsListener statisTracker = UrlRouter.statisTracker;
        if (statisTracker != null) {
            statisTracker.onDetailPage(context, id, type);
        }
    }

    /**
     * Calls onCircleHome; openCircleHome calls onSettings instead.
     */
    public static void openHomeTab(Context context) {
        ActivityTracker.ActivityListener activityListener = UrlRouter.activityListener;
        if (activityListener != null) {
            activityListener.onCircleHome(context);
        }
    }

    /**
     * The circle tab's publish sheet: 0 picks pictures from the album, 1 shoots a video.
     */
    public static void openPlaceholder(Context context, int option) {
        // Option 0 maps to 6 and every other value maps to 2; screen lets a non-Activity context
        // start the screen.
        SendActivity.startSendActivity(screen(context), null, option == 0 ? 6 : 2);
    }

    /**
     * Forwards to the tab listener's onTabHome.
     */
    public static void openTabHome(Context context) {
        TabNavigator.NavigationListener tabListener = UrlRouter.tabListener;
        if (tabListener != null) {
            tabListener.onTabHome(context);
        }
    }

    public static void openChannel(int id, Context context) {
        StatisticsTracker.StatisticsListener statisTracker = UrlRouter.statisTracker;
        if (statisTracker != null) {
            statisTracker.onChannel(id, context);
        }
    }

    /**
     * Forwards the tab name and index to the push listener's onEventTab.
     */
    public static void openEventTab(Context context, String tab, int index) {
        PushNotifier.PushListener pushListener = UrlRouter.pushListener;
        if (pushListener != null) {
            pushListener.onEventTab(context, tab, index);
        }
    }

    /**
     * Forwards all six values to onArticle without applying any defaults here.
     */
    public static void openArticle(String id, String divcol, int type, String url, int channelId, Context context) {
        StatisticsTracker.StatisticsListener statisTracker = UrlRouter.statisTracker;
        if (statisTracker != null) {
            statisTracker.onArticle(id, divcol, type, url, channelId, context);
        }
    }

    /**
     * Calls the statistics listener's onShare with the id and title.
     */
    public static void openShareSheet(Context context, int id, String title) {
        StatisticsTracker.StatisticsListener statisTracker = UrlRouter.statisTracker;
        if (statisTracker != null) {
            statisTracker.onShare(context, id, title);
        }
    }

    public static void openDeepLink(String url, Context context) {
        String path;
        String id;
        String divcol;
        String type;
        String stream;
        String sel;
        String channelId2;
        // These are reused as the parsed int results for several cases, so each case that needs a
        // start other than 0 sets its own.
        int msgType = 0;
        int channelType = 0;

        String uri = url.split("//")[1];
        path = uri.split("\\?")[0];

        // Read for every path; absent keys give empty strings, never null.
        id = getQueryParam(url, "id");
        divcol = getQueryParam(url, "divcol");
        switch (path) {
            case "article":
                channelType = 1;
                try {
                    type = getQueryParam(url, "type");
                    if (type != null) {
                        channelType = Integer.parseInt(type);
                    }
                } catch (Exception e) {

                }
                // Article links pass no url and channel id -1.
                openArticle(id, divcol, channelType, null, -1, context);
                break;
            case "page_szln":
                // Declared once and reused by later cases, since all cases share the switch's
                // scope.
                int stationId;
                try {
                    stationId = Integer.parseInt(id);
                } catch (Exception e) {
                    return;
                }
                openPageSzln(stationId, context);
                break;
            case "meeting":
                // Meeting links pass only the id: authKey and extra are null, and appId is 1.
                openMeeting(context, id, null, null, 1);
                break;
            case "conference":
                // Conference links go to the message listener's onMessage.
                openConference(context, id);
                break;
            case "page_szln_gg":
                try {
                    stationId = Integer.parseInt(id);
                } catch (Exception e) {
                    return;
                }
                openPageSzlnGg(stationId, context);
                break;
            case "page":
                try {
                    stationId = Integer.parseInt(id);
                } catch (Exception e) {
                    return;
                }
                openPage(stationId, context);
                break;
            case "album":
                try {
                    stationId = Integer.parseInt(id);
                } catch (Exception e) {
                    return;
                }
                openAlbum(stationId, context);
                break;
            case "subject":
                try {
                    stationId = Integer.parseInt(id);
                } catch (Exception e) {
                    return;
                }
                openSubject(stationId, context);
                break;
            case "livePush":
                // Stream and rate start at 0 and are parsed in one try, so a bad stream also skips
                // rate. For example, stream=x&rate=5 gives 0 and 0, while stream=2&rate=5 gives 2
                // and 5.
                stream = getQueryParam(url, "stream");
                String rate = getQueryParam(url, "rate");
                try {
                    if (stream != null) {
                        msgType = Integer.parseInt(stream);
                    }
                    if (rate != null) {
                        channelType = Integer.parseInt(rate);
                    }
                } catch (Exception e) {
                }
                openLivePush(context, id, msgType, channelType);
                break;
            case "channel":
                try {
                    stationId = Integer.parseInt(id);
                } catch (Exception e) {
                    return;
                }
                openChannel(stationId, context);
                break;
            case "invite":
                openInvite(context);
                break;
            case "cycle":
                // The style is passed as text, empty when absent.
                String style = getQueryParam(url, "style");
                openEventDetail(context, id, style);
                break;
            case "wlarticle":
                try {
                    type = getQueryParam(url, "type");
                    if (type != null) {
                        channelType = Integer.parseInt(type);
                    }
                } catch (Exception e) {

                }
                openWlArticle(context, channelType);
                break;
            case "main":
                type = getQueryParam(url, "tab");
                channelId2 = getQueryParam(url, "type");
                sel = getQueryParam(url, "sel");
                msgType = 1;
                channelType = -1;
                boolean standalone = true;
                // A bad tab skips sel and type; a bad sel skips type.
                try {
                    if (type != null) {
                        msgType = Integer.parseInt(type);
                    }
                    if (sel != null) {
                        channelType = Integer.parseInt(sel);
                    }
                    standalone = !"0".equals(channelId2);
                } catch (Exception e) {
                }
                openMain(context, msgType, standalone, channelType);
                break;
            case "cycleart":
                // The id, divcol, type and circleId go to onEventList as text, each empty when
                // absent.
                type = getQueryParam(url, "type");
                channelId2 = getQueryParam(url, "circleId");
                openEventList(context, id, divcol, type, channelId2);
                break;
            case "wlcircle":
                openWlArticle(context, 3);
                break;
            case "circleRegionMain":
                // The region id is passed as text to the shortcut listener's onCircleRegion.
                openCircleRegion(context, id);
                break;
            case "circleVideoPlay":
                openCircleVideo(context, id, divcol);
                break;
            case "circleLivePre":
                openCircleLivePre(context, id);
                break;
            case "circleLive":
                openCircleLive(context, id);
                break;
            case "circleSubject":
                // Non-numeric ids are dropped inside openCircleSubject.
                openCircleSubject(context, id);
                break;
        }
    }

    /**
     * A circle post's video (bdy://circleVideoPlay?id&divcol): the circle's video screen at that post.
     */
    public static void openCircleVideo(Context context, String id, String divcol) {
        // screen adds NEW_TASK when the context is not an Activity.
        CircleVideoActivity.start(screen(context), id, divcol);
    }

    /**
     * Forwards the circle id and style to the push listener's onEventDetail.
     */
    public static void openEventDetail(Context context, String circleId, String style) {
        PushNotifier.PushListener pushListener = UrlRouter.pushListener;
        if (pushListener != null) {
            pushListener.onEventDetail(context, circleId, style);
        }
    }

    /**
     * A circle's subject (bdy://circleSubject?id): the subject page.
     */
    public static void openCircleSubject(Context context, String id) {
        // Only NumberFormatException is caught; a non-numeric or empty id opens nothing.
        try {
            openSubject(Integer.parseInt(id), context);
        } catch (NumberFormatException e) {
        }
    }

    public static void openCirclePage(Context context, String s1) {
    }

    /**
     * A circle's live room (bdy://circleLive?id): the live room's page, as its shares link it.
     */
    public static void openCircleLive(Context context, String domainId) {
        // The domain id is appended as is, without encoding. The path names index2, not the index3
        // that selects the live studio. openUrlWithTitle therefore goes on to the gridfront and
        // app-page tests and, when neither matches, opens the page through onOpenWebUrl with a
        // null title.
        openUrl("https://" + NetConfig.getInstance().getHost() + "/lib/Livestudio/index2.html?domainId=" + domainId, context);
    }

    public static void openEmptyPage(Context context) {
    }

    public static void openLivePush(Context context, String id, int stream, int rate) {
        MessageDispatcher.MessageListener messageListener = UrlRouter.messageListener;
        if (messageListener != null) {
            messageListener.onLivePush(context, id, stream, rate);
        }
    }

    public static void openCircleLivePre(Context context, String id) {
    }

    /**
     * Forwards the theme id, divcol, type and circle id to onEventList.
     */
    public static void openEventList(Context context, String themeId, String divcol, String type, String circleId) {
        PushNotifier.PushListener pushListener = UrlRouter.pushListener;
        if (pushListener != null) {
            pushListener.onEventList(context, themeId, divcol, type, circleId);
        }
    }

    public static void openWlArticle(Context context, int type) {
    }

    /**
     * Reached from openUrlWithTitle for http URLs containing gridfront.
     */
    public static void openGridFront(Context context, String url, String title) {
        ShareHelper.ShareListener shareListener = UrlRouter.shareListener;
        if (shareListener != null) {
            shareListener.onGridFront(context, url, title);
        }
    }

    /**
     * Calls the exit listener's onCycleStart; does nothing when there is none.
     */
    public static void notifyCycleStart() {
        ExitHelper.ExitListener exitHandler = UrlRouter.exitHandler;
        if (exitHandler != null) {
            exitHandler.onCycleStart();
        }
    }

    /**
     * When no cache listener is set, a new AccountInfo("", -1) is built on each call, so this path
     * never returns null.
     */
    public static AccountInfo getCacheEntry(Context context) {
        CacheManager.CacheListener cacheManager = UrlRouter.cacheManager;
        if (cacheManager != null) {
            return cacheManager.getCacheEntry(context);
        }
        return new AccountInfo("", -1);
    }

    /**
     * Reached for http URLs containing the index3 live studio path; forwards to the ad listener's
     * onLiveStudio.
     */
    public static void openLiveStudio(Context context) {
        AdLoader.AdListener adListener = UrlRouter.adListener;
        if (adListener != null) {
            adListener.onLiveStudio(context);
        }
    }

    /**
     * Calls openLoginPage, the same call openLogin makes.
     */
    public static void openHome(Context context) {
        AppNavigator.NavigatorListener navigatorHandler = UrlRouter.navigatorHandler;
        if (navigatorHandler != null) {
            navigatorHandler.openLoginPage(context);
        }
    }

    /**
     * Forwards to the navigator's openPhoneEdit.
     */
    public static void openPhoneEdit(Context context) {
        AppNavigator.NavigatorListener navigatorHandler = UrlRouter.navigatorHandler;
        if (navigatorHandler != null) {
            navigatorHandler.openPhoneEdit(context);
        }
    }

    /**
     * Forwards to the navigator's openProfile; openUserInfoEdit uses it.
     */
    public static void openProfile(Context context) {
        AppNavigator.NavigatorListener navigatorHandler = UrlRouter.navigatorHandler;
        if (navigatorHandler != null) {
            navigatorHandler.openProfile(context);
        }
    }

    /**
     * Forwards to the navigator's openPasswordEdit.
     */
    public static void openPassEdit(Context context) {
        AppNavigator.NavigatorListener navigatorHandler = UrlRouter.navigatorHandler;
        if (navigatorHandler != null) {
            navigatorHandler.openPasswordEdit(context);
        }
    }

    /**
     * Forwards to the navigator's openAccountSecurity.
     */
    public static void openAccountPage(Context context) {
        AppNavigator.NavigatorListener navigatorHandler = UrlRouter.navigatorHandler;
        if (navigatorHandler != null) {
            navigatorHandler.openAccountSecurity(context);
        }
    }

    /**
     * Asks the navigator for login on behalf of a fragment; loginFromFragment calls it.
     */
    public static void openFragment(Fragment fragment) {
        AppNavigator.NavigatorListener navigatorHandler = UrlRouter.navigatorHandler;
        if (navigatorHandler != null) {
            navigatorHandler.requestLoginFromFragment(fragment);
        }
    }

    public static void openLogin(Context context) {
        AppNavigator.NavigatorListener navigatorHandler = UrlRouter.navigatorHandler;
        if (navigatorHandler != null) {
            navigatorHandler.openLoginPage(context);
        }
    }

    /**
     * Forwards logout to the navigator; does nothing when there is none.
     */
    public static void logout(Context context) {
        AppNavigator.NavigatorListener navigatorHandler = UrlRouter.navigatorHandler;
        if (navigatorHandler != null) {
            navigatorHandler.logout(context);
        }
    }

    public static void openInvite(Context context) {
        PermissionChecker.PermissionListener permissionListener = UrlRouter.permissionListener;
        if (permissionListener != null) {
            permissionListener.onInvite(context);
        }
    }

    /**
     * Routes the same way as openUrlWithTitle, with a null title.
     */
    public static void openUrl(String url, Context context) {
        openUrlWithTitle(url, context, null);
    }

    /**
     * Calls the activity listener's onSettings; openHomeTab is the method that calls onCircleHome.
     */
    public static void openCircleHome(Context context) {
        ActivityTracker.ActivityListener activityListener = UrlRouter.activityListener;
        if (activityListener != null) {
            activityListener.onSettings(context);
        }
    }

    /**
     * Asks the navigator to request login for this activity; login passes 0 as the int.
     */
    public static void launchActivity(Activity activity, int i) {
        AppNavigator.NavigatorListener navigatorHandler = UrlRouter.navigatorHandler;
        if (navigatorHandler != null) {
            navigatorHandler.requestLogin(activity);
        }
    }

    public static void openMain(Context context, int tab, boolean standalone, int sel) {
        TabNavigator.NavigationListener tabListener = UrlRouter.tabListener;
        if (tabListener != null) {
            tabListener.onMain(context, tab, standalone, sel);
        }
    }

    /**
     * Reached for http URLs containing either app-page path.
     */
    public static void openAppPage(Context context, String url, String title) {
        ShareHelper.ShareListener shareListener = UrlRouter.shareListener;
        if (shareListener != null) {
            shareListener.onAppPage(context, url, title);
        }
    }

    /**
     * Saves the id, url, title and cover through the cache listener.
     */
    public static void saveCache(Context context, String id, String url, String title, String cover) {
        CacheManager.CacheListener cacheManager = UrlRouter.cacheManager;
        if (cacheManager != null) {
            cacheManager.saveCache(context, id, url, title, cover);
        }
    }

    /**
     * Returns 0 when no cache listener was set.
     */
    public static long getCacheSize(Context context) {
        CacheManager.CacheListener cacheManager = UrlRouter.cacheManager;
        if (cacheManager != null) {
            return cacheManager.getCacheSize(context);
        }
        return 0;
    }

    /**
     * Reached for bdyProgram links after their scheme is rewritten to https.
     */
    public static void openExternalUrl(Context context, String url, String title) {
        ShareHelper.ShareListener shareListener = UrlRouter.shareListener;
        if (shareListener != null) {
            shareListener.onOpenExternal(context, url, title);
        }
    }

    /**
     * The default handler for http URLs that match no other marker.
     */
    public static void openWebPage(Context context, String url, String title) {
        ShareHelper.ShareListener shareListener = UrlRouter.shareListener;
        if (shareListener != null) {
            shareListener.onOpenWebUrl(context, url, title);
        }
    }

    public static void openConference(Context context, String id) {
        MessageDispatcher.MessageListener messageListener = UrlRouter.messageListener;
        if (messageListener != null) {
            messageListener.onMessage(context, id);
        }
    }

    /**
     * Forwards the channel id, id and divcol to onNotice.
     */
    public static void openNotice(Context context, int channelId, String id, String divcol) {
        StatisticsTracker.StatisticsListener statisTracker = UrlRouter.statisTracker;
        if (statisTracker != null) {
            statisTracker.onNotice(context, channelId, id, divcol);
        }
    }

    /**
     * Calls the share listener's onHome; openSearchPage also leads here.
     */
    public static void showShareMenu(Context context) {
        ShareHelper.ShareListener shareListener = UrlRouter.shareListener;
        if (shareListener != null) {
            shareListener.onHome(context);
        }
    }

    public static String getQueryParam(String url, String key) {
        String query = url.substring(url.indexOf("?") + 1);
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            if (pair.contains(key)) {
                return pair.replace(key + "=", "");
            }
        }
        return "";
    }

    /**
     * Passes the title and text to the cache listener's storeText.
     */
    public static void storeText(Context context, String title, String text) {
        CacheManager.CacheListener cacheManager = UrlRouter.cacheManager;
        if (cacheManager != null) {
            cacheManager.storeText(context, title, text);
        }
    }

    /**
     * Forwards the record, with its position and live flag, to storeRecord.
     */
    public static void storeRecord(Context context, String id, String url, String title, String cover, long position, boolean live) {
        CacheManager.CacheListener cacheManager = UrlRouter.cacheManager;
        if (cacheManager != null) {
            cacheManager.storeRecord(context, id, url, title, cover, position, live);
        }
    }

    /**
     * Clears through the cache listener; does nothing when there is none.
     */
    public static void clearCache(Context context) {
        CacheManager.CacheListener cacheManager = UrlRouter.cacheManager;
        if (cacheManager != null) {
            cacheManager.clearCache(context);
        }
    }

    /**
     * Saves the entry, with its url type, through saveCacheEntry.
     */
    public static void saveCacheEntry(Context context, String id, String divcol, String title, String url, Integer urlType) {
        CacheManager.CacheListener cacheManager = UrlRouter.cacheManager;
        if (cacheManager != null) {
            cacheManager.saveCacheEntry(context, id, divcol, title, url, urlType);
        }
    }

    public static void openCircleRegion(Context context, String regionId) {
        ShortcutHelper.ShortcutListener shortcutHandler = UrlRouter.shortcutHandler;
        if (shortcutHandler != null) {
            shortcutHandler.onCircleRegion(context, regionId);
        }
    }


    // The screens that web pages open through the JS bridge (JsBridge), each by the route its name
    // says.

    public static void openMySetting(Context context) {
        // Starts the settings screen by class name, resolved in the context's own package.
        // NEW_TASK is added for non-Activity contexts, because Android needs it to start an
        // activity from outside one.
        Intent intent = new Intent().setClassName(context, "com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.activity.MySettingActivity");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The profile editor.
     */
    public static void openUserInfoEdit(Context context) {
        // Goes through the navigator's openProfile.
        openProfile(context);
    }

    /**
     * The messages tab (7) of the main screen.
     */
    public static void openMessagePage(Context context) {
        openTabIndex(context, 7);
    }

    /**
     * The circle tab (6) of the main screen, on its tab sel.
     */
    public static void openCircleMain(Context context, int sel) {
        // Standalone is always true here.
        openMain(context, 6, true, sel);
    }

    /**
     * Same as openUrl: routes the link with a null title.
     */
    public static void openLink(String url, Context context) {
        openUrl(url, context);
    }

    /**
     * Calls showShareMenu, which invokes the share listener's onHome.
     */
    public static void openSearchPage(Context context) {
        showShareMenu(context);
    }

    /**
     * Passes 0 as launchActivity's int.
     */
    public static void login(Activity activity) {
        launchActivity(activity, 0);
    }

    /**
     * Delegates to openFragment.
     */
    public static void loginFromFragment(Fragment fragment) {
        openFragment(fragment);
    }

    /**
     * A link from a notification comes with the application's context: its screen opens in a new
     * task.
     */
    public static Context screen(Context context) {
        // An Activity is returned unchanged. Any other context is wrapped so that each
        // startActivity(Intent) adds NEW_TASK to the caller's intent before starting. Only that
        // one-argument overload is overridden.
        if (context instanceof Activity) {
            return context;
        }
        return new ContextWrapper(context) {
            @Override
            public void startActivity(Intent intent) {
                super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
    }
}
