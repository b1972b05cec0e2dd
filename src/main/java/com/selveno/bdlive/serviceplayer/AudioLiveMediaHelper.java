/*
 * Wraps a LegacyPlayerManager stored under a fixed tag and turns its state, reload and progress
 * callbacks into one MediaListener. initPlayer must run first, because until it sets legacyPlayer
 * most controls return without effect. setSource chooses a live or replay player kind for each
 * item, and either rebuilds the ExoPlayerAdapter or only releases the core before preparing.
 * beginSeek and endSeek stop progress forwarding while the user drags.
 */
package com.selveno.bdlive.serviceplayer;

import android.content.Context;

import listener.PlayerStateListener;
import listener.ProgressListener;
import listener.ReloadCallback;

import manager.LegacyPlayerManager;

import player.ExoPlayerAdapter;

public class AudioLiveMediaHelper {
    /**
     * Key under which LegacyPlayerManager keeps and destroys this player; setLooping and release
     * look the manager up again by this value.
     */
    private final String tag = "AudioLiveMediaHelper";
    private final Context appContext;
    private LegacyPlayerManager legacyPlayer;
    private static AudioLiveMediaHelper instance;
    private AudioLiveMediaHelper.MediaListener listener;
    /**
     * 0 means no source yet, 1 live, 2 replay; setSource compares against it to decide whether the
     * adapter must be rebuilt.
     */
    private int playerType = 0;
    // 拖动进度条时不转发进度
    private boolean seeking = false;

    /**
     * Locks on the class so concurrent first calls create only one helper; the context of later
     * calls is ignored.
     */
    public static AudioLiveMediaHelper getInstance(Context context) {
        synchronized (AudioLiveMediaHelper.class) {
            if (instance == null) {
                instance = new AudioLiveMediaHelper(context);
            }
        }
        return instance;
    }

    public AudioLiveMediaHelper(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * The callbacks read the listener field when they fire, so setOnMediaHelperListener may be
     * called before or after this.
     */
    public void initPlayer() {
        legacyPlayer = LegacyPlayerManager.getInstance(tag);
        legacyPlayer.setDebug(false);
        legacyPlayer.setPlayerAdapter(new ExoPlayerAdapter(appContext, tag, 1));
        legacyPlayer.setOnStateListener(new PlayerStateListener() {
            @Override
            public void start() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void pause() {
                if (listener != null) {
                    listener.onPause();
                }
            }

            @Override
            public void complete() {
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void prepared() {
                if (listener != null) {
                    listener.onPrepared();
                }
            }

        });

        legacyPlayer.setOnReloadListener(new ReloadCallback() {
            @Override
            public void reload() {
                if (listener != null) {
                    listener.onReload();
                }
            }
        });

        legacyPlayer.setOnProgressListener(new ProgressListener() {
            @Override
            public void progress(int action, long progress, long total) {
                // Position updates pass -1 as buffered, and buffer updates below pass -1 as
                // position and duration, so the receiver can tell the two kinds apart.
                if (listener != null && !seeking) {
                    listener.onProgress(progress, total,-1);
                }
            }

            @Override
            public void bufferUpdate(int percent) {
                if (listener != null) {
                    listener.onProgress(-1, -1, percent);
                }
            }


            @Override
            public void info(int what, int extra) {


            }

            @Override
            public void onSeekComplete() {

            }
        });

    }


    /**
     * Looks up the manager by tag instead of using the field, so it skips the null check the other
     * controls make.
     */
    public void setLooping(boolean isLoop) {
        LegacyPlayerManager.getInstance(tag).setLooping(isLoop);
    }


    public void setMuted(boolean muted) {
        if (this.legacyPlayer == null) {
            return;
        }
        this.legacyPlayer.getPlayerAdapter().setMuted(muted);
    }

    public void beginSeek() {
        seeking = true;
    }

    public void endSeek() {
        seeking = false;
    }

    public void pause() {
        if (this.legacyPlayer == null) {
            return;
        }
        this.legacyPlayer.pause();
    }

    public void seek(long progress) {
        if (this.legacyPlayer == null) {
            return;
        }
        this.legacyPlayer.seekTo(progress);
    }

    /**
     * Example: the first live item changes playerType from 0 to 1, so a new adapter is built with
     * the token as referrer. A second live item keeps type 1, so only the core is released and the
     * referrer is updated on the existing adapter. In both cases the source is set and prepare is
     * called; readiness arrives later through onPrepared.
     */
    public void setSource(Object source, boolean isLive, String token) {
        if (this.legacyPlayer == null) {
            return;
        }

        int _playerType = isLive ? 1 : 2;

        // 如果切换到不同类型的播放器，需要重新创建播放器
        if (_playerType != playerType) {

            this.legacyPlayer.releasePlayer();
            // 重新初始化播放器
            ExoPlayerAdapter _policy = new ExoPlayerAdapter(appContext, tag, 1);
            _policy.setReferrer(token);
            this.legacyPlayer.setPlayerAdapter(_policy);
        }else{  //如果未切换播放器，则释放播放的内核
            this.legacyPlayer.releaseCore(true);
            this.legacyPlayer.getPlayerAdapter().setReferrer(token);
        }
        playerType = _playerType;
        this.legacyPlayer.setDataSource(source, null);
        this.legacyPlayer.prepare();
    }

    public void start() {
        if (this.legacyPlayer == null) {
            return;
        }
        this.legacyPlayer.start();
    }

    public void resume() {
        if (this.legacyPlayer == null) {
            return;
        }
        this.legacyPlayer.resume();
    }


    public void reset() {
        if (this.legacyPlayer == null) {
            return;
        }
        this.legacyPlayer.reset();
    }

    /**
     * Resets playerType to 0 so the next setSource after re-initialisation builds a fresh adapter.
     */
    public void release() {
        if (this.legacyPlayer == null) {
            return;
        }
        this.legacyPlayer.pause();
        this.playerType = 0;
        LegacyPlayerManager.destroy(tag,appContext);
    }

    public void setOnMediaHelperListener(AudioLiveMediaHelper.MediaListener listener) {
        this.listener = listener;
    }

    public interface MediaListener {

        void onPrepared();

        void onStart();

        void onPause();

        void onComplete();

        void onReload();

        /**
         * buffered is a percentage from bufferUpdate or -1; progress and duration are -1 in
         * buffer-only updates.
         */
        void onProgress(long progress,long duration, long buffered);

    }

}
