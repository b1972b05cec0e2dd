package w4;

import android.content.Context;

import integral.api.IntegralTasks;

/**
 * Points tasks around a user's own actions.
 */
public class IntegralTaskHelper {

    /**
     * After a follow: the stored missions are loaded again, so the follow task and its count come
     * from the server.
     */
    public static void onUserFollowed(Context context) {
        IntegralTasks.refreshMissions(context);
    }
}
