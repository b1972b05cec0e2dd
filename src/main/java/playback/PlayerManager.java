/*
 * Keeps a registry of managers keyed by tag, so every part of a screen reaches the same player
 * through its tag. Each manager wraps one AbstractPlayer and one current VideoView. open feeds a
 * source to the backend and binds the view's surface. setState records what the backend reports,
 * pushes it to the view's panel on the main thread, and starts or stops a self-repeating progress
 * task. The static release also removes the tag, so a later getInstance builds a new manager.
 */
package playback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import com.aliyun.player.bean.InfoBean;
import com.selveno.bdplayer.view.VideoView;

import java.util.HashMap;
import java.util.Map;

import app.player.orientation.OrientationController;
import display.ScaleType;
import listener.ReloadCallback;
import listener.VideoSizeChangedListener;
import player.AbstractPlayer;

/**
 * One player per tag. It holds the player backend (ExoPlayerAdapter, LiveShiftPlayer or
 * MediaPlayerEngine), the VideoView that currently shows it (the small view, or its full-screen
 * copy), and the state the backends report; each state change is handed to that view's control
 * panel. The same instance is reached under several names (getInstance, get, of, forTag,
 * getPlayer, getManager).
 */
public class PlayerManager {

    /**
     * LOADING differs from PREPARING: pause acts on both, but isActive counts only PREPARING.
     */
    public enum PlayerState {
        IDLE, PREPARING, PREPARED, PLAYING, PAUSED, PLAYBACK_COMPLETED, ERROR, LOADING
    }

    /**
     * What the backends report besides their state. The current VideoView listens.
     */
    public interface PlayerListener {
        void onBufferingUpdate(int percent);

        void onInfo(InfoBean infoBean);

        void onInfo(int what, int extra);

        void onSeekComplete();
    }

    /**
     * Guarded by synchronizing on the map itself; entries stay until the static release removes
     * them.
     */
    private static final Map<String, PlayerManager> MANAGERS = new HashMap<>();

    /** Progress is handed to the panel this often while playing, in ms. */
    public static final long PROGRESS_INTERVAL = 500;

    public final String tag;
    /**
     * Bound to the main looper, so progress and state posts always run on the UI thread, whatever
     * thread the backend reports from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AbstractPlayer player;
    private VideoView videoView;
    private PlayerState state = PlayerState.IDLE;
    private boolean autoPlay = true;
    /**
     * Read by onPrepared to decide whether to start; start sets it and pause clears it.
     */
    private boolean playWhenReady = true;
    private boolean looping;
    /**
     * Kept here so open can reapply it to each newly prepared source.
     */
    private boolean muted;
    /**
     * The last value given to setBufferPercent, sent with each progress tick.
     */
    private int bufferPercent;
    /**
     * The last size the backend reported; 0x0 until the first onVideoSizeChanged.
     */
    private int videoWidth;
    private int videoHeight;
    private ScaleType scaleType = ScaleType.DEFAULT;
    private ReloadCallback reloadCallback;
    private VideoSizeChangedListener videoSizeChangedListener;
    /**
     * Stored so setVideoView can start the sensor controller lazily once a view exists.
     */
    private OrientationController.OrientationListener orientationListener;
    private OrientationController orientationController;
    /**
     * At most one registration at a time; setAutoManageLifecycle removes the old one before adding
     * a new one.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task stops rescheduling itself as soon as the state leaves PLAYING or the
            // backend is gone.
            if (state != PlayerState.PLAYING || player == null) {
                return;
            }
            if (videoView != null && videoView.getControlPanel() != null) {
                videoView.getControlPanel().onProgressUpdate(bufferPercent, player.getPosition(), player.getDuration());
            }
            // Reposting itself makes a loop: 3 s of PLAYING gives 7 reports, at 0, 500, ..., 3000
            // ms.
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    /**
     * One reusable Runnable; notifyState reads the state when it runs, so several posts from
     * background updates all show the latest state.
     */
    private final Runnable stateTask = new Runnable() {
        @Override
        public void run() {
            notifyState();
        }
    };

    public PlayerManager(String tag) {
        this.tag = tag;
    }

    public static PlayerManager getInstance(String tag) {
        // The check and insert happen under the lock, so two threads asking for a new tag get the
        // same manager.
        synchronized (MANAGERS) {
            PlayerManager manager = MANAGERS.get(tag);
            if (manager == null) {
                manager = new PlayerManager(tag);
                MANAGERS.put(tag, manager);
            }
            return manager;
        }
    }

    /**
     * Stops and drops the player under tag; the next getInstance starts afresh.
     */
    public static void release(String tag, Context context) {
        PlayerManager manager;
        synchronized (MANAGERS) {
            // Removed under the lock but released outside it, so the backend's stop runs without
            // holding the registry lock.
            manager = MANAGERS.remove(tag);
        }
        if (manager != null) {
            manager.release();
            // With the view reference dropped, any later notifyState on this detached manager does
            // nothing.
            manager.videoView = null;
        }
    }

    public void destroy(Context context) {
        // Goes through the static release, so getInstance(tag) afterwards returns a different
        // object.
        release(tag, context);
    }

    public static void restore(String tag, Context context) {
        // Unlike release, keeps the manager and its backend, and creates a manager if the tag had
        // none.
        getInstance(tag).reset();
    }

    // ---- the backend

    public void setPlayer(AbstractPlayer player) {
        // The replaced backend is stopped, not released; setting the same backend again leaves it
        // untouched.
        if (this.player != null && this.player != player) {
            this.player.stop(false);
        }
        this.player = player;
    }

    public AbstractPlayer getPlayer() {
        return player;
    }

    /**
     * Hands source to the backend and prepares it for view, which becomes the current view.
     */
    public void open(VideoView view, Object source, Object data, String referrer) {
        // The view is switched even when there is no backend yet, so state updates still go to it.
        setVideoView(view);
        if (player == null) {
            return;
        }
        // Ticks stop before the old source is torn down, so no report reads the position of a
        // stopped backend.
        stopProgressUpdate();
        player.stop(false);
        player.setSource(source);
        // Only a Map of options is passed on; any other data is ignored.
        if (data instanceof Map) {
            player.setOptions((Map) data);
        }
        if (referrer != null) {
            player.setReferrer(referrer);
        }
        player.prepare();
        // Mute is reapplied after prepare, since the setting is kept here and not in the backend's
        // source.
        player.setMuted(muted);
        // Bound again here because setVideoView skips binding when the view is already the current
        // one.
        view.bindSurface();
    }

    public boolean isSource(Object source) {
        // Compared with equals, so an equal URL string counts as the same source; a null source
        // never matches.
        return player != null && source != null && source.equals(player.getSource());
    }

    // ---- the view

    /**
     * Makes view the one the state goes to, and starts the sensor listener the first time a
     * view is set while an orientation listener is registered.
     */
    public void setVideoView(VideoView view) {
        // Setting the current view again changes nothing, not even its surface binding.
        if (view == videoView) {
            return;
        }
        VideoView old = videoView;
        videoView = view;
        if (old != null) {
            // The old view is unbound before the new one binds, keeping at most one view bound.
            old.unbindSurface();
        }
        if (view != null) {
            view.bindSurface();
            // Started once only; later views reuse the controller, which keeps the context of the
            // first view.
            if (orientationListener != null && orientationController == null) {
                orientationController = new OrientationController(tag);
                orientationController.startListening(view.getContext(), orientationListener);
            }
        }
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public VideoView getFullScreenPlayer() {
        // Null unless the current view is in FULLSCREEN mode.
        return videoView != null && videoView.getWindowType() == VideoView.PlayMode.FULLSCREEN ? videoView : null;
    }

    public VideoView getSmallScreenVideoView() {
        // A full-screen copy points back at its small view through getParentVideoView; a small
        // view has none and is returned as is.
        if (videoView != null && videoView.getParentVideoView() != null) {
            return videoView.getParentVideoView();
        }
        return videoView;
    }

    public PlayerListener getListener() {
        // The current VideoView is the listener, so backend events follow whichever view is
        // current; null when there is none.
        return videoView;
    }

    /**
     * Leaves full screen (back to the small view) or the tiny window. Returns false when there
     * was neither, so the caller goes back as usual.
     */
    public boolean handleBackPressed() {
        if (videoView == null) {
            return false;
        }
        // A full-screen view with no parent falls through and returns false, so back then leaves
        // the screen as usual.
        if (videoView.getWindowType() == VideoView.PlayMode.FULLSCREEN && videoView.getParentVideoView() != null) {
            videoView.exitFullScreen();
            return true;
        }
        if (videoView.getWindowType() == VideoView.PlayMode.TINY) {
            videoView.exitTinyWindow();
            return true;
        }
        return false;
    }

    // ---- state

    /**
     * Stores the state the backend reports and shows it on the current view's panel, on the main
     * thread.
     */
    public void setState(PlayerState newState) {
        // The field is written on the calling thread; only the panel update moves to the main
        // thread.
        state = newState;
        if (newState == PlayerState.PLAYING) {
            // Progress ticks run only in PLAYING; every other state cancels pending ticks.
            startProgressUpdate();
        } else {
            stopProgressUpdate();
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyState();
        } else {
            handler.post(stateTask);
        }
    }

    public PlayerState getState() {
        return state;
    }

    private void notifyState() {
        if (videoView == null) {
            return;
        }
        // The screen is kept on only while PLAYING, so paused, completed and error states let it
        // sleep.
        videoView.setKeepScreenOn(state == PlayerState.PLAYING);
        if (videoView.getControlPanel() != null) {
            videoView.getControlPanel().dispatchStateChange();
        }
    }

    public boolean isPlaying() {
        return state == PlayerState.PLAYING;
    }

    /**
     * Loading or playing: a play request then has nothing to do.
     */
    public boolean isActive() {
        // PREPARED and PAUSED are not active, so resume can still start them.
        return state == PlayerState.PREPARING || state == PlayerState.PLAYING;
    }

    /**
     * The backend is prepared; LiveShiftPlayer and MediaPlayerEngine wait for this to start.
     */
    public void onPrepared() {
        // A pause during preparation clears playWhenReady, so the prepared backend then waits for
        // start or resume.
        if (playWhenReady && player != null) {
            player.start();
        }
    }

    public void onVideoSizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        if (videoSizeChangedListener != null) {
            videoSizeChangedListener.onVideoSizeChanged(width, height);
        }
        if (videoView != null) {
            videoView.onVideoSizeChanged(width, height);
        }
    }

    public Size getVideoSize() {
        // 0x0 before the backend reports a size.
        return new Size(videoWidth, videoHeight);
    }

    // ---- commands

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean isPlayWhenReady() {
        return playWhenReady;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void start() {
        // Set even without a backend, so a backend prepared later still starts through onPrepared.
        playWhenReady = true;
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        // Cleared even when nothing gets paused, so a source still preparing will not start by
        // itself.
        playWhenReady = false;
        // Only states in which the backend may be running or about to run are paused; IDLE,
        // PAUSED, PLAYBACK_COMPLETED and ERROR are left alone.
        if (player != null && (state == PlayerState.PLAYING || state == PlayerState.PREPARED
                || state == PlayerState.PREPARING || state == PlayerState.LOADING)) {
            player.pause();
        }
    }

    public void resume() {
        // Example: after pause the state is PAUSED and resume calls start; from PLAYBACK_COMPLETED
        // or ERROR it does nothing.
        if (state == PlayerState.PAUSED || state == PlayerState.PREPARED) {
            start();
        }
    }

    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public long getCurrentPosition() {
        // 0 without a backend, and likewise for the duration below.
        return player == null ? 0 : player.getPosition();
    }

    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public void stop() {
        stopProgressUpdate();
        if (player != null) {
            player.stop(true);
        }
    }

    /**
     * Stops the backend and goes back to IDLE; the backend stays for the next source.
     */
    public void reset() {
        stop();
        if (player != null) {
            // With the source cleared, retry and isSource no longer act on the old source until
            // open sets a new one.
            player.setSource(null);
        }
        // Going through setState also updates the panel and lets the screen sleep.
        setState(PlayerState.IDLE);
    }

    public void release() {
        stop();
        // Unlike reset, the backend is dropped, so setPlayer must be called before the next open
        // does anything.
        player = null;
        // Written directly rather than through setState, so the panel is not told.
        state = PlayerState.IDLE;
        if (orientationController != null) {
            orientationController.stopListening();
            orientationController = null;
        }
    }

    /**
     * Prepares the same source again (used once after a bad HTTP status).
     */
    public void retry() {
        if (player != null && player.getSource() != null) {
            // The current view is kept; only its surface is bound again after prepare.
            player.stop(false);
            player.prepare();
            if (videoView != null) {
                videoView.bindSurface();
            }
        }
    }

    /**
     * The source expired: the screen gets a new one through its reload callback, if it set one.
     */
    public void refreshSource() {
        // Without a reload callback, it falls back to preparing the same source again.
        if (reloadCallback != null) {
            reloadCallback.reload();
        } else {
            retry();
        }
    }

    public void startProgressUpdate() {
        // Removing first keeps a single tick loop even when this is called repeatedly.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    public void stopProgressUpdate() {
        handler.removeCallbacks(progressTask);
    }

    public void onSeekEnd() {
        // After a seek, ticks restart at once, so the panel shows the new position without waiting
        // for the next tick.
        if (state == PlayerState.PLAYING) {
            startProgressUpdate();
        }
    }

    // ---- settings

    public void setMute(boolean muted) {
        this.muted = muted;
        if (player != null) {
            player.setMuted(muted);
        }
    }

    public boolean isMute() {
        return muted;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            // Applied to the current backend only; setPlayer does not pass it on to a backend set
            // later.
            player.setLooping(looping);
        }
    }

    public boolean isLooping() {
        return looping;
    }


    /**
     * With true, the player pauses when the activity of its view pauses and is released when that
     * activity is destroyed.
     */
    public void setAutoManageLifecycle(boolean autoManage) {
        // Returns early unless the current view is attached to an Activity, leaving any earlier
        // registration as it was.
        Activity activity = videoView == null ? null : videoView.getActivity();
        if (activity == null) {
            return;
        }
        if (lifecycleCallbacks != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
        if (!autoManage) {
            return;
        }
        // Only events of the activity that held the view at call time are acted on.
        final Activity owner = activity;
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPaused(Activity a) {
                if (a == owner) {
                    pause();
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == owner) {
                    // Unregistering itself on destroy keeps the Application from holding this
                    // callback, and through it the activity, after it is gone.
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                    lifecycleCallbacks = null;
                    // The static release, so the tag is dropped from the registry too.
                    release(tag, a);
                }
            }

            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        if (videoView != null) {
            // Sending the stored size again makes the view lay out anew under the new scale type.
            videoView.onVideoSizeChanged(videoWidth, videoHeight);
        }
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setReloadCallback(ReloadCallback reloadCallback) {
        this.reloadCallback = reloadCallback;
    }

    public ReloadCallback getReloadCallback() {
        return reloadCallback;
    }

    public void setVideoSizeChangedListener(VideoSizeChangedListener listener) {
        this.videoSizeChangedListener = listener;
    }

    public void setOnOrientationChangeListener(OrientationController.OrientationListener listener) {
        this.orientationListener = listener;
        if (orientationController != null) {
            // If the controller is already running, the new listener goes to it; otherwise it is
            // used when the next view is set.
            orientationController.setOnOrientationChangeListener(listener);
        }
    }

    public void setBufferPercent(int bufferPercent) {
        // Only stored here; it reaches the panel with the next progress tick.
        this.bufferPercent = bufferPercent;
    }
}
