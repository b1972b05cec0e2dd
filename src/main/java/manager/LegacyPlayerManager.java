/*
 * Keeps a registry of managers by tag, each wrapping an AbstractPlayer backend set from outside.
 * Commands such as start, pause and seekTo go straight to the backend when one is set. The backend
 * reports back through setState and through the Listener and Callback objects taken from this
 * manager, which forward to the progress listener. setState records the state, stops or restarts
 * the half-second progress loop and posts the matching state-listener call to the main thread.
 * releasePlayer drops the backend and returns to IDLE, while reset only stops it.
 */
package manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import listener.PlayerStateListener;
import listener.ProgressListener;
import listener.ReloadCallback;
import player.AbstractPlayer;

/**
 * One headless player per tag (audio, background play): the same backends as PlayerManager, with
 * their state, progress and reload requests handed to listeners instead of a VideoView.
 */
public class LegacyPlayerManager {

    public enum HolderState {
        IDLE, PREPARING, PREPARED, PLAYING, PAUSED, PLAYBACK_COMPLETED, ERROR
    }

    /** What ExoPlayerAdapter and MediaPlayerEngine report besides their state. */
    public interface Listener {
        void onBufferingUpdate(int percent);

        void onInfo(int what, int extra);

        void onSeekComplete();
    }

    /** What LiveShiftPlayer reports besides its state. */
    public interface Callback {
        void onBufferedPosition(int position);

        void onProgress(int percent, long position, long duration);

        void onSeekComplete();
    }

    /**
     * Guarded by synchronizing on the map itself in getInstance and destroy, since a HashMap alone
     * isn't thread-safe.
     */
    private static final Map<String, LegacyPlayerManager> MANAGERS = new HashMap<>();
    /**
     * Milliseconds between progress reports while PLAYING, so two per second.
     */
    public static final long PROGRESS_INTERVAL = 500;

    public final String tag;
    /**
     * Bound to the main looper, so the progress loop and state-listener calls run on the main
     * thread whatever thread setState is called from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AbstractPlayer player;
    private HolderState state = HolderState.IDLE;
    private boolean debug;
    private boolean looping;
    private boolean muted;
    private boolean playWhenReady = true;
    private PlayerStateListener stateListener;
    private ProgressListener progressListener;
    private ReloadCallback reloadCallback;

    private final Listener listener = new Listener() {
        @Override
        public void onBufferingUpdate(int percent) {
            if (progressListener != null) {
                progressListener.bufferUpdate(percent);
            }
        }

        @Override
        public void onInfo(int what, int extra) {
            if (progressListener != null) {
                progressListener.info(what, extra);
            }
        }

        @Override
        public void onSeekComplete() {
            if (progressListener != null) {
                progressListener.onSeekComplete();
            }
        }
    };

    private final Callback callback = new Callback() {
        @Override
        public void onBufferedPosition(int position) {
            if (progressListener != null) {
                progressListener.bufferUpdate(position);
            }
        }

        @Override
        public void onProgress(int percent, long position, long duration) {
            if (progressListener != null) {
                progressListener.progress(percent, position, duration);
            }
        }

        @Override
        public void onSeekComplete() {
            listener.onSeekComplete();
        }
    };

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The loop ends itself once the state leaves PLAYING or the backend is gone, even if a
            // posted run is still pending.
            if (state != HolderState.PLAYING || player == null) {
                return;
            }
            if (progressListener != null) {
                progressListener.progress(0, player.getPosition(), player.getDuration());
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public LegacyPlayerManager(String tag) {
        this.tag = tag;
    }

    /**
     * Returns the single manager for a tag, creating it on first use; calling the public
     * constructor directly bypasses this registry.
     */
    public static LegacyPlayerManager getInstance(String tag) {
        synchronized (MANAGERS) {
            LegacyPlayerManager manager = MANAGERS.get(tag);
            if (manager == null) {
                manager = new LegacyPlayerManager(tag);
                MANAGERS.put(tag, manager);
            }
            return manager;
        }
    }

    /**
     * Removes the manager under the lock but releases its backend outside it; a later getInstance
     * with the same tag gets a fresh manager.
     */
    public static void destroy(String tag, Context context) {
        LegacyPlayerManager manager;
        synchronized (MANAGERS) {
            manager = MANAGERS.remove(tag);
        }
        if (manager != null) {
            manager.releasePlayer();
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setPlayerAdapter(AbstractPlayer player) {
        this.player = player;
    }

    public AbstractPlayer getPlayerAdapter() {
        return player;
    }

    public void setOnStateListener(PlayerStateListener listener) {
        this.stateListener = listener;
    }

    public void setOnProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setOnReloadListener(ReloadCallback callback) {
        this.reloadCallback = callback;
    }

    public Listener getListener() {
        return listener;
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Without a backend, the source and options are dropped silently, so setPlayerAdapter has to
     * come first.
     */
    public void setDataSource(Object source, Map options) {
        if (player != null) {
            player.setSource(source);
            player.setOptions(options);
        }
    }

    public void prepare() {
        if (player != null) {
            player.prepare();
        }
    }

    public void start() {
        playWhenReady = true;
        if (player != null) {
            player.start();
        }
    }

    public void resume() {
        // Only PAUSED or PREPARED lead to start; in any other state, such as PLAYING or IDLE, the
        // call does nothing.
        if (state == HolderState.PAUSED || state == HolderState.PREPARED) {
            start();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (player != null) {
            player.pause();
        }
    }

    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    /**
     * Stops the backend and goes back to IDLE; the backend stays for the next source.
     */
    public void reset() {
        releaseCore(true);
    }

    /**
     * Cancels the progress loop before stopping, so no further progress is reported; resetState is
     * handed to the backend's stop.
     */
    public void releaseCore(boolean resetState) {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.stop(resetState);
        }
    }

    public void releasePlayer() {
        releaseCore(true);
        // Unlike reset, this drops the backend reference, so later commands do nothing until
        // setPlayerAdapter is called again.
        player = null;
        state = HolderState.IDLE;
    }

    /**
     * Stores the backend's state and tells the state listener on the main thread.
     */
    public void setState(final HolderState newState) {
        state = newState;
        // Every state change removes any pending progress run; only a move to PLAYING posts a new
        // one, so progress reports stop in every other state.
        handler.removeCallbacks(progressTask);
        if (newState == HolderState.PLAYING) {
            handler.post(progressTask);
        }
        // The listener call is posted rather than made inline, so it runs on the main thread after
        // work already queued there; IDLE and PREPARING have no listener call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener == null) {
                    return;
                }
                if (newState == HolderState.PLAYING) {
                    stateListener.start();
                } else if (newState == HolderState.PAUSED) {
                    stateListener.pause();
                } else if (newState == HolderState.PLAYBACK_COMPLETED) {
                    stateListener.complete();
                } else if (newState == HolderState.ERROR) {
                    stateListener.error();
                } else if (newState == HolderState.PREPARED) {
                    stateListener.prepared();
                }
            }
        });
    }

    public HolderState getPlayState() {
        return state;
    }

    /**
     * The backend is prepared: its PREPARED state has told the listener, which decides whether to
     * start.
     */
    public void onPrepared() {
    }

    public void retry() {
        // A retry needs both a backend and a source; it stops without resetting the state and then
        // prepares again.
        if (player != null && player.getSource() != null) {
            player.stop(false);
            player.prepare();
        }
    }

    /**
     * A registered reload callback replaces the plain retry completely; only without one is the
     * same source prepared again.
     */
    public void refreshSource() {
        if (reloadCallback != null) {
            reloadCallback.reload();
        } else {
            retry();
        }
    }

    public void setLooping(boolean looping) {
        // Stored even without a backend so that isLooping reports it, but only a backend already
        // set receives it.
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public boolean isLooping() {
        return looping;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isPlayWhenReady() {
        return playWhenReady;
    }
}
