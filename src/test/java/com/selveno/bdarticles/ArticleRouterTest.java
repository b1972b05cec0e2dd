/*
 * Checks ArticleRouter's routing. The test builds articles that differ only in type and url, sends
 * each through openArticle from a plain activity, and reads back the intent Robolectric recorded.
 * A null screen means nothing was started, which the table expects for some types and links. The
 * digital variant is checked separately for its screens, its title extra and the rewritten page
 * address.
 */
package com.selveno.bdarticles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selveno.bdarticles.activity.AlbumActivity;
import com.selveno.bdarticles.activity.ArticleActivity;
import com.selveno.bdarticles.activity.DigitalArticleActivity;
import com.selveno.bdarticles.activity.DigitalVideoDetailActivity;
import com.selveno.bdarticles.activity.ShortVideoPlayerActivity;
import com.selveno.bdarticles.activity.VideoDetailActivity2;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdelements.activity.LinkActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * ArticleRouter's table: which screen each article type opens, with what it hands on.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleRouterTest {
    /**
     * Every route starts from this one activity, and each open reads off the next intent it
     * recorded.
     */
    private final Activity list = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Every article carries id a1 and divcol 7, and the expected page addresses embed these
     * values.
     */
    private Article article(Integer type, String url) {
        Article article = new Article();
        article.setId("a1");
        article.setDivcol("7");
        article.setType(type);
        article.setUrl(url);
        article.setTitle("标题");
        return article;
    }

    private Intent open(Integer type, String url) {
        ArticleRouter.openArticle(article(type, url), list);
        return shadowOf(list).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        // A missing intent maps to null, so the cases that start nothing can be checked with
        // assertNull.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void eachTypeOpensItsScreen() {
        Intent intent = open(1, null);
        assertEquals(ArticleActivity.class.getName(), screen(intent));
        Article sent = intent.getParcelableExtra("data");
        // For type 1 with no url, the router builds the page address from the article's id and
        // divcol and sets it as the html of the article it hands on.
        assertEquals("https://app.cloud.example/NRpaisss/NRpl.html?id=a1&divcol=7", sent.getHtml());
        assertEquals(ArticleActivity.class.getName(), screen(open(4, null)));
        assertEquals(ArticleActivity.class.getName(), screen(open(11, null)));

        // Type 2 opens the video screen for a file path but the article screen when the url holds
        // an iframe; type 9 opens the video screen with no url at all.
        assertEquals(VideoDetailActivity2.class.getName(), screen(open(2, "/upload/video/a2.mp4")));
        assertEquals(VideoDetailActivity2.class.getName(), screen(open(9, null)));
        assertEquals(ArticleActivity.class.getName(), screen(open(2, "<iframe src=\"https://v.example/1\"></iframe>")));

        // Type 3 routes by its link: a web address opens the article screen, a bdy link opens its
        // in-app screen, and a bare word opens nothing.
        assertEquals(ArticleActivity.class.getName(), screen(open(3, "https://portal.example/pages/oafront/#")));
        assertEquals(AlbumActivity.class.getName(), screen(open(3, "bdy://album?id=1")));
        assertNull("a link that is no address opens nothing", open(3, "album"));

        intent = open(12, "/upload/video/a8.mp4");
        assertEquals(ShortVideoPlayerActivity.class.getName(), screen(intent));
        // Type 12 hands on a list of articles, with the tapped article at index 0.
        ArrayList<Article> videos = intent.getParcelableArrayListExtra("data");
        assertEquals("a1", videos.get(0).getId());

        intent = open(1024, null);
        // Type 1024 opens the generic link screen, with an address built from the id alone.
        assertEquals(LinkActivity.class.getName(), screen(intent));
        assertEquals("https://app.cloud.example/NRpaisss/NRdq.html?id=a1", intent.getStringExtra("url"));

        // Type 5, unknown types and a null type all start nothing.
        assertNull("type 5 only keeps a cache entry", open(5, "s5"));
        assertNull(open(99, null));
        assertNull(open(null, null));
    }

    @Test
    public void theDigitalVariantOpensTheDigitalScreensOnTheSzlnPages() {
        ArticleRouter.openDigitalArticle(article(4, "https://app.cloud.example/rmt-new/pages/article.html?id=a1"), list, "数字快讯");
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(DigitalArticleActivity.class.getName(), screen(intent));
        assertEquals("数字快讯", intent.getStringExtra("TITLE"));
        // The digital variant rewrites the article page address into its szln form and passes the
        // caller's title as TITLE.
        assertEquals("https://app.cloud.example/rmt-new/pages/article-szln.html?id=a1", ((Article) intent.getParcelableExtra("data")).getUrl());

        ArticleRouter.openDigitalArticle(article(2, "/upload/video/a2.mp4"), list, "数字视频");
        assertEquals(DigitalVideoDetailActivity.class.getName(), screen(shadowOf(list).getNextStartedActivity()));
    }
}
