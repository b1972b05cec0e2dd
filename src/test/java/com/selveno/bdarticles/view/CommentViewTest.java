/*
 * Shows a CommentView sheet for a1 in a plain activity, then posts a comment through the
 * InputTextMsgDialog that the remark field opens. The test checks the list, the comments table and
 * the integralLogs row the post earns. The first wait also covers the mission list, so the post is
 * made only once both loads are done.
 */
package com.selveno.bdarticles.view;

import static com.selveno.bdarticles.ArticleTestSupport.rows;
import static com.selveno.bdarticles.ArticleTestSupport.signInNewUser;
import static com.selveno.bdarticles.ArticleTestSupport.texts;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.selveno.bdarticles.R;
import com.selveno.bdviews.dialog.InputTextMsgDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The comment sheet of a video: its comments from the stand-in, and a comment the user posts there.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentViewTest {

    @Test
    public void aPostedCommentIsListedAfterAndEarnsTheCommentTask() throws Exception {
        // The returned JSON gives both the name the new list entry should start with and the id
        // that keys the stored rows.
        JsonObject user = signInNewUser();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommentView sheet = new CommentView(host, "a1", "7");
        sheet.show();
        // the comment task's points need the sheet's mission list, which loads beside the comments
        waitFor(() -> sheet.adapter.getItemCount() == 2 && sheet.integralConfigs != null);
        // The trailing | in each expected string marks where one text ends in the output of texts.
        assertTrue(texts(sheet.commentList).contains("周末去看看|"));

        sheet.findViewById(R.id.remark_text).performClick();
        // getLatestDialog returns the most recently shown dialog, which is the input dialog opened
        // by the remark tap.
        InputTextMsgDialog input = (InputTextMsgDialog) ShadowDialog.getLatestDialog();
        input.inputView.setText("公园里的樱花开了");
        input.confirmView.performClick();

        // Two loaded comments plus the posted one give three items.
        waitFor(() -> sheet.adapter.getItemCount() == 3);
        // The whole listing starts with the user's name, so the new comment is placed at the top.
        assertTrue(texts(sheet.commentList).startsWith(user.get("name").getAsString()));
        assertTrue(texts(sheet.commentList).contains("公园里的樱花开了|"));
        // Exactly one comments row exists under the new user's id, so the post was stored once.
        assertEquals(1, rows("comments", "userid", user.get("id").getAsString()).size());
        // The integral log is awaited on its own rather than assumed present once the comment
        // shows; its title identifies the comment task.
        waitFor(() -> !rows("integralLogs", "userId", user.get("id").getAsString()).isEmpty());
        assertEquals("发表评论", rows("integralLogs", "userId", user.get("id").getAsString()).get(0).get("title").getAsString());
    }
}
