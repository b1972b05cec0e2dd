/*
 * Drives the points missions against the backend: fetch the mission list of one type, report an
 * action with IntegralTasks.completeTask, and check the user's point log, the toast and the
 * locally stored mission. The second test has the backend reach a mission's daily limit first. It
 * then checks that the local record is marked completed and that a later report sends nothing.
 */
package integral.api;

import static com.selveno.bdintegral.IntegralTestSupport.logs;
import static com.selveno.bdintegral.IntegralTestSupport.signInNewUser;
import static com.selveno.bdintegral.IntegralTestSupport.texts;
import static com.selveno.bdintegral.IntegralTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import backend.BackendServer;
import backend.OperatingRoutes;

import com.google.gson.JsonObject;
import com.selveno.bdintegral.data.IntegralConfigFetcher;
import com.selveno.bdintegral.data.IntegralDatabase;
import com.selveno.bdintegral.entity.IntegralConfig;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The points hooks that articles, comments, posts and likes call: the missions of a type are
 * fetched, then each action reports them.
 */
@RunWith(RobolectricTestRunner.class)
public class IntegralTasksTest {
    /**
     * The Robolectric application is the context for both the fetcher and the local database.
     */
    public final Context context = RuntimeEnvironment.getApplication();

    public List<IntegralConfig> fetch(int type) throws Exception {
        // One-element array filled by the callback; onFailure leaves it null, so waitFor does not
        // return on a failed fetch.
        final List<IntegralConfig>[] configs = new List[1];
        new IntegralConfigFetcher(context).fetch(type, new IntegralConfigFetcher.IntegralCallback() {
            @Override
            public void onLoaded(List list) {
                configs[0] = list;
            }

            @Override
            public void onFailure() {
            }
        });
        waitFor(() -> configs[0] != null);
        return configs[0];
    }

    @Test
    public void aReadArticleEarnsTheReadingMissionsPoints() throws Exception {
        JsonObject user = signInNewUser();
        // The first mission of type 2 is the reading mission, worth 2 points.
        IntegralConfig reading = fetch(2).get(0);

        IntegralTasks.completeTask(context, reading.getId(), "a1", "d1");

        waitFor(() -> logs(user).size() == 1);
        assertEquals("阅读资讯", logs(user).get(0).get("title").getAsString());
        assertEquals(2, logs(user).get(0).get("integral").getAsInt());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast's texts are joined with a bar after each one.
        assertEquals("阅读资讯完成|积分+2|", texts(ShadowToast.getLatestToast().getView()));
        IntegralConfig stored = new IntegralDatabase(context).getConfig(reading.getId()).blockingGet();
        // The local record counts one completion after the report.
        assertEquals(1, (int) stored.getCompleteNum());
    }

    @Test
    public void aMissionAtItsDailyLimitIsMarkedCompletedAndNotReportedAgain() throws Exception {
        JsonObject user = signInNewUser();
        IntegralConfig post = fetch(6).get(0);
        // the day's one post was rewarded on another device after the list was fetched
        synchronized (BackendServer.instance.store) {
            // The reward is written directly into the store while holding its monitor, tagged with
            // the mission id, so the backend already counts the post.
            OperatingRoutes.addIntegral(BackendServer.instance.store, user.get("id").getAsString(), "发布动态", 5)
                    .addProperty("missionId", String.valueOf(post.getId()));
        }

        IntegralTasks.completeTask(context, post.getId(), null, null);
        IntegralDatabase db = new IntegralDatabase(context);
        // The local record is marked completed, and its completion count is set to the mission's
        // top limit.
        waitFor(() -> db.getConfig(post.getId()).blockingGet().getCompleted());
        assertEquals(post.getToplimit(), db.getConfig(post.getId()).blockingGet().getCompleteNum());

        IntegralTasks.completeTask(context, post.getId(), null, null);
        // time enough for a request that should not go out
        Thread.sleep(300);
        waitFor(() -> true);
        // Still one log entry and no toast, so the second report produced no reward.
        assertEquals(1, logs(user).size());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
