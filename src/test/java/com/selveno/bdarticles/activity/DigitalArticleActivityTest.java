/*
 * Opens the digital reader through ArticleRouter.openDigitalArticle, with an article built in code
 * and a title. It then checks the top bar, the digital page url, the history row, collecting with
 * its points log, and that the comment button starts the comment screen for a result with the
 * article id. Unlike the article reader test, it neither uncollects nor sends a comment.
 */
package com.selveno.bdarticles.activity;

import static com.selveno.bdarticles.ArticleTestSupport.next;
import static com.selveno.bdarticles.ArticleTestSupport.rows;
import static com.selveno.bdarticles.ArticleTestSupport.signInNewUser;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static com.selveno.bdarticles.activity.ArticleActivityTest.points;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selveno.bdarticles.ArticleRouter;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The digital article reader as a digital block opens an article: its title, the digital page of
 * the article, the read in the history, collecting with its points, and the comment screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalArticleActivityTest {

    @Test
    public void theDigitalReaderShowsTheArticleAndCollects() throws Exception {
        JsonObject user = signInNewUser();
        String userId = user.get("id").getAsString();
        Activity block = Robolectric.buildActivity(Activity.class).setup().get();
        // Only id, divcol and type are set. With type 11 the router must start
        // DigitalArticleActivity, which next() checks.
        Article article = new Article();
        article.setId("a7");
        article.setDivcol("7");
        article.setType(11);
        // The third argument is the title the reader shows in its top bar.
        ArticleRouter.openDigitalArticle(article, block, "数字快讯");
        DigitalArticleActivity reader = next(block, DigitalArticleActivity.class);

        WebView page = reader.findViewById(R.id.web);
        // The page load and the history write are asynchronous, so both are awaited before
        // anything is asserted.
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null && !rows("histories", "userId", userId).isEmpty());
        assertEquals("数字快讯", ((TextView) reader.findViewById(R.id.top_text)).getText().toString());
        assertEquals("https://app.cloud.example/rmt-new/pages/article-szln.html?id=a7&divcol=7", shadowOf(page).getLastLoadedUrl());

        reader.findViewById(R.id.collect_btn).performClick();
        // points, borrowed from ArticleActivityTest, reads the user's points log by title.
        waitFor(() -> !rows("collects", "userId", userId).isEmpty() && points(user).contains("收藏资讯"));
        assertEquals("a7", rows("collects", "userId", userId).get(0).get("artId").getAsString());

        reader.findViewById(R.id.remark_text).performClick();
        // The comment screen is started for a result, so its intent comes from the reader's own
        // shadow.
        Intent remark = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(RemarkActivity.class.getName(), remark.getComponent().getClassName());
        assertEquals("a7", remark.getStringExtra("artid"));
    }
}
