package com.selveno.webview;

import static com.selveno.webview.WebTests.await;
import static com.selveno.webview.WebTests.open;
import static com.selveno.webview.WebTests.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {
    private BackendServer backend;

    @Before
    public void startServer() throws Exception {
        backend = WebTests.backend();
    }

    /**
     * Only pages of whitelisted hosts get the JSMethods bridge; the list is fetched once.
     */
    @Test
    public void bridgeOnlyForWhitelistedHosts() {
        WebHostActivity app = open(page("/NRpaisss/zq-list.html"));
        ShadowWebView web = shadowOf(app.webView);
        await(() -> web.getLastLoadedUrl() != null);
        assertEquals(page("/NRpaisss/zq-list.html"), web.getLastLoadedUrl());
        assertNotNull(web.getJavascriptInterface("JSMethods"));
        assertNotNull(web.getJavascriptInterface("CommonJS"));

        WebHostActivity other = open("https://news.other.example/a.html");
        ShadowWebView otherWeb = shadowOf(other.webView);
        assertEquals("https://news.other.example/a.html", otherWeb.getLastLoadedUrl());
        assertNull(otherWeb.getJavascriptInterface("JSMethods"));
    }

    /**
     * With the app list on, a host outside it is not opened at all.
     */
    @Test
    public void appListBlocksOtherHosts() {
        JsonObject portal = backend.store.find("webHosts", "host", "portal.example");
        portal.addProperty("app", true);
        try {
            WebHostActivity blocked = open("https://docs.example/pages/policy.html");
            await(() -> blocked.blocked);
            assertNull(shadowOf(blocked.webView).getLastLoadedUrl());

            WebHostActivity allowed = open("https://portal.example/pages/oafront/#");
            await(() -> shadowOf(allowed.webView).getLastLoadedUrl() != null);
            assertFalse(allowed.blocked);
            assertTrue(shadowOf(allowed.webView).getLastLoadedUrl().startsWith("https://portal.example/pages/oafront/#"));
        } finally {
            portal.addProperty("app", false);
        }
    }
}
