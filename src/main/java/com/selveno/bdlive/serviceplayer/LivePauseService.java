/*
 * Started by the notification's pause button through a PendingIntent; each start pauses the shared
 * AudioLiveMediaHelper and then stops itself, so the service lives for only one command.
 */
package com.selveno.bdlive.serviceplayer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LivePauseService extends Service {

    //媒体控制服务
    private AudioLiveMediaHelper mediaHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        mediaHelper=AudioLiveMediaHelper.getInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //暂停播放
        mediaHelper.pause();
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
