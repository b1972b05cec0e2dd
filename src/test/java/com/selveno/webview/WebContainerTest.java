/*
 * Opens pages from the backend, or from other hosts, in the link web screen and checks how that
 * screen treats them. It checks whether the JSMethods bridge is attached, whether a host outside
 * the app list is refused with a dialog, and how file inputs, scans, geolocation prompts and file
 * links behave. Each test opens its own screen through WebTests.open, calls the chrome client,
 * bridge or download listener directly, and answers any activity started for a result with
 * receiveResult. Several paths answer the page only after the privacy agreement has been granted
 * in PrivacyPrefs.
 */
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

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;
import com.selveno.bdviews.dialog.MyAlertDialog;

import app.startup.PrivacyPrefs;

import backend.BackendServer;

import com.selveno.bdelements.activity.LinkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {
    private BackendServer backend;

    @Before
    public void startServer() throws Exception {
        // A backend is started before each test, so pages under WebTests.page are served.
        backend = WebTests.backend();
    }

    /**
     * Only pages of whitelisted hosts get the JSMethods bridge; the list is fetched once.
     */
    @Test
    public void bridgeOnlyForWhitelistedHosts() {
        LinkActivity app = open(page("/NRpaisss/zq-list.html"));
        ShadowWebView web = shadowOf(app.webView);
        // The page URL is loaded asynchronously, so the test waits for it before checking that it
        // is loaded unchanged.
        await(() -> web.getLastLoadedUrl() != null);
        assertEquals(page("/NRpaisss/zq-list.html"), web.getLastLoadedUrl());
        assertNotNull(web.getJavascriptInterface("JSMethods"));
        assertNotNull(web.getJavascriptInterface("CommonJS"));

        // The foreign host loads at once, without the JSMethods interface; this test does not
        // check CommonJS on it.
        LinkActivity other = open("https://news.other.example/a.html");
        ShadowWebView otherWeb = shadowOf(other.webView);
        assertEquals("https://news.other.example/a.html", otherWeb.getLastLoadedUrl());
        assertNull(otherWeb.getJavascriptInterface("JSMethods"));
    }

    /**
     * With the app list on, a host outside it is not opened at all.
     */
    @Test
    public void appListBlocksOtherHosts() {
        // The portal host entry in the backend store is changed in place to turn the app list on.
        JsonObject portal = backend.store.find("webHosts", "host", "portal.example");
        portal.addProperty("app", true);
        try {
            LinkActivity blocked = open("https://docs.example/pages/policy.html");
            await(() -> ShadowDialog.getLatestDialog() != null);
            assertEquals("为了您的访问安全，暂不支持打开该页面", ((MyAlertDialog) ShadowDialog.getLatestDialog()).messageView.getText().toString());
            // A refused page shows the dialog and never loads any URL.
            assertNull(shadowOf(blocked.webView).getLastLoadedUrl());
            // The dialog is cleared, so the null check below only sees dialogs from the allowed
            // page.
            ShadowDialog.reset();

            LinkActivity allowed = open("https://portal.example/pages/oafront/#");
            await(() -> shadowOf(allowed.webView).getLastLoadedUrl() != null);
            assertNull(ShadowDialog.getLatestDialog());
            assertTrue(shadowOf(allowed.webView).getLastLoadedUrl().startsWith("https://portal.example/pages/oafront/#"));
        } finally {
            // The flag is reset even when an assertion fails, so the store entry is left as the
            // test found it.
            portal.addProperty("app", false);
        }
    }

    /**
     * Builds the file chooser parameters a page input would send: open mode, the one given accept
     * type, no capture, and null title, filename hint and intent.
     */
    public static WebChromeClient.FileChooserParams accept(String type) {
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{type};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
    }

    /**
     * A page's file input offers taking a photo or picking a file; the chosen file goes back to
     * the page. Without the privacy agreement the page gets no chooser.
     */
    @Test
    public void fileInputTakesAPhotoOrPicksAFile() {
        LinkActivity app = open(page("/form.html"));
        // One-element array so the callback lambda can store the URIs it receives.
        Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> chosen[0] = uris;
        // Without the privacy agreement the chooser returns false, which tells the WebView that no
        // chooser is shown.
        assertFalse(app.chromeClient.onShowFileChooser(app.webView, callback, accept("image/*")));

        PrivacyPrefs.grantPrivacyAgreement(app);
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        assertTrue(app.chromeClient.onShowFileChooser(app.webView, callback, accept("image/*")));
        WebTests.choose("从文件选择");
        ShadowActivity.IntentForResult pick = shadowOf(app).getNextStartedActivityForResult();
        // The file choice starts ACTION_GET_CONTENT, and the returned data Uri reaches the page
        // callback as its first entry.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri file = Uri.parse("content://media/external/images/media/7");
        shadowOf(app).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0][0]);

        // Cleared so the photo path must fill the result itself.
        chosen[0] = null;
        assertTrue(app.chromeClient.onShowFileChooser(app.webView, callback, accept("image/*")));
        WebTests.choose("拍照");
        ShadowActivity.IntentForResult photo = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.intent.getAction());
        Uri output = photo.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera answers with no data, yet the page gets the Uri that was placed in
        // EXTRA_OUTPUT.
        shadowOf(app).receiveResult(photo.intent, Activity.RESULT_OK, null);
        assertEquals(output, chosen[0][0]);
    }

    /**
     * A page asks for a scan; the scanned code comes back to the page's getqrcode.
     */
    @Test
    public void scanHandsTheCodeToThePage() {
        LinkActivity app = open(page("/sign-in.html"));
        app.bridge.scan(false);
        ShadowActivity.IntentForResult scan = shadowOf(app).getNextStartedActivityForResult();
        shadowOf(app).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "CHECK-IN-42"));
        // The scanned text is passed to getqrcode as a double-quoted string.
        await(() -> "javascript:getqrcode(\"CHECK-IN-42\")".equals(shadowOf(app.webView).getLastEvaluatedJavascript()));
    }

    /**
     * A page's location request is answered only with the privacy agreement, after the user says
     * yes.
     */
    @Test
    public void pageLocationNeedsAgreementAndConsent() {
        LinkActivity app = open(page("/map.html"));
        Boolean[] allowed = new Boolean[1];
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> allowed[0] = allow;
        // Without the agreement the callback is answered at once with false.
        app.chromeClient.onGeolocationPermissionsShowPrompt("https://map.example", callback);
        assertEquals(Boolean.FALSE, allowed[0]);

        allowed[0] = null;
        PrivacyPrefs.grantPrivacyAgreement(app);
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.chromeClient.onGeolocationPermissionsShowPrompt("https://map.example", callback);
        // With agreement and permission, nothing is answered yet; the answer waits for the confirm
        // tap, which gives true.
        assertNull(allowed[0]);
        ((MyAlertDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        assertEquals(Boolean.TRUE, allowed[0]);
    }

    /**
     * A file link asks whether to download it, saves it into Downloads and offers to open it.
     */
    @Test
    public void fileLinkDownloadsIntoDownloads() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LinkActivity app = open(page("/docs.html"));
        String file = page("/cloud/apis/lnoa/api/fileData/download?id=fl1");
        // The listener gets an empty user agent and content length 0; the file name shown in the
        // question comes from the Content-Disposition header.
        shadowOf(app.webView).getDownloadListener().onDownloadStart(file, "", "attachment; filename=fl1.pdf", "application/pdf", 0);
        MyAlertDialog ask = (MyAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否下载文件\nfl1.pdf？", ask.messageView.getText().toString());
        ask.confirmView.performClick();
        // The wait needs a dialog other than the question, with the completion message.
        await(() -> ShadowDialog.getLatestDialog() != ask
                && "下载完成，是否查看？".equals(((MyAlertDialog) ShadowDialog.getLatestDialog()).messageView.getText().toString()));
    }
}
