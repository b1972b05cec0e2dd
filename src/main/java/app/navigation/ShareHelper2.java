/*
 * Lazily created singleton that keeps one ShareListener. getListener returns null until
 * setListener has run.
 */
package app.navigation;

import android.content.Context;

/**
 * Holder for one ShareListener: where the web pages' message list link goes.
 */
public class ShareHelper2 {

    public ShareHelper2() {}

    public static ShareHelper2 instance;

    public static ShareHelper2 getInstance() {
        if(instance == null) instance = new ShareHelper2();
        return instance;
    }

    /**
     * Public, so it can be read or replaced without going through the accessors.
     */
    public ShareListener listener;

    public ShareListener getListener() {
        return listener;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public interface ShareListener {

        void onMessageList(Context context);
    }
}
