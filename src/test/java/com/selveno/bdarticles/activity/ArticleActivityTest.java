/*
 * Drives the article reader end to end and checks its effects in the backend rows that rows()
 * reads. open() routes a link from a throwaway activity and takes the screen the router started.
 * openSignedIn() first signs in a new user and waits for the Me tab to confirm the sign-in. The
 * first test checks the loaded page, the history row, collecting with its points log,
 * uncollecting, and a comment round trip whose result reloads the page. The second test shares the
 * article to a faked WeChat install.
 */
package com.selveno.bdarticles.activity;

import static com.selveno.bdarticles.ArticleTestSupport.next;
import static com.selveno.bdarticles.ArticleTestSupport.rows;
import static com.selveno.bdarticles.ArticleTestSupport.signInNewUser;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static com.selveno.bdarticles.VideoTests.installWeChat;
import static com.selveno.bdarticles.VideoTests.share;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import app.navigation.UrlRouter;
import app.startup.PrivacyPrefs;

import com.google.gson.JsonObject;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.fragment.MyPageFragment2;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.fragment.MyPageTabTest;
import com.selveno.bdarticles.R;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The article reader as a bdy://article link opens it: the article's page, the read kept in the
 * user's history, collecting with its points and uncollecting, and a comment written on the comment
 * screen, after which the page reloads.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

    /**
     * Returns the titles of the user's points log entries, in the order rows() gives them. Tests
     * use it to see that an action earned points, by looking for the log title.
     */
    public static List<String> points(JsonObject user) {
        return rows("integralLogs", "userId", user.get("id").getAsString()).stream()
                .map(log -> log.get("title").getAsString()).collect(Collectors.toList());
    }

    public static ArticleActivity open(String link) {
        // The router needs a host activity to start from. next() then takes the screen it started
        // from this host and checks its class.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.openUrl(link, list);
        return next(list, ArticleActivity.class);
    }

    /**
     * The reader as a signed-in user meets it once the Me tab has checked the sign-in with the
     * backend: with its read-aloud button.
     */
    public static ArticleActivity openSignedIn(String link) throws Exception {
        JsonObject me = signInNewUser();
        // Waiting for the Me tab's link layout to show makes the backend sign-in check finish
        // before the reader opens.
        MyPageFragment2 page = MyPageTabTest.open(me.get("name").getAsString());
        waitFor(() -> page.linkLayout.getVisibility() == View.VISIBLE);
        ArticleActivity reader = open(link);
        // Waiting on the read-aloud button means the method returns only once the reader has
        // applied the sign-in.
        waitFor(() -> reader.findViewById(R.id.voice_top).getVisibility() == View.VISIBLE);
        return reader;
    }

    @Test
    public void theReaderShowsTheArticleRecordsTheReadAndCollects() throws Exception {
        JsonObject user = signInNewUser();
        String userId = user.get("id").getAsString();
        // The link carries id, divcol and type. The page url expected below keeps id and divcol
        // and drops type.
        ArticleActivity reader = open("bdy://article?id=a1&divcol=7&type=1");
        WebView page = reader.findViewById(R.id.web);
        // The page load and the history write both happen asynchronously, so one wait covers both
        // before either is asserted.
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null && !rows("histories", "userId", userId).isEmpty());
        assertEquals("https://app.cloud.example/NRpaisss/NRpl.html?id=a1&divcol=7", shadowOf(page).getLastLoadedUrl());
        assertEquals("a1", rows("histories", "userId", userId).get(0).get("artId").getAsString());

        reader.findViewById(R.id.collect_btn).performClick();
        // Collecting writes a collects row and a points log entry, and these may land separately,
        // so the test waits for both.
        waitFor(() -> !rows("collects", "userId", userId).isEmpty() && points(user).contains("收藏资讯"));
        assertEquals("a1", rows("collects", "userId", userId).get(0).get("artId").getAsString());
        // A second tap on the same button uncollects, and the test waits for the row to be gone.
        reader.findViewById(R.id.collect_btn).performClick();
        waitFor(() -> rows("collects", "userId", userId).isEmpty());

        reader.findViewById(R.id.remark_text).performClick();
        // The reader starts the comment screen for a result, so the intent is read from the
        // reader's shadow, not from the application's queue.
        Intent remark = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(RemarkActivity.class.getName(), remark.getComponent().getClassName());
        assertEquals("a1", remark.getStringExtra("artid"));
        RemarkActivity writing = Robolectric.buildActivity(RemarkActivity.class, remark).setup().get();
        ((EditText) writing.findViewById(R.id.remark_edit)).setText("公园很漂亮");
        writing.findViewById(R.id.send_btn).performClick();
        waitFor(writing::isFinishing);
        // Robolectric does not hand the result back by itself. It is delivered here by hand, with
        // the comment screen's code and intent, and the reader is expected to reload once it
        // arrives.
        shadowOf(reader).receiveResult(remark, shadowOf(writing).getResultCode(), shadowOf(writing).getResultIntent());
        assertEquals("the page reloads to show the comment", 1, shadowOf(page).getReloadInvocations());
        // The test takes the last comment row for a1, because other comments on that article may
        // already exist.
        assertEquals("公园很漂亮", rows("comments", "artid", "a1").get(rows("comments", "artid", "a1").size() - 1).get("content").getAsString());
    }

    /**
     * The menu's WeChat item hands the article's share page to WeChat.
     */
    @Test
    public void aShareGoesToWeChat() throws Exception {
        signInNewUser();
        installWeChat();
        // The privacy agreement is granted on the application before the reader opens, so it is
        // already in place when the share runs.
        PrivacyPrefs.grantPrivacyAgreement(RuntimeEnvironment.getApplication());
        ArticleActivity reader = open("bdy://article?id=a1&divcol=7&type=1");
        WebView page = reader.findViewById(R.id.web);
        // Sharing starts only after the page has loaded.
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        reader.findViewById(R.id.share_btn).performClick();
        share("微信");
        // The hand-off to WeChat shows up as an activity started on the application. peek keeps
        // the intent queued for the next line.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent weChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", weChat.getComponent().getPackageName());
        // The shared url is the article's share page, not the page the reader loaded, but it
        // carries the same id and divcol.
        assertEquals("https://app.cloud.example/NRpaisss/NRfx_pl.html?id=a1&divcol=7", weChat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("城区新增三处口袋公园", weChat.getStringExtra("_wxobject_title"));
    }
}
