package events;

import android.content.Context;
import android.text.TextUtils;

import app.navigation.UrlRouter;

/**
 * Opens what a link from outside the app names by type and id (a notification, a web page), the
 * same way as the app's own bdy:// links: type "article" and id 3 opens bdy://article?id=3.
 */
public class EventRouter {

    public static void open(Context context, String type, String id) {
        // A null or empty type opens nothing.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        UrlRouter.openUrl("bdy://" + type + "?id=" + (id == null ? "" : id), context);
    }
}
