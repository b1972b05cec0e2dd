/*
 * Opens the channel screen through UrlRouter from a throwaway activity, with a signed-in user, a
 * faked WeChat install and the privacy agreement granted. It waits for the list fragment in the
 * container, then checks the channel title, the visible read counter, and that both articles are
 * listed with the newer one first. Finally it shares the channel to WeChat and checks the page url
 * and the channel name that are sent.
 */
package com.selveno.bdarticles.activity;

import static com.selveno.bdarticles.ArticleTestSupport.next;
import static com.selveno.bdarticles.ArticleTestSupport.signInNewUser;
import static com.selveno.bdarticles.ArticleTestSupport.texts;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static com.selveno.bdarticles.VideoTests.installWeChat;
import static com.selveno.bdarticles.VideoTests.share;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.navigation.UrlRouter;
import app.startup.PrivacyPrefs;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.fragment.ArticleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A channel's feed screen as a bdy://channel link opens it: the channel's name and reads, its
 * articles newest first, and the channel's page shared to WeChat.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleListActivityTest {

    @Test
    public void aChannelLinkShowsTheChannelAndItsArticles() throws Exception {
        signInNewUser();
        installWeChat();
        PrivacyPrefs.grantPrivacyAgreement(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.openUrl("bdy://channel?id=2", page);
        // next() takes the screen the router started from this host.
        ArticleListActivity activity = next(page, ArticleListActivity.class);

        // The list fragment is attached asynchronously, so the container is polled instead of read
        // at once.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        assertEquals("本地", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.read_top_view).getVisibility());
        ArticleFragment list = (ArticleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The adapter is created late and filled after the load, so the wait covers both the null
        // check and the count of 2 for channel 2.
        waitFor(() -> list.adapter != null && list.adapter.getItemCount() == 2);
        String shown = texts(list.recyclerView);
        // Order is read from where each title falls in the joined row text, with the first title
        // appearing before the second.
        assertTrue(shown, shown.indexOf("便民：停水通知") < shown.indexOf("图集：雪后的老街"));

        activity.shareButton.performClick();
        share("微信");
        // The intent is read without a wait, so the hand-off must have started during the tap.
        Intent weChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://app.cloud.example/NRpaisss/appindex/#/pages/index/channel?id=2", weChat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("本地", weChat.getStringExtra("_wxobject_title"));
    }
}
