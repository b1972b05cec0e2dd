/*
 * A lazily made singleton that keeps only the application context, so holding it does not pin an
 * activity. setEnabled calls enable or disable on the push agent for that context and passes the
 * callback straight through.
 */
package push;

import android.content.Context;

import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushSettingCallback;

/**
 * Switches the push service on or off; the callback hears whether the switch took.
 */
public class PushManager {
    public static PushManager instance;

    public final Context context;

    public PushManager(Context context) {
        this.context = context;
    }

    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setEnabled(boolean enabled, UPushSettingCallback callback) {
        if (enabled) {
            PushAgent.getInstance(context).enable(callback);
        } else {
            PushAgent.getInstance(context).disable(callback);
        }
    }
}
