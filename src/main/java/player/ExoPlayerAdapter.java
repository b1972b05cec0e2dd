/*
 * Wraps an ExoPlayer behind AbstractPlayer and reports its lifecycle to one per-tag state manager,
 * picked by playerType: 0 uses PlayerManager and any other value uses LegacyPlayerManager. prepare
 * builds the player, registers this object as its listener and analytics listener, resolves the
 * URL from getSource(), and loads a MediaSource from MediaSourceFactory with the referer and the
 * cache directory. Player callbacks then drive the manager state: buffering starts a 300 ms timer
 * that reports the buffered percentage, ended and ready set states, and a first error 2004 asks
 * the manager to retry. Most control methods do nothing while player is null, so prepare must run
 * before them, and stop releases the player and cancels the timer.
 */
package player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import cache.ProxyCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import manager.LegacyPlayerManager;
import manager.LegacyPlayerManager.HolderState;
import playback.PlayerManager;
import playback.PlayerManager.PlayerState;

import source.MediaSourceFactory;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

import com.google.android.exoplayer2.video.VideoSize;

public class ExoPlayerAdapter extends AbstractPlayer implements Player.Listener, AnalyticsListener, ProxyCache.CacheListener {
    /**
     * Null before prepare and again after stop; every method here except onVolumeChanged checks it
     * before use.
     */
    public ExoPlayer player;
    public final Context appContext;
    /**
     * Both timer fields are replaced by startProgressTimer and cancelled by cancelTimers, but
     * never set back to null.
     */
    public Timer progressTimer;
    public PositionTask positionTask;
    public final String ownerTag;
    /**
     * Built in the constructor with this object as its listener, registered in prepare,
     * unregistered in stop, and its listener is swapped by setScreenAwake.
     */
    public final ProxyCache noisyHelper;
    /**
     * Stored in the options map under "referer" by prepare and setReferrer, so it may be put there
     * as null if setReferrer was never called.
     */
    public String referer;
    /**
     * Holds 0 or 1: onPlayerError sets it to 1 after the single retry of error 2004 and resets it
     * to 0 on any error it reports.
     */
    public int errorRetries = 0;
    /**
     * 0 selects PlayerManager; every other value selects LegacyPlayerManager in each branch below.
     */
    public int playerType = 0;
    /**
     * Set by prepare and reused by setReferrer when it rebuilds the media source.
     */
    public File cacheDir;
    /**
     * The URL last resolved from getSource() by prepare or setReferrer.
     */
    public String mediaUrl;


    public ExoPlayerAdapter(Context context, String caller) {
        // Defaults to playerType 0, the PlayerManager path.
        this(context,caller,0);
    }

    public ExoPlayerAdapter(Context context, String caller, int type) {
        // The application context is kept for the player, the factories and AudioManager, while
        // ProxyCache gets the context as passed.
        this.appContext = context.getApplicationContext();
        this.ownerTag = caller;
        this.playerType = type;
        noisyHelper = new ProxyCache(context);
        noisyHelper.setListener(this);
    }

    @Override
    public void prepare() {
        // Any exception below, including one thrown after the player is built and listeners are
        // attached, ends in the ERROR state without releasing that player.
        try {
            if (playerType == 0) {
                PlayerManager.getInstance(ownerTag).setState(PlayerState.PREPARING);
            } else {
                LegacyPlayerManager.getInstance(ownerTag).setState(HolderState.PREPARING);
            }

            com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory abtf = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
            // Despite its name, this variable is the track selector, built on the adaptive
            // selection factory.
            DefaultTrackSelector dataSourceFactory = new DefaultTrackSelector(appContext,abtf);

            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(appContext);
            renderersFactory = renderersFactory.setExtensionRendererMode(2);

            // By the DefaultLoadControl.Builder argument order: keep at least 10000 ms and at most
            // 20000 ms buffered, and need 5000 ms buffered to start playing and 5000 ms to resume
            // after a rebuffer.
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setPrioritizeTimeOverSizeThresholds(false).setBufferDurationsMs(10000, 20000, 5000, 5000).build();
            player = new ExoPlayer.Builder(appContext, renderersFactory).setTrackSelector(dataSourceFactory).setLoadControl(loadControl).setBandwidthMeter(new DefaultBandwidthMeter.Builder(appContext).build()).build();
            // Registered both ways: onPlaybackStateChanged comes through Player.Listener, while
            // onPlayerError and onVideoSizeChanged are the AnalyticsListener forms taking
            // EventTime.
            player.addListener(this);
            player.addAnalyticsListener(this);

            noisyHelper.register();

            boolean preparePlayWhenReady;
            boolean prepareLooping;

            if (playerType == 0) {
                if (PlayerManager.getInstance(ownerTag).isMute()) {
                    // The player already exists here, so mute() takes effect before any media is
                    // set.
                    setMuted(true);
                }
                prepareLooping = PlayerManager.getInstance(ownerTag).isLooping();
                preparePlayWhenReady = PlayerManager.getInstance(ownerTag).isPlayWhenReady();
            } else {
                if (LegacyPlayerManager.getInstance(ownerTag).isMuted()) {
                    setMuted(true);
                }
                prepareLooping = LegacyPlayerManager.getInstance(ownerTag).isLooping();
                preparePlayWhenReady = LegacyPlayerManager.getInstance(ownerTag).isPlayWhenReady();
            }

            // getExternalCacheDir() can return null, which throws here and is caught, setting
            // ERROR.
            cacheDir = new File(appContext.getExternalCacheDir().getAbsolutePath(), "exo-video");

            Object src = getSource();
            // A source of type DataSource whose getUri() is null gives an empty URL. Any other source uses
            // toString(), so a null source ends in ERROR.
            if (src instanceof DataSource) {
                DataSource mediaSource = (DataSource) src;
                mediaUrl = (mediaSource.getUri() != null) ? mediaSource.getUri().toString() : "";
            } else {
                mediaUrl = src.toString();
            }

            // Looping set in prepare uses Player.REPEAT_MODE_ALL (2), while setLooping(true) uses
            // REPEAT_MODE_ONE; false gives REPEAT_MODE_OFF (0) either way.
            player.setRepeatMode(( !(prepareLooping) ?  0 : 2));
            Map<String, String> mediaOptions = getOptions();

            if (mediaOptions == null) {
                mediaOptions = new HashMap<>();
            }
            // When getOptions() returns a map, the referer is written into that same map rather
            // than into a copy.
            mediaOptions.put("referer", referer);
            MediaSourceFactory sourceFactory = MediaSourceFactory.getInstance(appContext, mediaOptions);
            com.google.android.exoplayer2.source.MediaSource finalSrc = sourceFactory.getMediaSource(mediaUrl, false, cacheDir);
            player.setMediaSource(finalSrc);
            player.prepare();
            // Set after player.prepare(), so whether playback starts on ready depends on the
            // manager flag read above.
            player.setPlayWhenReady(preparePlayWhenReady);

            if (playerType == 0) {
                PlayerManager.getInstance(ownerTag).setState(PlayerState.PREPARED);
            } else {
                LegacyPlayerManager.getInstance(ownerTag).setState(HolderState.PREPARED);
            }

            // This is the only place, besides the error path in onPlayerError, that resets the retry count. A
            // clean prepare allows one more retry of error 2004.
            errorRetries = 0;

        } catch (Exception e) {
            e.printStackTrace();
            if (playerType == 0) {
                PlayerManager.getInstance(ownerTag).setState(PlayerState.ERROR);
            } else {
                LegacyPlayerManager.getInstance(ownerTag).setState(HolderState.ERROR);
            }
        }

    }



    /**
     * The timer cancel after release is not conditional. While player is null, each PositionTask
     * run returns at once.
     */
    @Override
    public void stop(boolean resetState) {
        try {
            if (player != null) {
                player.release();
                player = null;

                // Unregistered only when a player existed, matching the register() call that
                // prepare made after building it.
                noisyHelper.unregister();

                // With resetState false, the manager keeps whatever state it had, such as PLAYING
                // or ERROR.
                if (resetState) {
                    if (playerType == 0) {
                        PlayerManager.getInstance(ownerTag).setState( PlayerState.IDLE);
                    } else {
                        LegacyPlayerManager.getInstance(ownerTag).setState(HolderState.IDLE);
                    }
                }
            }
            cancelTimers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        try {
            if (player != null) {
                // The manager state is set to PLAYING at once, without waiting for
                // onPlaybackStateChanged to confirm READY.
                player.setPlayWhenReady(true);
                if (playerType == 0) {
                    PlayerManager.getInstance(ownerTag).setState( PlayerState.PLAYING);
                } else {
                    LegacyPlayerManager.getInstance(ownerTag).setState(HolderState.PLAYING);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        try {
            if (player != null) {
                // PAUSED is set directly; a later READY callback will not overwrite it, because
                // that case needs getPlayWhenReady() true.
                player.setPlayWhenReady(false);
                if (playerType == 0) {
                    PlayerManager.getInstance(ownerTag).setState( PlayerState.PAUSED);
                } else {
                    LegacyPlayerManager.getInstance(ownerTag).setState(HolderState.PAUSED);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void seekTo(long timeMs) {
        try {
            if (player != null) {
                player.seekTo((int)timeMs);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Idle (1) and ended (4) always report false, whatever getPlayWhenReady() returns.
     */
    @Override
    public boolean isPlaying() {
        try {
            if (player == null) {
                return false;
            }
            int state = player.getPlaybackState();
            // buffering or ready
            switch (state) {
                case Player.STATE_BUFFERING:
                case Player.STATE_READY:
                    return player.getPlayWhenReady();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    @Override
    public long getPosition() {
        try {
            if (player != null) {
                return player.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        try {
            if (player != null) {
                // Returns whatever ExoPlayer reports, which can be C.TIME_UNSET while the duration
                // is unknown; 0 only when player is null or the call throws.
                return player.getDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setSurface(Surface surface) {
        try {
            if (player != null) {
                player.setVideoSurface(surface);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMuted(boolean isMuted) {
        // Muting sets volume 0; unmuting restores a volume read from the system music stream
        // instead of a saved value.
        if (isMuted) {
            mute();
        } else {
            unmute();
        }

    }

    @Override
    public void setLooping(boolean isLooping) {
        try {
            if (player != null) {
                if (isLooping) {
                    player.setRepeatMode(Player.REPEAT_MODE_ONE);
                } else {
                    player.setRepeatMode(Player.REPEAT_MODE_OFF);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setScreenAwake(boolean isScreenAwake) {
        if (isScreenAwake) {
            // True detaches this object from ProxyCache so its callbacks no longer reach here;
            // false attaches it again.
            noisyHelper.setListener(null);
        } else {
            noisyHelper.setListener(this);
        }
    }

    @Override
    public void setReferrer(String referrer) {
        this.referer = referrer;
        // Without a player only the field changes and the next prepare uses it; with one, the
        // source is rebuilt and prepared again while the repeat mode and volume stay on the same
        // player.
        if (player != null) {
            Map<String, String> mediaOptions = getOptions();

            if (mediaOptions == null) {
                mediaOptions = new HashMap<>();
            }
            mediaOptions.put("referer", referer);

           // Same URL resolution as in prepare, so a null source throws here, and this method
           // catches nothing.
           Object src = getSource();
           if (src instanceof DataSource) {
                DataSource mediaSource = (DataSource) src;
                mediaUrl = (mediaSource.getUri() != null) ? mediaSource.getUri().toString() : "";
            } else {
               mediaUrl = src.toString();
           }
            MediaSourceFactory sourceFactory = MediaSourceFactory.getInstance(appContext, mediaOptions);
            com.google.android.exoplayer2.source.MediaSource finalSrc = sourceFactory.getMediaSource(mediaUrl, false, cacheDir);

            player.setMediaSource(finalSrc);
            player.prepare();

            if (playerType == 0) {
                player.setPlayWhenReady(PlayerManager.getInstance(ownerTag).isPlayWhenReady());
            } else {
                player.setPlayWhenReady(LegacyPlayerManager.getInstance(ownerTag).isPlayWhenReady());
            }

            // errorRetries is not reset here, unlike at the end of prepare.
            if (playerType == 0) {
                PlayerManager.getInstance(ownerTag).setState( PlayerState.PREPARED);
            } else {
                LegacyPlayerManager.getInstance(ownerTag).setState(HolderState.PREPARED);
            }
        }
    }

    public void setPlayWhenReady(boolean shouldPlayWhenReady) {
        if (player !=null) {
            player.setPlayWhenReady(shouldPlayWhenReady);
        }
    }

    /**
     * Returns null before prepare and after stop; PositionTask posts to this same looper.
     */
    public Looper getLooper() {
        if (player !=null) {
            return player.getApplicationLooper();
        }
        return null;
    }

    public final void mute() {
        try {
            if (player != null) {
                player.setVolume(0.0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void unmute() {
        try {
            if (player != null) {
                // These early returns leave the volume as it was, for example still 0 after
                // mute().
                if (appContext == null) {
                    return;
                }
                AudioManager am = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
                if (am == null) {
                    return;
                }
                // The music stream's raw index is used as is, e.g. index 7 becomes volume 7.0f.
                float unmutedVolume = (float) am.getStreamVolume(AudioManager.STREAM_MUSIC);
                float volume = unmutedVolume;
                player.setVolume(volume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelTimers() {
        if (progressTimer != null) {
            // A cancelled Timer cannot schedule again, which is why startProgressTimer creates a
            // new Timer and PositionTask each time.
            progressTimer.cancel();
        }
        if (positionTask != null) {
            positionTask.cancel();
        }
    }

    @Override
    public void onVolumeChanged(int reason) {
        player.setVolume(reason);
    }

    @Override
    public void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, VideoSize videoSize) {
        if (playerType == 0) {
            // Only playerType 0 is told. The width becomes (int)(width * pixelWidthHeightRatio), e.g. 720
            // and 1.5 give 1080, with any fraction dropped. height is passed as it is.
            float pixelRatio = videoSize.pixelWidthHeightRatio;
            PlayerManager.getInstance(ownerTag).onVideoSizeChanged((int)(((float)videoSize.width*pixelRatio)),videoSize.height);
        }
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        try {
            if (player == null) {
                return;
            }
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    // Each buffering event restarts the timer, because startProgressTimer cancels
                    // the old one first.
                    startProgressTimer();
                    break;
                case Player.STATE_ENDED:
                    // Completion is reported from the callback, unlike PLAYING and PAUSED, which
                    // start() and pause() set directly.
                    if (playerType == 0) {
                        PlayerManager.getInstance(ownerTag).setState( PlayerState.PLAYBACK_COMPLETED);
                    } else {
                        LegacyPlayerManager.getInstance(ownerTag).setState(HolderState.PLAYBACK_COMPLETED);
                    }
                    break;
                // Ready without getPlayWhenReady() true leaves the state untouched, so a paused player stays
                // PAUSED. This case is last, so no break is needed.
                case Player.STATE_READY:
                    if (player.getPlayWhenReady()) {
                        if (playerType == 0) {
                            PlayerManager.getInstance(ownerTag).setState(  PlayerState.PLAYING);
                        } else {
                            LegacyPlayerManager.getInstance(ownerTag).setState(HolderState.PLAYING);
                        }
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayerError(AnalyticsListener.EventTime eventTime, PlaybackException error) {
        // Example: the first 2004 calls retry() and sets errorRetries to 1; a second 2004 before a
        // successful prepare sets ERROR and resets it to 0, so the one after that retries again.
        // Any other code goes straight to ERROR.
        if (error.errorCode == 2004 && errorRetries == 0) {
            if (playerType == 0) {
                PlayerManager.getInstance(ownerTag).retry();
            } else {
                LegacyPlayerManager.getInstance(ownerTag).retry();
            }
            errorRetries++;
        } else {
            if (playerType == 0) {
                PlayerManager.getInstance(ownerTag).setState(PlayerState.ERROR);
            } else {
                LegacyPlayerManager.getInstance(ownerTag).setState(HolderState.ERROR);
            }
            errorRetries = 0;
        }
    }
    public void startProgressTimer() {
        // Cancelling first keeps a single timer running even when buffering is entered repeatedly.
        cancelTimers();
        progressTimer = new Timer();
        positionTask = new PositionTask();
        // Runs at once and then every 300 ms on the Timer's own thread until cancelTimers is
        // called.
        progressTimer.schedule(positionTask, 0, 300);
    }

    // Reports the buffered percentage on the player's looper until it exceeds 100.
    public class PositionTask extends TimerTask {
        @Override
        public void run() {
            ExoPlayer current = ExoPlayerAdapter.this.player;
            if (current == null) {
                return;
            }
            // The player is read on the looper from getApplicationLooper(), the same one getLooper returns, not on
            // the Timer thread.
            new Handler(current.getApplicationLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because stop may null the player between posting and running,
                    // and the outer check ran on another thread.
                    if (ExoPlayerAdapter.this.player == null) {
                        return;
                    }

                    int position = ExoPlayerAdapter.this.player.getBufferedPercentage();
                    // Values up to 100 are reported only while the manager state is PLAYING or
                    // PAUSED and a listener is set; any value above 100 cancels the timer instead.
                    if (position <= 100) {
                        if (playerType == 0) {
                            PlayerManager.PlayerState state = PlayerManager.getInstance(ownerTag).getState();
                            if ((state == PlayerState.PLAYING || state == PlayerState.PAUSED) && PlayerManager.getInstance(ownerTag).getListener() != null) {
                                PlayerManager.getInstance(ownerTag).getListener().onBufferingUpdate(position);
                            }
                        } else {
                            HolderState state = LegacyPlayerManager.getInstance(ownerTag).getPlayState();
                            if ((state == HolderState.PLAYING || state == HolderState.PAUSED) && LegacyPlayerManager.getInstance(ownerTag).getListener() != null) {
                                LegacyPlayerManager.getInstance(ownerTag).getListener().onBufferingUpdate(position);
                            }
                        }
                    } else {
                        // Cancels the Timer, so no further PositionTask runs are scheduled after
                        // this one.
                        ExoPlayerAdapter.this.cancelTimers();
                    }
                }
            });
        }
    }

}
