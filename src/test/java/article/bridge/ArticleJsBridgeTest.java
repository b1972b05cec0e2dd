package article.bridge;

import static com.selveno.bdarticles.ArticleTestSupport.backend;
import static com.selveno.bdarticles.ArticleTestSupport.next;
import static com.selveno.bdarticles.ArticleTestSupport.signInNewUser;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static com.selveno.bdarticles.activity.ArticleActivityTest.open;
import static com.selveno.bdarticles.activity.ArticleActivityTest.points;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.selveno.bdarticles.ArticleRouter;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.ArticleActivity;
import com.selveno.bdarticles.activity.DigitalArticleActivity;
import com.selveno.bdarticles.entity.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The "ArticleJS" bridge the reader's page talks to: a like earns its points, a report opens the
 * report dialog, a refresh loads the article the page names, whose reading earns the read task.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleJsBridgeTest {

    @Test
    public void thePageLikesReportsAndRefreshes() throws Exception {
        JsonObject user = signInNewUser();
        // The edit holds the store's monitor, so it does not interleave with other code that locks
        // the same store.
        synchronized (backend.store) {
            // the read task asks for one second of reading
            backend.store.find("missions", "id", 1).addProperty("duration", 1);
        }
        ArticleActivity reader = open("bdy://article?id=a4&divcol=7&type=4");
        WebView page = reader.findViewById(R.id.web);
        ArticleJsBridge bridge = (ArticleJsBridge) shadowOf(page).getJavascriptInterface("ArticleJS");
        // The test waits until the bridge holds its configs and the WebView has loaded a URL, so
        // the calls below run against a reader that has finished its set-up.
        waitFor(() -> bridge.configs != null && shadowOf(page).getLastLoadedUrl() != null);

        bridge.approve("a4", "7");
        waitFor(() -> points(user).contains("点赞"));

        bridge.remarkReport("a4", "7");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.selveno.bdreport.views.ReportDialog);

        // The URL is captured before dataRefresh so the test can show that the reload replaced the
        // a4 page with a1.
        String before = shadowOf(page).getLastLoadedUrl();
        bridge.dataRefresh("a1", "7");
        waitFor(() -> shadowOf(page).getLastLoadedUrl().contains("id=a1"));
        assertTrue(before.contains("id=a4"));
        // Reading the refreshed article for the one-second duration set above earns the read
        // task's points entry.
        waitFor(() -> points(user).contains("阅读资讯"));
    }

    @Test
    public void theDigitalReadersPageLikesThroughItsOwnBridge() throws Exception {
        JsonObject user = signInNewUser();
        Activity block = Robolectric.buildActivity(Activity.class).setup().get();
        Article article = new Article();
        article.setId("a7");
        article.setDivcol("7");
        article.setType(11);
        ArticleRouter.openDigitalArticle(article, block, "数字快讯");
        WebView page = next(block, DigitalArticleActivity.class).findViewById(R.id.web);
        // The digital reader registers its own bridge class under the same ArticleJS name, so the
        // cast checks which bridge type the page got.
        DigitalArticleJsBridge bridge = (DigitalArticleJsBridge) shadowOf(page).getJavascriptInterface("ArticleJS");
        waitFor(() -> bridge.configs != null);

        bridge.approve("a7", "7");
        waitFor(() -> points(user).contains("点赞"));
    }
}
