/*
 * Follows a signed-in reader through the media screens, reading each screen's fields directly. It
 * covers page 108's group tabs and a group's account list, then the account page's article and
 * video tabs. A video's share menu is checked through the system clipboard, and the subscribe
 * button against the backend's subscriptions rows. Page 109 must then include the subscribed
 * account's items. The second test follows page 301's media block into MediaGroupActivity, whose
 * MediaListFragment gains a leading tab that gathers all groups' accounts.
 */
package com.selveno.bdarticles.fragment;

import static com.selveno.bdarticles.ArticleTestSupport.rows;
import static com.selveno.bdarticles.ArticleTestSupport.signInNewUser;
import static com.selveno.bdarticles.ArticleTestSupport.startBackend;
import static com.selveno.bdarticles.ArticleTestSupport.texts;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static com.selveno.bdarticles.VideoTests.fragment;
import static com.selveno.bdarticles.VideoTests.layout;
import static com.selveno.bdarticles.VideoTests.open;
import static com.selveno.bdarticles.VideoTests.share;
import static com.selveno.bdarticles.VideoTests.started;
import static com.selveno.bdarticles.VideoTests.viewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.activity.MediaGroupActivity;
import com.selveno.bdarticles.activity.MediaPageActivity;
import com.selveno.bdarticles.adapter.VideoManagerListAdapter2;
import com.selveno.bdarticles.view.MediaAreaCommendView;
import com.selveno.bdelements.activity.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Media accounts: the media page type (10) lists a type's groups as vertical tabs and a group's
 * accounts; an account opens its page with its articles and videos (a video's menu copies its share
 * page), where the reader subscribes;
 * the subscribed-media page type (16) then lists that account's articles. A page's media block
 * opens every group, led by all their accounts together.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaAccountsTest {

    @Test
    public void anAccountOfAGroupIsOpenedSubscribedAndItsArticlesFollowed() throws Exception {
        String user = signInNewUser().get("id").getAsString();
        PageActivity page = open("bdy://page?id=108", PageActivity.class);
        MediaListFragment groups = fragment(page, MediaListFragment.class);
        waitFor(() -> groups.tabLayout.getTabCount() == 2);
        assertEquals("政务", groups.tabTitles[0]);
        assertEquals("新闻", groups.tabTitles[1]);
        groups.tabLayout.getTabAt(1).performClick();
        // Clicking a tab moves the pager at once, so the current item is read without a wait.
        assertEquals(1, groups.viewPager.getCurrentItem());
        VerticalTabFragment news = (VerticalTabFragment) groups.fragments.get(1);
        // The group's VerticalTabFragment loads its accounts separately; the 新闻 group holds one.
        waitFor(() -> news.adapter != null && news.adapter.getCount() == 1);
        // ListView rows exist only after layout, so the list is laid out before child 0 is read.
        layout(news.listView);
        assertEquals("融媒体中心", ((TextView) news.listView.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The click goes to the row's main_container, not to the row view itself.
        news.listView.getChildAt(0).findViewById(R.id.main_container).performClick();

        MediaPageActivity media = started(MediaPageActivity.class);
        assertEquals("融媒体中心", ((TextView) media.findViewById(R.id.title)).getText().toString());
        MediaArticleFragment articles = fragment(media, MediaArticleFragment.class);
        waitFor(() -> articles.adapter.getItemCount() == 1);
        // Switching to the video tab creates the MediaVideoFragment that is looked up next.
        media.videoTab.performClick();
        MediaVideoFragment videos = fragment(media, MediaVideoFragment.class);
        waitFor(() -> videos.adapter != null && videos.adapter.getItemCount() == 2);
        // Holder 0 must be laid out before its more button can be clicked.
        layout(videos.videoList);
        ((VideoManagerListAdapter2.ViewHolder) videos.videoList.findViewHolderForAdapterPosition(0)).moreButton.performClick();
        // Picks the copy entry of the share sheet, which must put the video's share link on the
        // clipboard.
        share("复制");
        ClipboardManager clipboard = (ClipboardManager) media.getSystemService(Context.CLIPBOARD_SERVICE);
        String shared = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied link must carry the first video's id and the divcol value 7.
        assertEquals("https://app.cloud.example/NRpaisss/plwfx_yhf.html?id=" + videos.adapter.getArticle(0).getId() + "&divcol=7", shared);

        // Before the click the account is not subscribed, so the button shows the plain label.
        assertEquals("订阅", media.subscribeButton.getText().toString());
        media.subscribeButton.performClick();
        waitFor(() -> "已订阅".equals(media.subscribeButton.getText().toString()));
        // The new subscription row names account md1 for this user.
        assertEquals("md1", rows("subscriptions", "userId", user).get(0).get("mediaId").getAsString());

        PageActivity followed = open("bdy://page?id=109", PageActivity.class);
        MediaAllFragment feed = fragment(followed, MediaAllFragment.class);
        // The followed feed reaches three items once the subscription is in place.
        waitFor(() -> feed.adapter.getItemCount() == 3);
        layout(feed.recyclerView);
        assertTrue(texts(feed.recyclerView).contains("直播回放：新年音乐会|"));
    }

    @Test
    public void theMediaBlocksMoreListsEveryGroupAndAllTheirAccounts() throws Exception {
        startBackend();
        PageActivity page = open("bdy://page?id=301", PageActivity.class);
        // Page 301 is rendered by DTIYNoChanneFragment, whose view holds the blocks, the media
        // block among them.
        View blocks = fragment(page, DTIYNoChanneFragment.class).getView();
        waitFor(() -> texts(blocks).contains("政务服务|"));
        viewOf(blocks, MediaAreaCommendView.class).findViewById(R.id.more).performClick();

        MediaGroupActivity group = started(MediaGroupActivity.class);
        MediaListFragment groups = fragment(group, MediaListFragment.class);
        // Four tabs: the leading 全部 tab plus the groups behind it.
        waitFor(() -> groups.tabLayout.getTabCount() == 4);
        assertEquals("全部", groups.tabTitles[0]);
        AllMediaFragment all = (AllMediaFragment) groups.fragments.get(0);
        // The 全部 tab gathers six accounts across the groups.
        waitFor(() -> all.adapter != null && all.adapter.getItemCount() == 6);
        layout(all.listView);
        assertTrue(texts(all.listView).contains("城区发布|"));
    }
}
