/*
 * Single instance, built on the application context, that drives FloatWindowManager's floating
 * player. Each play method first shows the window and then starts one kind of playback on it. The
 * read methods ask the current player view for its item and position, with fallbacks when no
 * player exists. clearCache stops playback before it dismisses the window.
 */
package tracking;

import android.content.Context;
import android.provider.Settings;

import com.selveno.bdelements.view.floatplayer.FloatPlayerView;

import account.AccountInfo;
import floatwindow.FloatWindowManager;

/**
 * 收听：把资讯音频、广播直播与回放交给悬浮播放窗播放，并告知正在播放什么。Playing needs the
 * floating window permission (isEnabled).
 */
public class Tracker {

    public static Tracker instance;

    public final Context context;

    public static synchronized Tracker getInstance(Context context) {
        if (instance == null) {
            // The application context outlives any screen that asks for the instance.
            instance = new Tracker(context.getApplicationContext());
        }
        return instance;
    }

    private Tracker(Context context) {
        this.context = context;
    }

    public static boolean isEnabled(Context context) {
        // Settings.canDrawOverlays reports whether the app may draw over other apps.
        return Settings.canDrawOverlays(context);
    }

    public final FloatWindowManager window() {
        return FloatWindowManager.getInstance(context);
    }

    /** 正在播放的媒体与状态；没有播放时 id 为空、状态 -1 */
    public AccountInfo getCacheEntry() {
        FloatPlayerView player = window().getPlayerView();
        // With no player view, the result is a placeholder with an empty id and state -1 rather
        // than null.
        return player == null ? new AccountInfo("", -1) : player.getPlaying();
    }

    /** 当前播放位置 */
    public long getCacheSize() {
        FloatPlayerView player = window().getPlayerView();
        // Position 0 when there is no player.
        return player == null ? 0 : player.getPlayTime();
    }

    /** 朗读资讯：audioId 为资讯的语音 */
    public void storeText(String title, String audioId, android.graphics.Bitmap cover) {
        window().show().playWithCover(title, audioId, cover);
    }

    /** 广播回放或直播 */
    public void storeRecord(String id, String url, String title, String cover, long position, boolean live) {
        window().show().playAudioUrl(id, url, title, null, position, false);
    }

    /** 直播流 */
    public void saveCache(String id, String url, String title, String cover) {
        window().show().playAudioUrl(id, url, title, null, 0, false);
    }

    /** 单条资讯音频 */
    public void saveCacheEntry(String id, String columnCode, String title, String url, Integer urlType) {
        window().show().playVideo(id, columnCode, title, url, urlType);
    }

    /** 资讯列表连播：从 position 处的资讯起 */
    public void updateCache(String id, String columnCode, String title, String url, Integer position, Long orderTime, Integer urlType) {
        window().show().playArticleList(id, columnCode, title, url, position, orderTime, urlType);
    }

    /** 停止并关闭悬浮播放窗 */
    public void clearCache() {
        FloatPlayerView player = window().getPlayerView();
        if (player != null) {
            // Playback stops before the window is dismissed, and the window is dismissed even when
            // no player view exists.
            player.stopPlayback();
        }
        window().dismiss();
    }
}
