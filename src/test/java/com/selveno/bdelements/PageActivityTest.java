/*
 * Tests the page screen, opened through the URL router against the local backend. items lays out
 * the share popup's content so its list has child views, and tap finds an item by its text and
 * clicks it; FaceSwapTest uses both. Each test opens a page id, waits until an activity start is
 * queued and takes the PageActivity.
 */
package com.selveno.bdelements;

import static com.selveno.bdelements.ElementTests.await;
import static com.selveno.bdelements.ElementTests.host;
import static com.selveno.bdelements.ElementTests.next;
import static com.selveno.bdelements.ElementTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.selveno.bdbase.view.SharePopupWindow;
import com.selveno.bdelements.activity.PageActivity;
import com.selveno.bdelements.activity.SearchActivity;
import com.selveno.bdelements.fragment.LinkFragment;
import com.selveno.webview.WebTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.navigation.UrlRouter;

@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {

    @Before
    public void startBackend() throws Exception {
        WebTests.backend();
    }

    /**
     * The share panel's items, laid out as on screen.
     */
    public static RecyclerView items(SharePopupWindow popup) {
        // The width is exactly 1080 and the height is unspecified, so every item fits. Laying the
        // content out is what makes the list create its child views.
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        return content.findViewById(com.selveno.bdbase.R.id.share_list);
    }

    /**
     * Taps the share panel's item with the title.
     */
    public static void tap(SharePopupWindow popup, String title) {
        RecyclerView list = items(popup);
        // Items are matched when their texts contain the title. If none matches, the error lists
        // the texts that are there.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(title)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no share item " + title + " in " + texts(list));
    }

    /**
     * A page link opens the page the stand-in holds under its title; its share menu offers the copy
     * of the page's share address to a visitor (WeChat needs a signed-in user).
     */
    @Test
    public void pageLinkOpensThePageAndCopiesItsAddress() {
        // openUrl starts the page asynchronously, so the test waits until a start is queued before
        // calling next.
        UrlRouter.openUrl("bdy://page?id=201", host());
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PageActivity page = next(PageActivity.class);
        assertEquals("活动专题页", ((TextView) page.findViewById(R.id.title)).getText().toString());

        page.findViewById(R.id.share_btn).performClick();
        // A visitor is offered only the copy item.
        assertEquals(List.of("复制"), texts(items(page.sharePopup)));
        tap(page.sharePopup, "复制");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied address is the web app's page path for id 201, built by WebTests.page.
        assertEquals(WebTests.page("/NRpaisss/appindex/#/pages/index/page?id=201"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * A page of top tabs (page 202, which page 201's element links) shows the pages of its tab as
     * tabs, the first one's blocks below; its search button opens the search.
     */
    @Test
    public void topTabPageShowsItsTabsPages() {
        UrlRouter.openUrl("bdy://page?id=202", host());
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PageActivity page = next(PageActivity.class);
        // Both the tab titles and the first tab's blocks load asynchronously.
        await(() -> texts(page.findViewById(R.id.tabs)).containsAll(List.of("推荐", "本地", "短视频", "栏目")));
        await(() -> texts(page.findViewById(R.id.viewpager)).contains("今日推荐"));
        page.findViewById(R.id.btn_search).performClick();
        next(SearchActivity.class);
    }

    /**
     * A link page (type 3) shows its configured address in the link fragment, with no share menu.
     */
    @Test
    public void linkPageShowsItsAddress() {
        UrlRouter.openUrl("bdy://page?id=105", host());
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PageActivity page = next(PageActivity.class);
        // The link fragment sits in fragment_container, and the test waits until its web view has
        // loaded something.
        LinkFragment link = (LinkFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        await(() -> shadowOf(link.webView).getLastLoadedUrl() != null);
        // The loaded address has to match exactly, query included.
        assertEquals("https://docs.example/pages/policy.html?type=0", shadowOf(link.webView).getLastLoadedUrl());
        // The share button only has to be not visible, so either GONE or INVISIBLE passes.
        assertTrue(page.findViewById(R.id.share_btn).getVisibility() != View.VISIBLE);
    }
}
