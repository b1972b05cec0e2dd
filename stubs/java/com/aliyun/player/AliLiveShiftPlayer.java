// Stand-in for the Aliyun player SDK: the time-shift player interface (see IPlayer).
package com.aliyun.player;

import com.aliyun.player.source.LiveShift;

public interface AliLiveShiftPlayer extends IPlayer {

    interface OnTimeShiftUpdaterListener { void onUpdater(long liveTime, long startPts, long endPts); }
    interface OnSeekLiveCompletionListener { void onSeekLiveCompletion(long playTime); }

    void setDataSource(LiveShift source);
    /** Seconds since the epoch of the frame being played. */
    long getCurrentTime();
    /** Seconds since the epoch of the live edge. */
    long getCurrentLiveTime();
    void seekToLiveTime(long liveTime);

    void setOnTimeShiftUpdaterListener(OnTimeShiftUpdaterListener l);
    void setOnSeekLiveCompletionListener(OnSeekLiveCompletionListener l);
}
