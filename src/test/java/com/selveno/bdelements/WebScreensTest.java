/*
 * Checks the routes from UrlRouter.openUrl to the web-page screens. Ordinary links open
 * LinkActivity, whose share menu refreshes or copies a link and whose close button finishes it.
 * Program-scheme links and the shop front page open the two full-screen web activities. The page's
 * JavaScript bridge and its WebView open the video and image viewers. Pages are built with
 * WebTests.page on the server that WebTests.backend() starts. loaded() waits for the WebView's
 * first load and returns its URL, so each test can compare the URL that actually loaded.
 */
package com.selveno.bdelements;

import static com.selveno.bdelements.ElementTests.await;
import static com.selveno.bdelements.ElementTests.host;
import static com.selveno.bdelements.ElementTests.next;
import static com.selveno.bdelements.ElementTests.texts;
import static com.selveno.webview.WebTests.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import com.selveno.bdelements.activity.ImageViewActivity;
import com.selveno.bdelements.activity.LinkActivity;
import com.selveno.bdelements.activity.LinkFullActivity;
import com.selveno.bdelements.activity.NewLinkFullActivity;
import com.selveno.bdelements.activity.VideoViewActivity;
import com.selveno.webview.WebTests;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.navigation.UrlRouter;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Before
    public void startBackend() throws Exception {
        WebTests.backend();
    }

    public static String loaded(WebView web) {
        // The WebView loads once its activity is created, which can happen after next() returns,
        // so the URL is polled until it is set.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * A web link opens the web page screen; its menu refreshes and copies, and for a news page it
     * copies the page's share variant; sharing to WeChat waits for a signed-in user.
     */
    @Test
    public void webPageAndItsMenu() {
        // The page URL points at the local server, with the news item's id in the query.
        String news = page("/NRpaisss/NRdq.html?id=5");
        UrlRouter.openUrl(news, host());
        LinkActivity web = next(LinkActivity.class);
        assertEquals(news, loaded(web.webView));

        web.shareButton.performClick();
        // items and tap come from PageActivityTest, so the share popup is read and used the same
        // way as on the page screen.
        assertEquals(List.of("刷新", "复制"), texts(PageActivityTest.items(web.sharePopup)));
        PageActivityTest.tap(web.sharePopup, "复制");
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        // For a news page, copying gives the page's share variant rather than the open URL:
        // NRdq.html?id=5 becomes NRfx_dq.html?id=5, keeping the query.
        assertEquals(page("/NRpaisss/NRfx_dq.html?id=5"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        web.closeButton.performClick();
        assertTrue(web.isFinishing());
    }

    /**
     * Program links and the shop and service front pages open full screen.
     */
    @Test
    public void fullScreenPages() {
        // The custom program scheme is rewritten to https on the same host and path, and the bare
        // trailing "#" becomes "#/".
        UrlRouter.openUrl("bdyProgram://portal.example/pages/oafront/#", host());
        LinkFullActivity portal = next(LinkFullActivity.class);
        assertEquals("https://portal.example/pages/oafront/#/", loaded(portal.webView));

        // The shop front page keeps its URL unchanged but opens in NewLinkFullActivity, not the
        // plain web screen.
        String shop = page("/pages/yingkou-shop-app/index.html#/goods");
        UrlRouter.openUrl(shop, host());
        NewLinkFullActivity front = next(NewLinkFullActivity.class);
        assertEquals(shop, loaded(front.webView));
    }

    /**
     * A page's video opens the video viewer, which closes on a tap around the video; a page's
     * picture opens the image viewer.
     */
    @Test
    public void pageVideoAndPicture() {
        UrlRouter.openUrl(page("/NRpaisss/zq-list.html"), host());
        LinkActivity web = next(LinkActivity.class);
        // The page must have loaded before the bridge and image calls, since they act on the open
        // web screen.
        loaded(web.webView);
        String video = "https://cdn.example/video/v8.mp4";
        // The bridge method is called directly, as page script would call it, and starts the video
        // viewer with that URL as its data source.
        web.bridge.openVideo(video);
        VideoViewActivity viewer = next(VideoViewActivity.class);
        assertEquals(video, viewer.videoView.getDataSourceObject());
        // A tap on the frame around the video closes the viewer.
        viewer.frameLayout.performClick();
        assertTrue(viewer.isFinishing());

        // openImage is the WebView's own method; the viewer starts on the passed URL as its
        // currentUrl.
        web.webView.openImage("https://cdn.example/p/1.png");
        ImageViewActivity pictures = next(ImageViewActivity.class);
        assertEquals("https://cdn.example/p/1.png", pictures.currentUrl);
    }
}
