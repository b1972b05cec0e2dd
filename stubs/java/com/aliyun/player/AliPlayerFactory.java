// Stand-in for the Aliyun player SDK's factory. The player it makes decodes nothing: it runs the
// SDK's state machine on the main thread, so the app's callbacks fire as with the real one. A
// source without an http(s) URL fails to prepare; the live edge is the clock; start() reports the
// play position once a second; seekToLiveTime() moves the position back in the time-shift window.
package com.aliyun.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.LiveShift;

public class AliPlayerFactory {

    /** The time-shift window behind the live edge, in seconds. */
    public static final long SHIFT_WINDOW = 2 * 3600;

    public static AliLiveShiftPlayer createAliLiveShiftPlayer(Context context) {
        return new ShiftPlayer();
    }

    static class ShiftPlayer implements AliLiveShiftPlayer {
        final Handler handler = new Handler(Looper.getMainLooper());
        PlayerConfig config = new PlayerConfig();
        LiveShift source;
        int state = 0;
        /** How far the play position is behind the live edge, in seconds. */
        long shift = 0;
        OnPreparedListener prepared;
        OnErrorListener error;
        OnInfoListener info;
        /**
         * This and seekComplete are kept but never called here, whereas the SDK's player calls
         * them when playback ends and when a seek finishes.
         */
        OnCompletionListener completion;
        OnSeekCompleteListener seekComplete;
        OnVideoSizeChangedListener sizeChanged;
        OnStateChangedListener stateChanged;
        OnTimeShiftUpdaterListener updater;
        OnSeekLiveCompletionListener seekLive;

        final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (state != 3) {
                    return;
                }
                if (info != null) {
                    info.onInfo(new InfoBean(InfoCode.CurrentPosition, getCurrentTime()));
                    info.onInfo(new InfoBean(InfoCode.BufferedPosition, getCurrentLiveTime()));
                }
                if (updater != null) {
                    long live = getCurrentLiveTime();
                    updater.onUpdater(live, live - SHIFT_WINDOW, live);
                }
                handler.postDelayed(this, 1000);
            }
        };

        void setState(int newState) {
            state = newState;
            if (stateChanged != null) {
                stateChanged.onStateChanged(newState);
            }
        }

        @Override
        public void setDataSource(LiveShift source) {
            this.source = source;
            setState(1);
        }

        @Override
        public void prepare() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String url = source == null ? null : source.getUrl();
                    if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
                        setState(7);
                        if (error != null) {
                            error.onError(new ErrorInfo(ErrorCode.ERROR_LOADING_TIMEOUT, "no source: " + url));
                        }
                        return;
                    }
                    setState(2);
                    if (prepared != null) {
                        prepared.onPrepared();
                    }
                    if (sizeChanged != null) {
                        // The size is fixed at 1280 by 720, whereas the SDK reports the stream's
                        // own size.
                        sizeChanged.onVideoSizeChanged(1280, 720);
                    }
                }
            });
        }

        @Override
        public void start() {
            if (state == 2 || state == 4 || state == 6) {
                setState(3);
                handler.removeCallbacks(tick);
                handler.post(tick);
            }
        }

        @Override
        public void pause() {
            if (state == 3) {
                setState(4);
            }
        }

        @Override
        public void stop() {
            handler.removeCallbacks(tick);
            if (state != 0) {
                setState(5);
            }
        }

        @Override
        public void release() {
            handler.removeCallbacksAndMessages(null);
            state = 0;
        }

        @Override
        public long getCurrentLiveTime() {
            return System.currentTimeMillis() / 1000;
        }

        @Override
        public long getCurrentTime() {
            return getCurrentLiveTime() - shift;
        }

        @Override
        public void seekToLiveTime(final long liveTime) {
            long live = getCurrentLiveTime();
            shift = Math.max(0, Math.min(SHIFT_WINDOW, live - liveTime));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (seekLive != null) {
                        seekLive.onSeekLiveCompletion(getCurrentTime());
                    }
                }
            });
        }

        /**
         * The surface, volume and scale mode are dropped and nothing is drawn or heard, whereas
         * the SDK's player renders to the surface and applies the other two.
         */
        @Override public void setSurface(Surface surface) { }
        @Override public void setVolume(float volume) { }
        @Override public void setScaleMode(ScaleMode mode) { }
        /**
         * The config is only held and no request is ever made, so its referrer reaches no server
         * as it would with the SDK.
         */
        @Override public PlayerConfig getConfig() { return config; }
        @Override public void setConfig(PlayerConfig config) { this.config = config; }
        @Override public void setOnPreparedListener(OnPreparedListener l) { prepared = l; }
        @Override public void setOnErrorListener(OnErrorListener l) { error = l; }
        @Override public void setOnInfoListener(OnInfoListener l) { info = l; }
        @Override public void setOnCompletionListener(OnCompletionListener l) { completion = l; }
        @Override public void setOnSeekCompleteListener(OnSeekCompleteListener l) { seekComplete = l; }
        @Override public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { sizeChanged = l; }
        @Override public void setOnStateChangedListener(OnStateChangedListener l) { stateChanged = l; }
        @Override public void setOnTimeShiftUpdaterListener(OnTimeShiftUpdaterListener l) { updater = l; }
        @Override public void setOnSeekLiveCompletionListener(OnSeekLiveCompletionListener l) { seekLive = l; }
    }
}
