/*
 * Builds a VideoPageScrollView in a plain activity, loads video a2, and waits for its album,
 * similar videos and comments to fill from the backend. Tapping the album then starts an
 * AlbumActivity for album 1.
 */
package com.selveno.bdarticles.view;

import static com.selveno.bdarticles.ArticleTestSupport.next;
import static com.selveno.bdarticles.ArticleTestSupport.startBackend;
import static com.selveno.bdarticles.ArticleTestSupport.texts;
import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.selveno.bdarticles.activity.AlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The page under a video: the album that holds it, similar videos and its comments, and the album
 * opened from there.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPageScrollViewTest {

    @Test
    public void theVideosAlbumSimilarVideosAndComments() throws Exception {
        startBackend();
        Activity video = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPageScrollView page = new VideoPageScrollView(video);
        // The view is set as the activity's content so that it is attached before loading starts.
        video.setContentView(page);
        page.loadVideo("a2", "7");

        // The three sections load separately, so the wait covers the album being visible, at least
        // one comment and a similar video's title.
        waitFor(() -> page.albumView.getVisibility() == View.VISIBLE && page.commentAdapter.getItemCount() > 0
                && texts(page.commendView).contains("直播回放：新年音乐会|"));
        assertTrue(texts(page.albumView).contains("新春系列|"));
        // The album view shows both its title and its video count.
        assertTrue(texts(page.albumView).contains("3个视频|"));
        assertTrue(texts(page.commentList).contains("热闹！|"));
        // With comments present, the empty-comments view is gone.
        assertEquals(View.GONE, page.noCommentView.getVisibility());

        page.albumView.performClick();
        // next takes the AlbumActivity the tap started from this activity; albumId holds the album
        // that contains a2.
        AlbumActivity album = next(video, AlbumActivity.class);
        assertEquals(1, album.albumId.intValue());
    }
}
