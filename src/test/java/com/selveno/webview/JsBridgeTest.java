/*
 * Drives the page-facing bridge of a LinkActivity under Robolectric, one test per group of bridge
 * methods, and checks each through what Android records: started intents, content-resolver
 * inserts, toasts, dialogs and the last script evaluated in the web view. Before every test,
 * openPage takes a backend server from WebTests, which supplies sessions and answers, and opens a
 * page. Replies that arrive asynchronously reach the page as evaluated javascript, so tests poll
 * lastScript through WebTests.await instead of asserting at once. Several tests grant permissions
 * only partway through, so one test covers the denied path first and then the granted one.
 */
package com.selveno.webview;

import static com.selveno.webview.WebTests.await;
import static com.selveno.webview.WebTests.open;
import static com.selveno.webview.WebTests.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.CalendarContract;

import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdviews.dialog.InputTextMsgDialog;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.Collections;

import app.startup.PrivacyPrefs;
import backend.BackendServer;

import com.selveno.bdelements.activity.LinkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The JSMethods bridge as a whitelisted page calls it, one method group a test.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /**
     * Assigned fresh in openPage, so each test opens sessions on its own store.
     */
    private BackendServer backend;
    private LinkActivity app;

    @Before
    public void openPage() throws Exception {
        backend = WebTests.backend();
        // Every test starts from this page in a fresh LinkActivity, whose bridge and webView the
        // tests drive directly.
        app = open(page("/NRpaisss/zq-list.html"));
    }

    /**
     * The shadow keeps only the most recent script, so a later evaluation hides an earlier one. A
     * test expecting several scripts must await each one before it triggers the next.
     */
    private String lastScript() {
        return shadowOf(app.webView).getLastEvaluatedJavascript();
    }

    /**
     * Granted at the application level, so only permission checks made after this call pass.
     */
    private void grant(String... permissions) {
        shadowOf(app.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void navigationOpensTheNamedScreens() {
        // getNextStartedActivity consumes each intent it returns, so the PDF check below sees only
        // the second navigation.
        app.bridge.openMySetting();
        assertEquals("com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.activity.MySettingActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        app.bridge.pdfPage(page("/cloud/apis/lnoa/api/fileData/download?id=fl1"));
        Intent pdf = shadowOf(app).getNextStartedActivity();
        assertEquals("com.selveno.bdpdf.activity.PdfActivity", pdf.getComponent().getClassName());
        // The document URL must reach the PDF screen unchanged as the url extra.
        assertEquals(page("/cloud/apis/lnoa/api/fileData/download?id=fl1"), pdf.getStringExtra("url"));
    }

    /**
     * The page gets the stored token; needLogin trades the refresh token for a new one.
     */
    @Test
    public void authHandsTheTokenToThePage() {
        // tokens[0] is what the page receives and what needLogin replaces; tokens[1] is saved
        // alongside it in the same call.
        String[] tokens = backend.store.openSession("1001");
        TokenStore.saveToken(tokens[0], tokens[1], app);
        assertEquals(tokens[0], app.bridge.getToken());
        // Reading the token also pushes it into the page as a setToken call. That call lands
        // asynchronously, so it is awaited.
        await(() -> ("javascript:setToken('" + tokens[0] + "')").equals(lastScript()));

        // needLogin returns the new token directly, and the assertion below checks that TokenStore
        // now holds the same value.
        String fresh = app.bridge.needLogin();
        assertFalse(fresh.equals(tokens[0]));
        assertEquals(fresh, TokenStore.getToken(app));
    }

    @Test
    public void calendarAddsTheEventWithPermission() {
        app.bridge.addCalendarEvent("ev-7", "例会", "三楼会议室", 1700000000000L);
        // Without calendar permission, the first call must insert nothing at all.
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());

        // the phone's own calendar
        RoboCursor calendars = new RoboCursor();
        // Gives the calendars query a single row with _ID 3, so the bridge finds a calendar to
        // insert into.
        calendars.setColumnNames(Collections.singletonList(CalendarContract.Calendars._ID));
        calendars.setResults(new Object[][]{{3L}});
        shadowOf(app.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        // Granted only after the first call, so one test covers both the denied and the granted
        // path.
        grant(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        app.bridge.addCalendarEvent("ev-7", "例会", "三楼会议室", 1700000000000L);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Inserts accumulate over the test, so the loop accepts any insert into Events that
        // carries both the title and the UID, rather than checking a fixed position.
        boolean added = false;
        for (ShadowContentResolver.InsertStatement insert : shadowOf(app.getContentResolver()).getInsertStatements()) {
            added |= insert.getUri().equals(CalendarContract.Events.CONTENT_URI)
                    && "例会".equals(insert.getContentValues().getAsString(CalendarContract.Events.TITLE))
                    && "ev-7".equals(insert.getContentValues().getAsString(CalendarContract.Events.UID_2445));
        }
        assertTrue(added);
    }

    /**
     * Location and check-in answer the page only with the privacy agreement and the permission;
     * then the page gets the phone's position.
     */
    @Test
    public void locationReachesThePageWithAgreementAndPermission() {
        app.bridge.getLocationAmap();
        // Before the privacy agreement, the page is answered with lat -3, and background location
        // is refused outright.
        await(() -> lastScript() != null && lastScript().startsWith("javascript:getAmap({\"lat\":-3"));
        assertFalse(app.bridge.startBackgroundLocation("60", "1700000000", "scope"));

        PrivacyPrefs.grantPrivacyAgreement(app);
        app.bridge.getLocationAmap();
        // After agreement, the bridge asks for the permission through an activity for result.
        // Cancelling that activity makes the page receive lat -2.
        ShadowActivity.IntentForResult request = shadowOf(app).getNextStartedActivityForResult();
        shadowOf(app).receiveResult(request.intent, Activity.RESULT_CANCELED, new Intent());
        await(() -> lastScript().startsWith("javascript:getAmap({\"lat\":-2"));

        // Both location permissions and an enabled GPS provider, still with no last known fix,
        // bring back the -3 answer.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // no fix yet: the page hears that no position can be had
        app.bridge.getLocationAmap();
        await(() -> lastScript().startsWith("javascript:getAmap({\"lat\":-3"));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.66);
        fix.setLongitude(122.23);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Once the provider has a fix, getLocation returns it at once as a comma-separated string
        // that begins with latitude and longitude. getLocationAmap then reports the same
        // coordinates to the page.
        assertTrue(app.bridge.getLocation().startsWith("40.66,122.23,"));
        app.bridge.getLocationAmap();
        await(() -> lastScript().startsWith("javascript:getAmap({\"lat\":40.66,\"lng\":122.23"));
    }

    @Test
    public void callingDialsWithPermission() {
        app.bridge.calling("10086");
        Intent asked = shadowOf(app).getNextStartedActivity();
        // Without CALL_PHONE the bridge may start no activity or a different one, but never
        // ACTION_CALL.
        assertFalse(asked != null && Intent.ACTION_CALL.equals(asked.getAction()));

        grant(Manifest.permission.CALL_PHONE);
        app.bridge.calling("10086");
        Intent call = shadowOf(app).getNextStartedActivity();
        // With the permission, the number goes into a tel: URI on an ACTION_CALL intent.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
    }

    @Test
    public void pushSwitchIsStoredAndEchoed() {
        // The switch reads true at first. Passing true to changeMessage leaves getPushStatus
        // false, and the page hears that same value through getpushStatus(false).
        assertTrue(app.bridge.getPushStatus());
        app.bridge.changeMessage(true);
        assertFalse(app.bridge.getPushStatus());
        await(() -> "javascript:getpushStatus(false)".equals(lastScript()));
    }

    @Test
    public void shareGoesToWeChat() {
        // Type 0 with an id, title, description and page link. The share ends with this toast
        // instead of reaching the messaging app.
        app.bridge.share(0, "12", "标题", "描述", page("/NRpaisss/NRpl.html?id=12"));
        // through the WeChat SDK, on a phone without WeChat
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    /**
     * An uploaded video is polled until the server has processed it, then handed to the page.
     */
    @Test
    public void videoUploadReportsThePlayableUrl() {
        String[] tokens = backend.store.openSession("1001");
        // The upload runs under a logged-in session, so the token is saved before the picker
        // opens.
        TokenStore.saveToken(tokens[0], tokens[1], app);
        grant(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        Uri video = Uri.parse("content://com.android.externalstorage.documents/document/clip.mp4");
        // Registers 2048 zero bytes as the picked file's content, so the upload has a stream to
        // read.
        shadowOf(app.getContentResolver()).registerInputStream(video, new ByteArrayInputStream(new byte[2048]));
        app.bridge.showBottomSheet();
        // Idling the main looper lets the bottom sheet show before an entry is chosen by its
        // label.
        shadowOf(Looper.getMainLooper()).idle();
        WebTests.choose("上传");
        ShadowActivity.IntentForResult pick = shadowOf(app).getNextStartedActivityForResult();
        assertEquals("video/*", pick.intent.getType());
        shadowOf(app).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(video));
        // Polls for up to 2000 rounds. Each round advances the main looper by 500 ms of fake time
        // and sleeps 20 ms of real time, so upload and status-polling threads can run; that caps
        // real waiting at about 40 seconds.
        for (int i = 0; i < 2000 && (lastScript() == null || !lastScript().startsWith("javascript:receiveVideo")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The final URL must be https, have an /upload/<number>/ path and keep the file name
        // clip.mp4.
        assertTrue(lastScript(), lastScript().matches("javascript:receiveVideo\\('https://[^/]+/upload/\\d+/clip.mp4'\\)"));
    }

    @Test
    public void inputDialogSendsTheTextToThePage() {
        app.bridge.showInput("留言", "请输入", 20);
        // The dialog is shown through the main looper, so the looper is idled before the latest
        // dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        InputTextMsgDialog dialog = (InputTextMsgDialog) ShadowDialog.getLatestDialog();
        assertEquals("留言", dialog.titleView.getText().toString());
        dialog.inputView.setText("明天见");
        dialog.confirmView.performClick();
        // Confirming passes the typed text into a script for the page; the test checks only that
        // the text appears in that script.
        await(() -> lastScript() != null && lastScript().contains("明天见"));
    }

    @Test
    public void mapAppsAreLookedUp() {
        // The answer follows the package manager, so it turns true once the shadow lists the
        // package.
        assertFalse(app.bridge.appInstalled("com.autonavi.minimap"));
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);
        assertTrue(app.bridge.appInstalled("com.autonavi.minimap"));
    }

    /**
     * The page asks for the camera on the bridge thread; where the reason is to be given, it shows.
     */
    @Test
    public void cameraGivesItsReasonWhenAskedFromThePage() throws Exception {
        // Forces the rationale branch for the camera, which is the path this test checks.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // Called from a plain thread, as page calls arrive off the main thread. Any dialog
        // therefore has to reach the main looper, which is idled after join.
        Thread bridgeThread = new Thread(() -> app.bridge.useCamera(0));
        bridgeThread.start();
        bridgeThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void downFileSavesIntoDownloads() {
        // External storage is reported as mounted, so the save into Downloads can go ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.bridge.downFile(page("/cloud/apis/lnoa/api/fileData/download?id=fl2"), "leave.pdf");
        await(() -> "下载完成，已保存至download目录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
