/*
 * Opens page 104 in a PageActivity against the started backend and checks the SubjectFragment it
 * hosts: the intro text, the two channel tabs, and that the second tab's ArticleFragment lists
 * that tab's articles once the pager has moved to it.
 */
package com.selveno.bdarticles.fragment;

import static com.selveno.bdarticles.ArticlePages.fragment;
import static com.selveno.bdarticles.ArticleTestSupport.startBackend;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static com.selveno.bdarticles.VideoTests.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selveno.bdarticles.entity.Article;
import com.selveno.bdelements.activity.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A home tab's subject (page type 6): the subject its config names, with its intro and one article
 * tab per channel, the second listing its own channel.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectFragmentTest {

    @Test
    public void theTabShowsTheSubjectAndItsChannels() throws Exception {
        // The backend is started before the page opens, so the page's requests have something to
        // answer them.
        startBackend();
        PageActivity page = open("bdy://page?id=104", PageActivity.class);
        SubjectFragment subject = fragment(page, SubjectFragment.class);
        // The tabs appear only after the subject has loaded, so the test polls until both exist
        // before it reads the intro or a tab title.
        waitFor(() -> subject.tabLayout.getTabCount() == 2);
        assertTrue(subject.describeView.getText().toString().endsWith("走进乡村，看产业兴旺、生态宜居的新变化。"));
        assertEquals("身边", subject.tabLayout.getTabAt(1).getText().toString());

        // Moving the pager to the second page lets it create that tab's fragment, which is then
        // taken from the fragments list by the same index.
        subject.viewPager.setCurrentItem(1);
        ArticleFragment local = (ArticleFragment) subject.fragments.get(1);
        // The wait allows for the adapter still being null, and then for the two articles of the
        // channel to arrive.
        waitFor(() -> local.adapter != null && local.adapter.getItemCount() == 2);
        assertEquals("便民：停水通知", ((Article) local.adapter.getArticles().get(0)).getTitle());
    }
}
