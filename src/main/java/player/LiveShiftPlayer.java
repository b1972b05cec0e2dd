/*
 * Wraps an AliLiveShiftPlayer for time-shifted live streams. The SDK player is created in prepare,
 * released in stop, and this object is registered as its listener for every callback it raises.
 * Lifecycle changes go to one of two per-id managers chosen by mode: PlayerManager when mode is 0,
 * LegacyPlayerManager otherwise. Time-shift updates feed updateWindow, which records live time,
 * current time and window bounds, then rearms a one-second PositionHandler tick that repeats the
 * update. A ProxyCache receiver is registered in prepare and unregistered in stop, and it forwards
 * volume changes here while it holds this object as its listener.
 */
package player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.aliyun.player.AliLiveShiftPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.AliPlayerGlobalSettings;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.LiveShift;

import cache.ProxyCache;
import manager.LegacyPlayerManager;
import playback.PlayerManager;

import java.lang.ref.WeakReference;

public class LiveShiftPlayer extends AbstractPlayer implements IPlayer.OnPreparedListener, IPlayer.OnErrorListener, IPlayer.OnInfoListener, IPlayer.OnCompletionListener, IPlayer.OnSeekCompleteListener, AliLiveShiftPlayer.OnTimeShiftUpdaterListener, AliLiveShiftPlayer.OnSeekLiveCompletionListener, ProxyCache.CacheListener, IPlayer.OnVideoSizeChangedListener, IPlayer.OnStateChangedListener {
    /**
     * Used for the application context when creating the SDK player and for AudioManager lookups.
     */
    public final Context context;
    /**
     * Key passed to getInstance on both managers.
     */
    public final String playerId;
    /**
     * Registered in prepare and unregistered in stop; its listener is set in the constructor and
     * toggled by setScreenAwake.
     */
    public final ProxyCache screenReceiver;
    /**
     * Null until prepare and again after stop; most methods check for null before using it.
     */
    public AliLiveShiftPlayer player;
    /**
     * Set true only by start; cleared by pause, stop, prepare, reloadSource, setReferrer and state
     * 5.
     */
    public boolean playing = false;
    /**
     * Retry counter for onError; reset to 0 by onPrepared and by the final error branch.
     */
    public int errorCount = 0;
    /**
     * 0 routes state to PlayerManager; any other value routes it to LegacyPlayerManager.
     */
    public int mode;
    public long windowStart;
    public long windowEnd;
    public long liveTime;
    public long currentTime;
    public String referrer;
    /**
     * While true, seekTo ignores new requests; cleared by onPrepared, onSeekLiveCompletion or a
     * failed seekTo.
     */
    public boolean seeking;
    /**
     * Starts at -1, so the first updateWindow always moves it ahead of the live time.
     */
    public long seekTarget = -1;
    public final PositionHandler handler = new PositionHandler(this);

    /**
     * Sets volume 0 on the SDK player; any exception is logged and swallowed.
     */
    private void mute() {
        try {
            if (this.player != null) {
                this.player.setVolume(0.0F);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns without change when there is no player, no context or no AudioManager.
     */
    private void unmute() {
        try {
            if (this.player != null && this.context != null) {
                AudioManager am = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
                if (am == null) {
                    return;
                }

                // With music volume 7 of 15 this gives 7/15 + 0.5, about 0.97, so the value ranges
                // from 0.5 to 1.5.
                float volume = (float) am.getStreamVolume(AudioManager.STREAM_MUSIC) * 1.0F / (float) am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + 0.5F;
                this.player.setVolume(volume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Always 0; legacy progress reports getLiveTime as its duration instead.
     */
    public long getDuration() {
        return 0L;
    }

    public boolean isPlaying() {
        return this.playing;
    }

    public void setMuted(boolean mute) {
        if (mute) {
            this.mute();
        } else {
            this.unmute();
        }

    }

    /**
     * State is reported only when a player exists; an IllegalStateException is logged and leaves
     * the state unchanged.
     */
    public void pause() {
        try {
            if (this.player != null) {
                this.player.pause();
                this.playing = false;
                if (this.mode == 0) {
                    PlayerManager.getInstance(this.playerId).setState(PlayerManager.PlayerState.PAUSED);
                } else {
                    LegacyPlayerManager.getInstance(this.playerId).setState(LegacyPlayerManager.HolderState.PAUSED);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Listeners are attached before setDataSource and prepare, so the asynchronous onPrepared
     * reaches this object. With a null source the player is created and configured but never
     * prepared.
     */
    public void prepare() {
        AliPlayerGlobalSettings.setUseHttp2(false);
        this.player = AliPlayerFactory.createAliLiveShiftPlayer(this.context.getApplicationContext());
        PlayerConfig config = this.player.getConfig();
        // Applies the referrer stored by setReferrer to the new player's config.
        config.mReferrer = this.referrer;
        this.player.setConfig(config);
        this.player.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
        this.player.setOnPreparedListener(this);
        this.player.setOnErrorListener(this);
        this.player.setOnInfoListener(this);
        this.player.setOnCompletionListener(this);
        this.player.setOnSeekCompleteListener(this);
        this.player.setOnSeekLiveCompletionListener(this);
        this.player.setOnTimeShiftUpdaterListener(this);
        this.player.setOnVideoSizeChangedListener(this);
        this.player.setOnStateChangedListener(this);
        int mode = this.mode;

        boolean muted;
        if (mode == 0) {
            muted = PlayerManager.getInstance(this.playerId).isMute();
        } else {
            muted = LegacyPlayerManager.getInstance(this.playerId).isMuted();
        }

        // The mute state is read from the matching manager, so a new player keeps the muted
        // setting.
        if (muted) {
            this.setMuted(true);
        }

        this.screenReceiver.register();
        Object source = this.getSource();
        if (source != null) {
            if (source instanceof LiveShift) {
                this.player.setDataSource((LiveShift) source);
            } else {
                // Any other source becomes a LiveShift whose URL is its toString, so a plain
                // String URL is used as is.
                LiveShift stsSource = new LiveShift();
                stsSource.setUrl(source.toString());
                this.player.setDataSource(stsSource);
            }

            // Preparation completes through onPrepared; playing stays false until start is called.
            this.player.prepare();
            this.playing = false;
        }

    }

    /**
     * Releasing and nulling the player makes later calls no-ops until prepare runs again. Only
     * reset=true reports IDLE; reset=false leaves the manager state as it was.
     */
    public void stop(boolean reset) {
        try {
            if (this.player != null) {
                this.player.stop();
                this.player.release();
                this.player = null;
                this.screenReceiver.unregister();
                this.playing = false;
                if (reset) {
                    if (this.mode == 0) {
                        PlayerManager.getInstance(this.playerId).setState(PlayerManager.PlayerState.IDLE);
                    } else {
                        LegacyPlayerManager.getInstance(this.playerId).setState(LegacyPlayerManager.HolderState.IDLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A positive time seeks within the live window; zero or a negative value reloads the source,
     * and the resulting onPrepared clears the seeking flag. With no player the flag is cleared at
     * once.
     */
    public void seekTo(long msec) {
        if (!this.seeking) {
            this.seeking = true;

            try {
                if (this.player != null) {
                    if (msec > 0L) {
                        this.player.seekToLiveTime(msec);
                    } else {
                        this.reloadSource();
                    }
                } else {
                    this.seeking = false;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                this.seeking = false;
            }

        }
    }


    /**
     * Passing true drops the listener, so volume changes no longer reach onVolumeChanged; passing
     * false restores it.
     */
    public void setScreenAwake(boolean screenOn) {
        if (screenOn) {
            this.screenReceiver.setListener((ProxyCache.CacheListener) null);
        } else {
            this.screenReceiver.setListener(this);
        }

    }

    /**
     * Looping is not applied to this player.
     */
    public void setLooping(boolean isLooping) {
    }

    /**
     * The referrer is stored for later prepare calls. If a player exists, it is stopped,
     * reconfigured and re-prepared on the same instance with the current source.
     */
    public void setReferrer(String referrer) {
        this.referrer = referrer;
        if (this.player != null) {
            this.player.stop();
            PlayerConfig config = this.player.getConfig();
            config.mReferrer = referrer;
            this.player.setConfig(config);
            Object source = this.getSource();
            if (source != null) {
                if (source instanceof LiveShift) {
                    this.player.setDataSource((LiveShift) source);
                } else {
                    LiveShift stsSource = new LiveShift();
                    stsSource.setUrl(source.toString());
                    this.player.setDataSource(stsSource);
                }

                this.player.prepare();
                this.playing = false;
            }
        }

    }

    public void setSurface(Surface surface) {
        try {
            if (this.player != null) {
                this.player.setSurface(surface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets playing and reports PLAYING only when a player exists.
     */
    public void start() {
        try {
            if (this.player != null) {
                this.player.start();
                this.playing = true;
                if (this.mode == 0) {
                    PlayerManager.getInstance(this.playerId).setState(PlayerManager.PlayerState.PLAYING);
                } else {
                    LegacyPlayerManager.getInstance(this.playerId).setState(LegacyPlayerManager.HolderState.PLAYING);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same formula as unmute with the reported level; for example, 15 of 15 gives 1.5.
     */
    @Override
    public void onVolumeChanged(int vol) {
        AudioManager am = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }

        float volume = (float) vol * 1.0F / (float) am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + 0.5F;
        this.player.setVolume(volume);
    }

    /**
     * Returns the SDK current time, or 0 when there is no player or the call throws.
     */
    public long getPosition() {
        try {
            if (this.player != null) {
                return this.player.getCurrentTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0L;
    }


    public long getLiveTime() {
        return this.player == null ? 0L : this.player.getCurrentLiveTime();
    }

    public long getCurrentTime() {
        return this.player == null ? 0L : this.player.getCurrentTime();
    }

    /**
     * Reuses the existing player with the same source conversion as prepare; playing stays false
     * until start.
     */
    public void reloadSource() {
        Object source = this.getSource();
        if (source != null) {
            if (source instanceof LiveShift) {
                this.player.setDataSource((LiveShift) source);
            } else {
                LiveShift stsSource = new LiveShift();
                stsSource.setUrl(source.toString());
                this.player.setDataSource(stsSource);
            }

            this.player.prepare();
            this.playing = false;
        }
    }


    /**
     * Pending what-0 messages are removed first, so only one tick is queued; it fires after 1000
     * ms.
     */
    public final void scheduleUpdate() {
        this.handler.removeMessages(0);
        this.handler.sendEmptyMessageDelayed(0, 1000L);
    }


    /**
     * Holds the owner weakly, so a queued message does nothing once the owner has been collected.
     */
    public static class PositionHandler extends Handler {
        public final WeakReference<LiveShiftPlayer> owner;

        public PositionHandler(LiveShiftPlayer player) {
            this.owner = new WeakReference(player);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LiveShiftPlayer player = this.owner.get();
            if (player != null) {
                if (msg.what == 0) {
                    // Reruns the update with the last stored bounds; updateWindow reschedules, so
                    // the tick repeats each second while the player is non-null.
                    player.updateWindow(player.windowStart, player.windowEnd);
                }

            }
        }
    }

    /**
     * For a window of 0 to 100000 with live time 50000 and target -1, remain is -50001, which is
     * below 5000, so the target becomes 60000. At live time 56000, remain is 4000, so the target
     * becomes 66000. Without a player nothing is stored and the tick stops.
     */
    public final void updateWindow(long start, long end) {
        if (this.player != null) {
            this.liveTime = this.player.getCurrentLiveTime();
            this.currentTime = this.player.getCurrentTime();
            this.windowEnd = end;
            this.windowStart = start;
            long windowDur = end - start;
            // Push the seek target ahead once it is within 5% of the window from the live time.
            double remain = (double) (this.seekTarget - this.liveTime);
            if (remain < (double) windowDur * 0.05D) {
                this.seekTarget = (long) ((double) this.liveTime + (double) windowDur * 0.1D);
            }

            this.scheduleUpdate();
        }
    }


    public void onCompletion() {
        if (this.mode == 0) {
            PlayerManager.getInstance(this.playerId).setState(PlayerManager.PlayerState.PLAYBACK_COMPLETED);
        } else {
            LegacyPlayerManager.getInstance(this.playerId).setState(LegacyPlayerManager.HolderState.PLAYBACK_COMPLETED);
        }
    }

    /**
     * A 403 asks the manager to refresh the source while the count is 0, 1 or 2, so a fourth
     * consecutive 403 reports ERROR and resets the count. A 404 reloads the source once, only when
     * no earlier error was counted.
     */
    public void onError(ErrorInfo errorInfo) {
        if (errorInfo.getCode() == ErrorCode.ERROR_NETWORK_HTTP_403 && this.errorCount <= 2) {
            if (this.mode == 0) {
                PlayerManager.getInstance(this.playerId).refreshSource();
            } else {
                LegacyPlayerManager.getInstance(this.playerId).refreshSource();
            }

            ++this.errorCount;
        } else if (errorInfo.getCode() == ErrorCode.ERROR_NETWORK_HTTP_404 && this.errorCount == 0) {
            this.reloadSource();
            this.errorCount = 1;
        } else {
            if (this.mode == 0) {
                PlayerManager.getInstance(this.playerId).setState(PlayerManager.PlayerState.ERROR);
            } else {
                LegacyPlayerManager.getInstance(this.playerId).setState(LegacyPlayerManager.HolderState.ERROR);
            }

            this.errorCount = 0;
        }

    }

    /**
     * Mode 0 forwards every info event. Legacy mode translates only BufferedPosition and
     * CurrentPosition, and other codes are dropped.
     */
    public void onInfo(InfoBean infoBean) {
        if (this.mode == 0) {
            if (PlayerManager.getInstance(this.playerId).getListener() != null) {
                PlayerManager.getInstance(this.playerId).getListener().onInfo(infoBean);
            }
        } else if (LegacyPlayerManager.getInstance(this.playerId).getCallback() != null) {
            if (infoBean.getCode() == InfoCode.BufferedPosition) {
                LegacyPlayerManager.getInstance(this.playerId).getCallback().onBufferedPosition((int) infoBean.getExtraValue());
            } else if (infoBean.getCode() == InfoCode.CurrentPosition) {
                // Both times are multiplied by 1000, and the position is clamped to the live time.
                // For example, current 120 and live 100 give 120000 and 100000, so 100000 is
                // reported.
                long position = this.getCurrentTime() * 1000L;
                long duration = this.getLiveTime() * 1000L;
                long fixPosition = position > duration ? (long) ((int) duration) : position;
                LegacyPlayerManager.getInstance(this.playerId).getCallback().onProgress((int) fixPosition, fixPosition, duration);
            }
        }

    }

    /**
     * Clears the seek flag and the error counter, so a reload started by seekTo or onError ends
     * the seek and re-enables retries.
     */
    public void onPrepared() {
        this.seeking = false;
        this.errorCount = 0;
        if (this.mode == 0) {
            PlayerManager.getInstance(this.playerId).setState(PlayerManager.PlayerState.PREPARED);
            PlayerManager.getInstance(this.playerId).onPrepared();
        } else {
            LegacyPlayerManager.getInstance(this.playerId).setState(LegacyPlayerManager.HolderState.PREPARED);
            LegacyPlayerManager.getInstance(this.playerId).onPrepared();
        }

    }

    /**
     * Seek completion is reported through onSeekLiveCompletion instead.
     */
    public void onSeekComplete() {
    }

    public void onSeekLiveCompletion(long playTime) {
        this.seeking = false;
        if (this.mode == 0) {
            if (PlayerManager.getInstance(this.playerId).getListener() != null) {
                PlayerManager.getInstance(this.playerId).getListener().onSeekComplete();
            }
        } else if (LegacyPlayerManager.getInstance(this.playerId).getCallback() != null) {
            LegacyPlayerManager.getInstance(this.playerId).getCallback().onSeekComplete();
        }

    }

    /**
     * State 5 only clears playing without reporting it. State 3 reports PLAYING but leaves the
     * playing field as it is. Other states are ignored.
     */
    public void onStateChanged(int state) {
        if (state == 5) {
            this.playing = false;
        } else if (state == 3) {
            if (this.mode == 0) {
                PlayerManager.getInstance(this.playerId).setState(PlayerManager.PlayerState.PLAYING);
            } else {
                LegacyPlayerManager.getInstance(this.playerId).setState(LegacyPlayerManager.HolderState.PLAYING);
            }
        }

    }

    /**
     * Stores the SDK values, then updateWindow overwrites liveTime from the player and rearms the
     * tick.
     */
    public void onUpdater(long liveTime, long startPts, long endPts) {
        this.liveTime = liveTime;
        this.windowStart = startPts;
        this.windowEnd = endPts;
        this.updateWindow(this.windowStart, this.windowEnd);
    }


    /**
     * Size changes are forwarded only in mode 0; legacy mode ignores them.
     */
    public void onVideoSizeChanged(int w, int h) {
        if (this.mode == 0) {
            PlayerManager.getInstance(this.playerId).onVideoSizeChanged(w, h);
        }

    }


    /**
     * Defaults to mode 0, which selects PlayerManager.
     */
    public LiveShiftPlayer(Context context, String playerId) {
        this(context, playerId, 0);
    }

    /**
     * The receiver gets this object as its listener at construction, so volume changes are
     * forwarded before setScreenAwake is ever called.
     */
    public LiveShiftPlayer(Context context, String playerId, int mode) {
        this.context = context;
        this.playerId = playerId;
        this.mode = mode;
        this.screenReceiver = new ProxyCache(context);
        this.screenReceiver.setListener(this);
    }
}
