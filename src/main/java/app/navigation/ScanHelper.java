/*
 * Singleton holding one ScanListener, set through setListener, that receives scan outcomes:
 * meeting details through onMeeting, or a plain open through onOpen.
 */
package app.navigation;

import android.content.Context;

/**
 * 扫描助手
 */
public class ScanHelper {

    public ScanHelper() {}

    public static ScanHelper instance;

    public static ScanHelper getInstance() {
        if(instance == null) instance = new ScanHelper();
        return instance;
    }

    /**
     * Null until setListener runs, so callers of getListener must check it before use.
     */
    public ScanListener listener;

    public ScanListener getListener() {
        return listener;
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public interface ScanListener {
        void onMeeting(Context context,
                        String meetingId,
                        String authKey,
                        String extra,
                        int appId);
        void onOpen(Context context);
    }

}
