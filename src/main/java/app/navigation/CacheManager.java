/*
 * Lazily created singleton that holds the CacheListener, which performs the cache and saved-record
 * operations through a Context. UrlRouter keeps the listener it finds at class initialization in a
 * final field and wraps each method, so setListener must come first.
 */
package app.navigation;

import android.content.Context;

import account.AccountInfo;

public class CacheManager {
    public static CacheManager instance;
    public CacheListener listener;

    public interface CacheListener {
        void clearCache(Context context);

        void updateCache(Context context, String id, String divcol, String title, String url, Integer channelId, Long orderTime, Integer urlType);

        /**
         * UrlRouter returns new AccountInfo("", -1) instead when no listener was set.
         */
        AccountInfo getCacheEntry(Context context);

        void saveCache(Context context, String id, String url, String title, String cover);

        /**
         * UrlRouter reports 0 when no listener was set.
         */
        long getCacheSize(Context context);

        void saveCacheEntry(Context context, String id, String divcol, String title, String url, Integer urlType);

        void storeText(Context context, String title, String text);

        void storeRecord(Context context, String id, String url, String title, String cover, long position, boolean live);
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public CacheListener getListener() {
        return listener;
    }

    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

}
