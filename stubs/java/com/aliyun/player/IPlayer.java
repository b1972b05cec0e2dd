// Stand-in for the Aliyun player SDK (com.aliyun.player), which no registry serves: the members the
// app calls, with the callbacks of a player's state machine (see AliPlayerFactory).
package com.aliyun.player;

import android.view.Surface;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.PlayerConfig;

public interface IPlayer {

    enum ScaleMode { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_TO_FILL }

    interface OnPreparedListener { void onPrepared(); }
    interface OnErrorListener { void onError(ErrorInfo errorInfo); }
    interface OnInfoListener { void onInfo(InfoBean infoBean); }
    interface OnCompletionListener { void onCompletion(); }
    interface OnSeekCompleteListener { void onSeekComplete(); }
    interface OnVideoSizeChangedListener { void onVideoSizeChanged(int width, int height); }
    /** States: 0 idle, 1 initalized, 2 prepared, 3 started, 4 paused, 5 stopped, 6 completion, 7 error. */
    interface OnStateChangedListener { void onStateChanged(int state); }

    void prepare();
    void start();
    void pause();
    void stop();
    void release();
    void setSurface(Surface surface);
    void setVolume(float volume);
    void setScaleMode(ScaleMode mode);
    PlayerConfig getConfig();
    void setConfig(PlayerConfig config);

    void setOnPreparedListener(OnPreparedListener l);
    void setOnErrorListener(OnErrorListener l);
    void setOnInfoListener(OnInfoListener l);
    void setOnCompletionListener(OnCompletionListener l);
    void setOnSeekCompleteListener(OnSeekCompleteListener l);
    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);
    void setOnStateChangedListener(OnStateChangedListener l);
}
