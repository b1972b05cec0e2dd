/*
 * Drives a subject screen from a routed link against the backend that startBackend brings up, and
 * checks its header texts, its tab row and the first tab's list. The host activity only gives
 * UrlRouter a context to start from. Every assertion runs on the SubjectActivity the link leads
 * to, and each one waits for the asynchronous load before it reads a view.
 */
package com.selveno.bdarticles.activity;

import static com.selveno.bdarticles.ArticleTestSupport.next;
import static com.selveno.bdarticles.ArticleTestSupport.startBackend;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import app.navigation.UrlRouter;

import com.google.android.material.tabs.TabLayout;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.fragment.ArticleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A subject as a bdy://subject link opens it: its name and intro, and one article tab per channel
 * of its config, each listing that channel.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectActivityTest {

    @Test
    public void aSubjectLinkShowsTheSubjectWithItsChannelTabs() throws Exception {
        startBackend();
        Activity article = Robolectric.buildActivity(Activity.class).setup().get();
        // Subject 5's config holds two channels, which is why two tabs are awaited below.
        UrlRouter.openUrl("bdy://subject?id=5", article);
        SubjectActivity subject = next(article, SubjectActivity.class);

        TabLayout tabs = subject.findViewById(R.id.tab);
        // The tabs appear only once the subject has loaded, so the header texts are read after
        // this wait and not straight after start.
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("乡村振兴", ((TextView) subject.findViewById(R.id.title)).getText().toString());
        // The check uses endsWith and not equals, so it holds whatever the describe view shows
        // before the intro text.
        assertTrue(((TextView) subject.findViewById(R.id.describe)).getText().toString().endsWith("走进乡村，看产业兴旺、生态宜居的新变化。"));
        assertEquals("要闻", tabs.getTabAt(0).getText().toString());
        assertEquals("身边", tabs.getTabAt(1).getText().toString());
        ArticleFragment first = (ArticleFragment) subject.fragments.get(0);
        // The first tab's fragment creates its adapter only when its list loads, hence the null
        // check. Five rows is one page of that channel.
        waitFor(() -> first.adapter != null && first.adapter.getItemCount() == 5);
    }
}
