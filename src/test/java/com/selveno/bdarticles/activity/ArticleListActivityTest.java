package com.selveno.bdarticles.activity;

import static com.selveno.bdarticles.ArticleTestSupport.next;
import static com.selveno.bdarticles.ArticleTestSupport.startBackend;
import static com.selveno.bdarticles.ArticleTestSupport.texts;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.navigation.UrlRouter;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.fragment.ArticleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A channel's feed screen as a bdy://channel link opens it: the channel's name and reads, and its
 * articles newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleListActivityTest {

    @Test
    public void aChannelLinkShowsTheChannelAndItsArticles() throws Exception {
        startBackend();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.openUrl("bdy://channel?id=2", page);
        ArticleListActivity activity = next(page, ArticleListActivity.class);

        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        assertEquals("本地", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.read_top_view).getVisibility());
        ArticleFragment list = (ArticleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitFor(() -> list.adapter != null && list.adapter.getItemCount() == 2);
        String shown = texts(list.recyclerView);
        assertTrue(shown, shown.indexOf("便民：停水通知") < shown.indexOf("图集：雪后的老街"));
    }
}
