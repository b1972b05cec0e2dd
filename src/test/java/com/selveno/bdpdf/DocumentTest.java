/*
 * Opens an OA web page, gives it a session for user 1001, and then calls the page's JavaScript
 * bridge directly to start the PDF viewer or the signing screen. Each test builds the activity
 * from the intent the bridge started. It checks both the screen and the backend store: the
 * downloaded file in the cache, the process status, and the sign URL on the process and file
 * records. The page opens before the tokens are saved, because saveToken is given the opened
 * LinkActivity as its context.
 */
package com.selveno.bdpdf;

import static com.selveno.webview.WebTests.await;
import static com.selveno.webview.WebTests.open;
import static com.selveno.webview.WebTests.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.R;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdpdf.activity.PdfActivity;
import com.selveno.bdpdf.activity.SignActivity;
import com.selveno.bdelements.activity.LinkActivity;
import com.selveno.webview.WebTests;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Documents that a whitelisted page opens: viewing a PDF, signing and approving.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentTest {
    /**
     * The backend whose store the asserts read after each screen has talked to it.
     */
    private BackendServer backend;
    private LinkActivity web;

    @Before
    public void openPage() throws Exception {
        backend = WebTests.backend();
        web = open(page("/oa/index.html"));
        String[] tokens = backend.store.openSession("1001");
        TokenStore.saveToken(tokens[0], tokens[1], web);
    }

    @Test
    public void pdfPageDownloadsAndShowsTheDocument() throws Exception {
        // Calls the bridge as the page's script would, with a download path on the page's own
        // host.
        web.bridge.pdfPage(page("/cloud/apis/lnoa/api/fileData/download?id=fl1"));
        Intent intent = shadowOf(web).getNextStartedActivity();
        PdfActivity pdf = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        assertEquals("文件预览", pdf.titleView.getText().toString());
        // The message becomes visible only after the download and the open attempt have finished,
        // so it marks when the other checks can run.
        await(() -> pdf.messageText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pdf.progressBar.getVisibility());
        // The download is kept under the cache dir as pdf/download, and its first bytes read as
        // ASCII must be the PDF header.
        File file = new File(pdf.getCacheDir(), "pdf/download");
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).startsWith("%PDF-1.4"));
        // the test host has no PDF renderer: real devices show the pages, the host says so
        String message = pdf.messageText.getText().toString();
        assertTrue(message, message.startsWith("共") || message.equals("无法打开该文件"));
    }

    /**
     * With the saved signature the document is approved and its signed data goes up.
     */
    @Test
    public void signPageApprovesWithTheSavedSignature() {
        // Picks the meeting module, company c1 and article 1. The approval of this article is
        // checked later on the store's process pr1 and file fl1.
        web.bridge.signPage("meeting", "c1", 1, true);
        Intent intent = shadowOf(web).getNextStartedActivity();
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        // signImage becomes visible once the saved signature is shown; confirming before that
        // could send no signature.
        await(() -> sign.signImage.getVisibility() == View.VISIBLE);

        sign.confirmButton.performClick();
        // The screen finishes only after the approval has gone through, so the toast and store
        // checks come after it.
        await(sign::isFinishing);
        assertEquals("签署成功", ShadowToast.getTextOfLatestToast());
        JsonObject process = backend.store.find("processes", "id", "pr1");
        assertEquals(1, process.get("status").getAsInt());
        // The saved signature is the PNG under upload/sign named by the user id 1001, on any host.
        assertTrue(process.get("sign").getAsString().matches("https://[^/]+/upload/sign/1001.png"));
        // The file record must get the same sign URL as the process.
        assertEquals(process.get("sign").getAsString(), backend.store.find("files", "id", "fl1").get("sign").getAsString());
    }

    /**
     * Without a saved signature the user signs on the pad; an empty pad is refused, and an approved
     * document cannot be approved again.
     */
    @Test
    public void handSignatureIsUploadedAndUsed() {
        // Status is set to 0 on the store's own object, so pr2 can be approved in this run
        // whatever its seeded status was; the same object is read again after signing.
        JsonObject process = backend.store.find("processes", "id", "pr2");
        process.addProperty("status", 0);
        web.bridge.signPage("leave", "c1", 2, false);
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        // Confirming with an empty pad is refused with a toast before anything is sent.
        sign.confirmButton.performClick();
        assertEquals("请先签名", ShadowToast.getTextOfLatestToast());

        // A down at (10,10) and a move to (60,40), both at the same time, draw one stroke, which
        // makes the pad count as signed.
        long now = android.os.SystemClock.uptimeMillis();
        sign.signView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        sign.signView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE, 60, 40, 0));
        sign.confirmButton.performClick();
        await(sign::isFinishing);
        // A hand signature is uploaded as image.jpg under a numeric folder, not under the
        // saved-signature path.
        assertTrue(process.get("sign").getAsString().matches("https://[^/]+/upload/\\d+/image.jpg"));

        // The second screen for the same document is built directly with the extras the bridge put
        // on the first intent.
        SignActivity again = Robolectric.buildActivity(SignActivity.class, new Intent(web, SignActivity.class)
                .putExtra("module", "leave").putExtra("companyId", "c1").putExtra("artId", 2)).setup().get();
        // With defaultSign set the pad is not needed, so confirming sends the approval at once,
        // and the store refuses it for the process that was just approved.
        again.defaultSign = "/upload/sign/1001.png";
        again.confirmButton.performClick();
        // The refusal arrives from the request, so the toast is awaited rather than asserted at
        // once.
        await(() -> "已审批".equals(ShadowToast.getTextOfLatestToast()));
    }
}
