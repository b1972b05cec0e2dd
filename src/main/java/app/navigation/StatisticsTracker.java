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
        void onNotice(Context context, int channelId, String id, String divcol);

        void onSubject(int id, Context context);

        void onArticle(String id, String divcol, int type, String url, int channelId, Context context);

        void onShare(Context context, int id, String title);

        void onPageSzln(int id, Context context);

        void onPageSzlnGg(int id, Context context);

        void onDetailPage(Context context, int id, int type);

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
