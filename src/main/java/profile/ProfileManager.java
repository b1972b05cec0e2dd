/*
 * One shared flag: getInstance creates the single instance lazily with double-checked locking on
 * the volatile field and never uses its context, and needsRefresh stays false until
 * setNeedsRefresh changes it.
 */
package profile;

import android.content.Context;

/**
 * 个人资料刷新标记：资料修改后置位
 */
public class ProfileManager {

    public static volatile ProfileManager instance;

    public boolean needsRefresh = false;

    public static ProfileManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ProfileManager.class) {
                if (instance == null) {
                    instance = new ProfileManager();
                }
            }
        }
        return instance;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }
}
