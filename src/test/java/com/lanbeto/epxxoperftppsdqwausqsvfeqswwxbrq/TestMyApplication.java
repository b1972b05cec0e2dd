package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq;

import floatwindow.FloatWindowManager;
import tracking.Tracker;

/**
 * The application of each test (Robolectric takes it by its name): the floating player belongs to
 * the application that showed it, so a test starts without an earlier test's player window, which
 * a video or live screen would otherwise try to close.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        FloatWindowManager.instance = null;
        Tracker.instance = null;
        super.onCreate();
    }
}
