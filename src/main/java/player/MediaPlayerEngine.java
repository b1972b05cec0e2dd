package player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

import manager.LegacyPlayerManager;
import playback.PlayerManager;
import cache.ProxyCache;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 基于系统MediaPlayer的播放器实现
 */
public class MediaPlayerEngine extends AbstractPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener, ProxyCache.CacheListener {
    /**
     * Wraps one android MediaPlayer and mirrors its state into the manager for key: PlayerManager
     * when playerType is 0, LegacyPlayerManager for any other value. Every prepare call creates a
     * new instance.
     */
    public android.media.MediaPlayer player;

    public final String key;

    public int playerType;

    public ProxyCache proxyCache;

    public String referer;

    public Context context;

    public MediaPlayerEngine(String key, int type) {
        this.key = key;
        this.playerType = type;
    }

    /**
     * Sets the gain to 0 on both channels. Before prepare this does nothing, because player is
     * still null.
     */
    private void mute() {
        try {
            if (player != null) {
                player.setVolume(0, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the gain to the fraction of the system music volume, e.g. level 6 of max 15 gives 0.4.
     * Without a context or AudioManager it returns early, and the previous gain, possibly 0,
     * stays.
     */
    private void unmute() {
        try {
            if (player != null) {
                // 获取系统媒体音量
                if (context == null) {
                    return;
                }

                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager == null) {
                    return;
                }

                int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                float volume = streamVolume * 1.0f / streamMaxVolume;
                player.setVolume(volume, volume);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when there is no player or when the call throws.
     */
    @Override
    public long getDuration() {
        long r;

        try {
            if (player != null) {
                r = player.getDuration();
            } else {
                r = 0;
            }
        } catch (Exception e) {
            r = 0;
            e.printStackTrace();
        }

        return r;
    }

    /**
     * 是否正在播放
     *
     * @return 是否正在播放
     */
    @Override
    public boolean isPlaying() {
        // There is no null check here. A null player throws NullPointerException, which the catch
        // turns into false.
        boolean r;

        try {
            r = player.isPlaying();
        } catch (Exception e) {
            r = false;
            e.printStackTrace();
        }

        return r;
    }

    @Override
    public void setMuted(boolean mute) {
        if (mute) {
            mute();
        } else {
            unmute();
        }
    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        // The state becomes PAUSED only after player.pause returns. Only IllegalStateException is
        // caught.
        try {
            if (player != null) {
                player.pause();

                if (playerType == 0) {
                    PlayerManager.getInstance(key).setState(PlayerManager.PlayerState.PAUSED);
                } else {
                    LegacyPlayerManager.getInstance(key).setState(LegacyPlayerManager.HolderState.PAUSED);
                }
            }
        } catch (IllegalStateException err) {
            err.printStackTrace();
        }
    }

    @Override
    public void prepare() {
        // PREPARING is published before the player exists, so observers see it even if a later
        // step fails into ERROR.
        try {
            if (playerType == 0) {
                PlayerManager.getInstance(key).setState(PlayerManager.PlayerState.PREPARING);
            } else {
                LegacyPlayerManager.getInstance(key).setState(LegacyPlayerManager.HolderState.PREPARING);
            }

            player = new android.media.MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // All listeners are attached before prepareAsync so that no early callback is missed.
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setScreenOnWhilePlaying(true);
            player.setOnSeekCompleteListener(this);
            player.setOnErrorListener(this);
            player.setOnInfoListener(this);
            player.setOnVideoSizeChangedListener(this);

            // The proxy cache is started before the data source is set.
            if (proxyCache != null) {
                proxyCache.register();
            }

            boolean isMuted = false;
            boolean isLooping = false;

            if (playerType == 0) {
                isMuted = PlayerManager.getInstance(key).isMute();
                isLooping = PlayerManager.getInstance(key).isLooping();
            } else {
                isMuted = LegacyPlayerManager.getInstance(key).isMuted();
                isLooping = LegacyPlayerManager.getInstance(key).isLooping();
            }

            // Mute and looping are copied from the manager's stored flags onto the new player.
            // Earlier setMuted or setLooping calls went to the previous player or to none.
            if (isMuted) {
                setMuted(true);
            }

            if (isLooping) {
                setLooping(true);
            }

            // 通过请求头传递referer
            Map<String, String> headers = null;
            // The referer goes into the map from getOptions, or into a new map when that is null.
            // Without a referer no headers are sent, even if getOptions has entries.
            if (this.referer != null) {
                headers = this.getOptions();
                if (headers == null) {
                    headers = new HashMap<>();
                }

                headers.put("referer", this.referer);
            }

            Object assetFd = this.getSource();
            if (assetFd instanceof AssetFileDescriptor) {
                player.setDataSource(((AssetFileDescriptor) assetFd).getFileDescriptor(),
                        ((AssetFileDescriptor) assetFd).getStartOffset(),
                        ((AssetFileDescriptor) assetFd).getLength());
            } else if (assetFd != null && headers != null) {
                // The String-and-Map overload is reached by reflection. A failed lookup or invoke
                // falls into the catch and sets ERROR.
                Method m = MediaPlayer.class.getDeclaredMethod("setDataSource", String.class, Map.class);
                m.invoke(player, assetFd.toString(), headers);
            } else if (assetFd != null) {
                // Any other source object is passed as its toString text.
                player.setDataSource(assetFd.toString());
            }

            // With a null source no data source is set, so prepareAsync throws
            // IllegalStateException and the catch sets ERROR.
            player.prepareAsync();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (this.playerType == 0) {
                PlayerManager.getInstance(key).setState(PlayerManager.PlayerState.ERROR);
            } else {
                LegacyPlayerManager.getInstance(key).setState(LegacyPlayerManager.HolderState.ERROR);
            }
        }
    }

    @Override
    public void stop(boolean callStall) {
        try {
            if (player != null) {
                // The player is released before the proxy cache stops. The state goes to IDLE only
                // when callStall is true. Without a player nothing happens.
                player.release();

                if (proxyCache != null) {
                    proxyCache.unregister();
                }

                if (callStall) {
                    if (playerType == 0) {
                        PlayerManager.getInstance(key).setState(PlayerManager.PlayerState.IDLE);
                    } else {
                        LegacyPlayerManager.getInstance(key).setState(LegacyPlayerManager.HolderState.IDLE);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取当前播放位置
     *
     * @return 当前播放位置
     */
    @Override
    public long getPosition() {
        try {
            if (player != null) {
                return player.getCurrentPosition();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    /**
     * 跳转播放的位置
     *
     * @param pos - 需要跳转到的位置
     */
    @Override
    public void seekTo(long pos) {
        try {
            if (player != null) {
                // Positions are milliseconds narrowed to int, so values beyond Integer.MAX_VALUE
                // (about 24.8 days) wrap.
                player.seekTo((int) pos);
            }
        } catch (IllegalStateException err) {
            err.printStackTrace();
        }
    }

    /**
     * awake为true时清除缓存监听，否则将当前对象设为缓存监听
     *
     * @param awake - 是否清除缓存监听
     */
    @Override
    public void setScreenAwake(boolean awake) {
        // Only the cache listener changes here. Keeping the screen on is set by
        // setScreenOnWhilePlaying in prepare.
        if (proxyCache != null) {
            if (awake) {
                proxyCache.setListener(null);
            } else {
                proxyCache.setListener(this);
            }
        }
    }

    /**
     * 设置循环播放
     *
     * @param looping - 设置播放器时候循环播放
     */
    @Override
    public void setLooping(boolean looping) {
        try {
            if (player != null) {
                // Before prepare this is a no-op. Prepare reapplies the manager's looping flag.
                player.setLooping(looping);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 设置referer
     *
     * @param referer - 页面引用地址
     */
    @Override
    public void setReferrer(String referer) {
        // Only prepare reads this, so a change applies from the next prepare on.
        this.referer = referer;
    }

    /**
     * 设置播放Surface
     *
     * @param surface - 视频播放Surface
     */
    @Override
    public void setSurface(Surface surface) {
        try {
            // Before prepare this is a no-op. Prepare builds a new player, so the surface must be
            // set again after it.
            if (player != null) {
                player.setSurface(surface);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 开始播放
     */
    @Override
    public void start() {
        try {
            if (player != null) {
                // PLAYING is published only after player.start returns.
                player.start();

                if (playerType == 0) {
                    PlayerManager.getInstance(key).setState(PlayerManager.PlayerState.PLAYING);
                } else {
                    LegacyPlayerManager.getInstance(key).setState(LegacyPlayerManager.HolderState.PLAYING);
                }
            }
        } catch (IllegalStateException err) {
            err.printStackTrace();
        }
    }

    /**
     * 设置音量
     *
     * @param volume - 设置播放器音量
     */
    @Override
    public void onVolumeChanged(int volume) {
        // Any volume above 0 becomes full gain, as ExoPlayerAdapter's player takes it, since
        // MediaPlayer refuses a gain above 1.0. The cache registers only once prepare has made the
        // player, so it isn't null here.
        float gain = Math.min(volume, 1);
        player.setVolume(gain, gain);
    }

    /**
     * Called to update status in buffering a media stream received through progressive HTTP download.
     * The received buffering percentage indicates how much of the content has been buffered or played.
     * For example a buffering update of 80 percent when half the content has already been played
     * indicates that the next 30 percent of the content to play has been buffered.
     *
     * @param mp      the MediaPlayer the update pertains to
     * @param percent the percentage (0-100) of the content that has been buffered or played thus far
     */
    @Override
    public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
        // When no listener is set, the update is dropped.
        if (playerType == 0) {
            if (PlayerManager.getInstance(key).getListener() != null) {
                PlayerManager.getInstance(key).getListener().onBufferingUpdate(percent);
            }
        } else {
            if (LegacyPlayerManager.getInstance(key).getListener() != null) {
                LegacyPlayerManager.getInstance(key).getListener().onBufferingUpdate(percent);
            }
        }
    }

    /**
     * Called when the end of a media source is reached during playback.
     *
     * @param mp the MediaPlayer that reached the end of the file
     */
    @Override
    public void onCompletion(android.media.MediaPlayer mp) {
        if (playerType == 0) {
            PlayerManager.getInstance(key).setState(PlayerManager.PlayerState.PLAYBACK_COMPLETED);
        } else {
            LegacyPlayerManager.getInstance(key).setState(LegacyPlayerManager.HolderState.PLAYBACK_COMPLETED);
        }
    }

    /**
     * Called to indicate an error.
     *
     * @param mp    the MediaPlayer the error pertains to
     * @param what  the type of error that has occurred:
     *              {@link android.media.MediaPlayer#MEDIA_ERROR_UNKNOWN}
     *              {@link android.media.MediaPlayer#MEDIA_ERROR_SERVER_DIED}
     * @param extra an extra code, specific to the error. Typically implementation dependant.
     * @return True if the method handled the error, false if it didn't. Returning false, or not having
     * an OnErrorListener at all, will cause the OnCompletionListener to be called.
     */
    @Override
    public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
        // Returning true marks every error as handled, so errors do not trigger onCompletion. The
        // manager state becomes ERROR.
        if (playerType == 0) {
            PlayerManager.getInstance(key).setState(PlayerManager.PlayerState.ERROR);
        } else {
            LegacyPlayerManager.getInstance(key).setState(LegacyPlayerManager.HolderState.ERROR);
        }
        return true;
    }

    /**
     * Called to indicate an info or a warning.
     *
     * @param mp    the MediaPlayer the info pertains to.
     * @param what  the type of info or warning.
     *              {@link android.media.MediaPlayer#MEDIA_INFO_UNKNOWN}
     *              {@link android.media.MediaPlayer#MEDIA_INFO_BUFFERING_START}
     * @param extra an extra code, specific to the info. Typically implementation dependant.
     * @return True if the method handled the info, false if it didn't. Returning false, or not having
     * an OnInfoListener at all, will cause the info to be discarded.
     */
    @Override
    public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
        if (playerType == 0) {
            if (PlayerManager.getInstance(key).getListener() != null) {
                PlayerManager.getInstance(key).getListener().onInfo(what, extra);
            }
        } else {
            if (LegacyPlayerManager.getInstance(key).getListener() != null) {
                LegacyPlayerManager.getInstance(key).getListener().onInfo(what, extra);
            }
        }

        // Listeners are told of every info event, yet returning false reports it as unhandled.
        return false;
    }

    /**
     * Called when the media file is ready for playback.
     *
     * @param mp the MediaPlayer that is ready for playback
     */
    @Override
    public void onPrepared(android.media.MediaPlayer mp) {
        if (playerType == 0) {
            // PREPARED is set before handlePrepared runs, so the handler sees the prepared state.
            PlayerManager.getInstance(key).setState(PlayerManager.PlayerState.PREPARED);
            PlayerManager.getInstance(key).onPrepared();
        } else {
            LegacyPlayerManager.getInstance(key).setState(LegacyPlayerManager.HolderState.PREPARED);
            LegacyPlayerManager.getInstance(key).onPrepared();
        }
    }

    /**
     * Called to indicate the completion of a seek operation.
     *
     * @param mp the MediaPlayer that issued the seek operation
     */
    @Override
    public void onSeekComplete(android.media.MediaPlayer mp) {
        if (playerType == 0) {
            if (PlayerManager.getInstance(key).getListener() != null) {
                PlayerManager.getInstance(key).getListener().onSeekComplete();
            }
        } else {
            if (LegacyPlayerManager.getInstance(key).getListener() != null) {
                LegacyPlayerManager.getInstance(key).getListener().onSeekComplete();
            }
        }
    }

    /**
     * Called to indicate the video size
     *
     * @param mp     the MediaPlayer associated with this callback
     * @param width  the width of the video
     * @param height the height of the video
     */
    @Override
    public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
        // Size changes reach only PlayerManager. For other player types they are dropped.
        if (playerType == 0) {
            PlayerManager.getInstance(key).onVideoSizeChanged(width, height);
        }
    }
}
