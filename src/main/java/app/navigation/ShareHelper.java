package app.navigation;

import android.content.Context;

/**
 * Singleton created on first use that holds the ShareListener for web, external, app-page and grid
 * pages and for the home request. UrlRouter.openUrlWithTitle chooses among the first four by the
 * URL's contents, and showShareMenu calls onHome. The listener is read when UrlRouter's class
 * initializes.
 */
public class ShareHelper {
    public static ShareHelper instance;
    public ShareListener listener;

    public interface ShareListener {
        void onOpenWebUrl(Context context, String url, String title);

        void onOpenExternal(Context context, String url, String title);

        void onHome(Context context);

        void onAppPage(Context context, String url, String title);

        void onGridFront(Context context, String url, String title);
    }

    public static ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    public ShareListener getListener() {
        return listener;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }
}
