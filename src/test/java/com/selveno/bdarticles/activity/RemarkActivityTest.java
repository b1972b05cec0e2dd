/*
 * Builds the comment screen with the article id, divcol and title extras, and waits until its
 * points configuration has loaded. It records the article's comment count and commentNum, then
 * checks that sending empty text adds nothing. It then sends a real comment and expects the screen
 * to finish with result 200, a comment row for the user, commentNum raised by one, and a points
 * log for the user.
 */
package com.selveno.bdarticles.activity;

import static com.selveno.bdarticles.ArticleTestSupport.rows;
import static com.selveno.bdarticles.ArticleTestSupport.signInNewUser;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.selveno.bdarticles.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The comment screen a reader opens: the comment reaches the article on the stand-in, the screen
 * closes with 200 for the reader to reload, and the comment task earns its points.
 */
@RunWith(RobolectricTestRunner.class)
public class RemarkActivityTest {

    @Test
    public void aWrittenCommentIsPostedOnTheArticle() throws Exception {
        JsonObject user = signInNewUser();
        Intent intent = new Intent().putExtra("artid", "a4").putExtra("divcol", "7").putExtra("title", "图集：雪后的老街");
        RemarkActivity activity = Robolectric.buildActivity(RemarkActivity.class, intent).setup().get();
        // Waiting for integralConfigs ensures the send below runs with the points configuration
        // loaded.
        waitFor(() -> activity.integralConfigs != null);
        // These counts, taken before any send, are the baselines for the empty-send check and the
        // commentNum increase.
        int comments = rows("comments", "artid", "a4").size();
        long commentNum = rows("articles", "id", "a4").get(0).get("commentNum").getAsLong();

        activity.findViewById(R.id.send_btn).performClick();
        // Checked right after the tap, with no wait.
        assertEquals("an empty comment is not sent", comments, rows("comments", "artid", "a4").size());
        ((EditText) activity.findViewById(R.id.remark_edit)).setText("老街的雪景真美");
        activity.findViewById(R.id.send_btn).performClick();

        waitFor(activity::isFinishing);
        // The code is 200, not RESULT_OK. ArticleActivityTest passes this code back to the reader,
        // which then reloads.
        assertEquals(200, shadowOf(activity).getResultCode());
        // The user is new, so their first comment row is this comment.
        JsonObject comment = rows("comments", "userid", user.get("id").getAsString()).get(0);
        assertEquals("老街的雪景真美", comment.get("content").getAsString());
        assertEquals(user.get("id").getAsString(), comment.get("userid").getAsString());
        assertEquals("a4", comment.get("artid").getAsString());
        assertEquals(commentNum + 1, rows("articles", "id", "a4").get(0).get("commentNum").getAsLong());
        // The points log is written separately, so it is awaited last.
        waitFor(() -> !rows("integralLogs", "userId", user.get("id").getAsString()).isEmpty());
    }
}
