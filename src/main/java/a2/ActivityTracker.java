/*
 * Keeps open screens in one shared list in registration order, so the last entry is the current
 * screen and exitApp can close all of them.
 */
package a2;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open screens: BaseActivity registers each one in onCreate and unregisters it in
 * onDestroy. Not the listener holder app.navigation.ActivityTracker.
 */
public class ActivityTracker {

    public static ActivityTracker instance;

    public final List<Activity> activities = new ArrayList<>();

    /**
     * While true, BaseActivity swallows the back key. Nothing blocks it so far.
     */
    public boolean backBlocked = false;

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public void register(Activity activity) {
        // A duplicate entry would stay in the list after the single unregister, which removes only
        // one occurrence.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 栈中是否已有该类名的页面
     */
    public boolean isActivityInStack(String className) {
        for (Activity activity : activities) {
            // Compares the fully qualified class name, so a simple class name never matches.
            if (activity.getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public boolean isBackBlocked() {
        return backBlocked;
    }

    /**
     * The screen registered last, or null when none is open.
     */
    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes every open screen, newest first.
     */
    public void exitApp() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
        }
        // Cleared at once because finish only asks each screen to close; when their unregister
        // calls come later, they find nothing to remove.
        activities.clear();
    }
}
