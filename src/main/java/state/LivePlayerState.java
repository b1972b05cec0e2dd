/*
 * Single instance shared by the process and created lazily by getInstance; serviceRunning stays
 * false until a caller sets it.
 */
package state;

/**
 * 后台音频播放服务是否在运行
 */
public class LivePlayerState {

    public static LivePlayerState instance;

    public boolean serviceRunning;

    public static synchronized LivePlayerState getInstance() {
        if (instance == null) {
            instance = new LivePlayerState();
        }
        return instance;
    }

    public void setServiceRunning(boolean serviceRunning) {
        this.serviceRunning = serviceRunning;
    }
}
