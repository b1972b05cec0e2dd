package app.navigation;

import android.content.Context;

/**
 * Lazily created holder for one StatisticsListener. UrlRouter reads the listener once when it
 * loads, so a listener set later never reaches it.
 */
public class StatisticsTracker {
    public static StatisticsTracker instance;
    public StatisticsListener listener;

    public interface StatisticsListener {
        void onNotice(Context context, int id, String title, String payload);

        void onSubject(int id, Context context);

        void onArticle(String id, String title, int channelId, String circleId, int type, Context context);

        void onShare(Context context, int shareType, String url);

        void onPageSzln(int id, Context context);

        void onPageSzlnGg(int id, Context context);

        void onDetailPage(Context context, int id, int channelId);

        void onAlbum(Integer id, Context context);

        void onChannel(int id, Context context);
    }

    public static StatisticsTracker getInstance() {
        if (instance == null) {
            instance = new StatisticsTracker();
        }
        return instance;
    }

    public StatisticsListener getListener() {
        return listener;
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setListener(StatisticsListener listener) {
        this.listener = listener;
    }
}
