/*
 * Lazily created singleton that holds one AdListener, which loads an ad by id with a five-string
 * callback and opens the live studio. UrlRouter reads the listener once, when its class
 * initializes, so the listener must be set before that.
 */
package app.navigation;

import android.content.Context;

public class AdLoader {
    public static AdLoader instance;
    public AdListener listener;

    public interface AdCallback {
        void onAdCallback(String s1, String s2, String s3, String s4, String s5);
    }

    public interface AdListener {
        void loadAd(Context context, String id, AdCallback callback);

        void onLiveStudio(Context context);
    }

    public static AdLoader getInstance() {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }

    public AdListener getListener() {
        return listener;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }
}
