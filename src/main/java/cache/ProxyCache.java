/*
 * Wraps one broadcast receiver for the system volume-change action. The registered flag guards
 * register and unregister, so repeated calls do nothing. Each received broadcast reads the current
 * music-stream volume and passes it to the listener set through setListener.
 */
package cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

/**
 * Watches the media volume while a player plays and hands each new volume to the player, so a
 * muted player follows the volume keys again.
 */
public class ProxyCache {

    public interface CacheListener {
        void onVolumeChanged(int volume);
    }

    public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    private final Context context;
    private CacheListener listener;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Broadcasts that arrive before a listener is set are dropped.
            if (!VOLUME_CHANGED_ACTION.equals(intent.getAction()) || listener == null) {
                return;
            }
            // The stored application context is used here rather than the receiver's own context
            // argument.
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                listener.onVolumeChanged(am.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
        }
    };

    public ProxyCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

    public void register() {
        if (!registered) {
            IntentFilter filter = new IntentFilter(VOLUME_CHANGED_ACTION);
            // From Android 13 an export flag is required. RECEIVER_NOT_EXPORTED still lets
            // broadcasts sent by the system through.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            registered = true;
        }
    }

    public void unregister() {
        // Without this check, a second unregister would throw IllegalArgumentException for a
        // receiver that is not registered.
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
