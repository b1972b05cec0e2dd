/*
 * Relays the notification's previous and next button broadcasts to a single listener. getInstance
 * hands out one shared receiver, the service sets its PlaybackControlListener, and onReceive maps
 * each of the two action strings to onPlayLast or onPlayNext.
 */
package com.selveno.bdlive.serviceplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioLiveBroadCastReceiver extends BroadcastReceiver {

    private static AudioLiveBroadCastReceiver instance;

    /**
     * Lazily creates one receiver, so the registering service and the listener setup use the same
     * object.
     */
    public static AudioLiveBroadCastReceiver getInstance(){
        if (instance==null){
            instance=new AudioLiveBroadCastReceiver();
        }
        return instance;
    }


    private PlaybackControlListener listener;

    public void setListener(PlaybackControlListener listener) {
        this.listener = listener;
    }

    public interface PlaybackControlListener {

        void onPlayLast();

        void onPlayNext();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action, or a broadcast arriving before a listener is set, is ignored.
        if ("com.selveno.bdlive.broadcasts.PLAY_LAST".equals(intent.getAction())) {
            if (listener != null) {
                listener.onPlayLast();
            }
        } else if ("com.selveno.bdlive.broadcasts.PLAY_NEXT".equals(intent.getAction())) {
            if (listener != null) {
                listener.onPlayNext();
            }
        }
    }
}
