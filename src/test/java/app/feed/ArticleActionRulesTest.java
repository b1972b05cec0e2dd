/*
 * Exercises ArticleActionPresenter against the backend used by ArticleTestSupport and checks its
 * effects by reloading the article with ArticlePresenter. actions() builds a presenter that
 * records each callback as a line of text in actions. load() fetches one article and waits until
 * its callback has stored it in loaded. The test waits on the size of actions before each check,
 * so every action's callback has arrived before the reload.
 */
package app.feed;

import static com.selveno.bdarticles.ArticleTestSupport.rows;
import static com.selveno.bdarticles.ArticleTestSupport.signInNewUser;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.selveno.bdarticles.entity.Article;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The collect and approve state the readers rest on: what the user did shows on the article the
 * next time it loads, a toggle goes the way the current state says, and a second tap while one is
 * under way is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleActionRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each entry is "TYPE id index" for a success or "error msg" for a failure, in arrival order.
     */
    private final List<String> actions = new ArrayList<>();
    private Article loaded;

    private ArticleActionPresenter actions() {
        return new ArticleActionPresenter(context, null, new ArticleActionPresenter.ActionListener() {
            @Override
            public void onAction(ArticleActionPresenter.ActionType type, String id, int index) {
                actions.add(type + " " + id + " " + index);
            }

            @Override
            public void error(int code, String msg) {
                actions.add("error " + msg);
            }
        });
    }

    private Article load(String id) throws InterruptedException {
        // Resetting first makes waitFor wait for this load, not an article left from an earlier
        // one.
        loaded = null;
        new ArticlePresenter(context, null, new ArticlePresenter.ArticleCallback() {
            @Override
            public void onLoaded(Article article, boolean flag) {
                loaded = article;
            }

            @Override
            public void error(int code, String msg) {
            }
        }).load(id, "7", true);
        waitFor(() -> loaded != null);
        return loaded;
    }

    @Test
    public void collectStateFollowsTheTogglesAndABusyTapIsDropped() throws Exception {
        // A freshly signed-in user starts with nothing collected or approved and no collects rows,
        // so the counts below start from zero.
        JsonObject user = signInNewUser();
        ArticleActionPresenter presenter = actions();
        assertFalse(load("a3").isCollected());
        // The count before the toggle is kept to check that one collect adds exactly one.
        long collectNum = loaded.getCollectNum();

        // The second identical tap comes while the first is under way and is dropped. If it ran,
        // the article would toggle back and a second action would arrive.
        presenter.toggleCollect("a3", "7", 0, 4);
        presenter.toggleCollect("a3", "7", 0, 4);
        waitFor(() -> actions.size() == 1);
        // The fourth argument comes back unchanged as the index in the callback, here 4.
        assertEquals("COLLECT a3 4", actions.get(0));
        assertTrue(load("a3").isCollected());
        assertEquals(collectNum + 1, (long) loaded.getCollectNum());
        // A single row for this user in the collects table shows that only one collect reached the
        // server.
        assertEquals(1, rows("collects", "userId", user.get("id").getAsString()).size());

        // The third argument is the current state: 1 means collected, so the toggle uncollects,
        // while 0 above collected.
        presenter.toggleCollect("a3", "7", 1, 4);
        waitFor(() -> actions.size() == 2);
        assertEquals("UNCOLLECT a3 4", actions.get(1));
        assertFalse(load("a3").isCollected());

        // approve follows the same rule: a current state of 0 gives APPROVE and 1 gives UNAPPROVE.
        // The index -1 is echoed back as given.
        presenter.approve("a3", "7", 0, -1);
        waitFor(() -> actions.size() == 3);
        assertEquals("APPROVE a3 -1", actions.get(2));
        assertTrue(load("a3").isApproved());
        presenter.approve("a3", "7", 1, -1);
        waitFor(() -> actions.size() == 4);
        assertEquals("UNAPPROVE a3 -1", actions.get(3));
        assertFalse(load("a3").isApproved());
    }
}
