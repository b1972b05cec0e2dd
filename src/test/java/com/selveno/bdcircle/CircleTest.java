package com.selveno.bdcircle;

import static com.selveno.bdarticles.VideoTests.layout;
import static com.selveno.bdregion.RegionTestSupport.await;
import static com.selveno.bdregion.RegionTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.selveno.bdcircle.activity.CircleActivity;
import com.selveno.bdcircle.activity.CircleArtDetailsActivity;
import com.selveno.bdcircle.activity.CircleVideoActivity;
import com.selveno.bdcircle.activity.SendActivity;
import com.selveno.bdcircle.adapter.CircleThemeAdapter;
import com.selveno.bdcircle.adapter.CommentDialogFirstAdapter;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdcircle.entity.CommentItem;
import com.selveno.bdcircle.fragment.CircleListFragment;
import com.selveno.bdcircle.fragment.CircleMainFragment;
import com.selveno.bdelements.activity.PageActivity;
import com.selveno.bdelements.view.BannerView;
import com.selveno.bdregion.RegionTestSupport;
import com.selveno.bdviews.adapter.QuickFragmentPageAdapter;
import com.selveno.bdviews.dialog.MyAlertDialog;
import com.selveno.fileselector.activity.ImageSelectActivity;
import com.selveno.localcamera.CameraActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.navigation.UrlRouter;
import playback.PlayerManager;
import backend.BackendServer;
import backend.Routes;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A region's posts from a bdy:// link: liking, publishing (with an uploaded picture) and commenting
 * change what the list shows and what the backend stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {
    /**
     * Assigned in start before each test; tests read and edit its store directly.
     */
    public BackendServer backend;
    /**
     * A plain resumed Activity that opens links; the activities it starts are read back from its
     * shadow.
     */
    public Activity host;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Routes a circleRegionMain deep link with the region id, checks that it targets
     * CircleActivity, and builds that activity from the same intent so it receives the id.
     */
    public CircleActivity openRegion(String id) throws Exception {
        UrlRouter.openDeepLink("bdy://circleRegionMain?id=" + id, host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CircleActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CircleActivity.class, intent).setup().get();
    }

    public static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.circle_list);
    }

    /**
     * Reads the themes straight from the list's adapter, so checks see what the list holds rather
     * than what the store holds.
     */
    public static List<CircleTheme> themes(Activity activity) {
        return ((CircleThemeAdapter) list(activity).getAdapter()).getThemes();
    }

    /**
     * The circle home (a page link, page type 25): the page's banner above the tabs its config names.
     */
    @Test
    public void theCircleHomeShowsItsBannerAndTabs() throws Exception {
        UrlRouter.openUrl("bdy://page?id=3", host);
        // The page activity may be started after openUrl returns, so the test polls for the
        // started intent before building PageActivity from it.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        PageActivity page = Robolectric.buildActivity(PageActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> page.getSupportFragmentManager().findFragmentById(com.selveno.bdelements.R.id.fragment_container) != null);
        CircleMainFragment home = (CircleMainFragment) page.getSupportFragmentManager().findFragmentById(com.selveno.bdelements.R.id.fragment_container);
        // The three tabs and the one block element, the banner, must both be in place before the
        // checks.
        await(() -> home.tabLayout.getTabCount() == 3 && home.elementContainer.getChildCount() == 1);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < 3; i++) tabs.add(home.tabLayout.getTabAt(i).getText().toString());
        assertEquals(Arrays.asList("推荐", "热门", "我的圈子"), tabs);
        // each tab is a list of the circle's themes, the first (推荐) the recommended ones
        for (int i = 0; i < 3; i++) assertTrue(((QuickFragmentPageAdapter<?>) home.viewPager.getAdapter()).getItem(i) instanceof CircleListFragment);
        // The current tab's list must load its themes before the banner and title checks.
        await(() -> list(page) != null && !themes(page).isEmpty());
        assertTrue(home.elementContainer.getChildAt(0) instanceof BannerView);
        assertEquals("圈子", ((TextView) home.titleView.findViewById(R.id.circle_title)).getText().toString());
    }

    @Test
    public void aLikeChangesTheListAndTheStandIn() throws Exception {
        CircleActivity region = openRegion("r1");
        await(() -> themes(region).size() == 7);
        // signed in once the list shows, so that no request of an earlier test's app is in between
        login("1001");
        // The first post has two likes before this user's like.
        CircleTheme theme = themes(region).get(0);
        assertEquals("今天的晚霞很美", theme.getContent());
        assertEquals(2, theme.getLikes());
        RecyclerView list = list(region);
        // A RecyclerView creates its child rows only when measured and laid out, so it is sized to
        // 1080×1920 to get row 0's views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View like = list.getChildAt(0).findViewById(R.id.imgLike);
        // The first tap likes: the list sets myLike and raises the count to 3, and the store gains
        // a third likes row for t1.
        like.performClick();
        await(() -> themes(region).get(0).getMyLike() == 1);
        assertEquals(3, themes(region).get(0).getLikes());
        assertEquals(3, backend.store.where("likes", "themeId", "t1").size());

        // Tapping the same button again unlikes, returning the mark to 0 and the store to two
        // rows.
        like.performClick();
        await(() -> themes(region).get(0).getMyLike() == 0);
        assertEquals(2, backend.store.where("likes", "themeId", "t1").size());
    }

    @Test
    public void aPublishedPostAppearsInTheList() throws Exception {
        CircleActivity region = openRegion("r2");
        SmartRefreshLayout refresh = region.findViewById(R.id.circle_refresh);
        // the list settles (its first load and the load-more after it) before the user publishes
        await(() -> themes(region).size() == 1 && refresh.getState() == RefreshState.None);
        login("1002");
        // The publish button opens a chooser dialog; its long-text option starts SendActivity.
        region.findViewById(R.id.circle_pub).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.btnWriteLongWord).performClick();
        Intent intent = shadowOf(region).getNextStartedActivity();
        SendActivity send = Robolectric.buildActivity(SendActivity.class, intent).setup().get();
        TextView circle = send.findViewById(R.id.title_content);
        // The send screen shows the target circle's name once it has loaded; the test waits for it
        // before typing.
        await(() -> "美食圈".equals(circle.getText().toString()));
        ((EditText) send.findViewById(R.id.s_edit)).setText("新开了一家烧烤");
        // The title bar's right text sends the post; the test waits for the screen to finish
        // before reading the store.
        send.findViewById(R.id.title_rtxt).performClick();
        await(send::isFinishing);
        JsonObject stored = backend.store.find("themes", "content", "新开了一家烧烤");
        assertEquals("r2", Routes.text(stored, "circleId"));
        assertEquals("1002", Routes.text(stored, "userId"));

        // The region's list shows the new post first and holds two posts, the old one and this
        // one.
        await(() -> !themes(region).isEmpty() && "新开了一家烧烤".equals(themes(region).get(0).getContent()));
        assertEquals("新开了一家烧烤", themes(region).get(0).getContent());
        assertEquals(2, themes(region).size());
        // Removing the stored post returns r2 to one post for the other tests.
        backend.store.table("themes").remove(stored);
    }

    @Test
    public void aCommentAndAReplyAreListedUnderThePost() throws Exception {
        CircleActivity region = openRegion("r1");
        await(() -> themes(region).size() == 7);
        login("1003");
        // Opens the detail screen for the first post of r1, which starts with one comment.
        CircleArtDetailsActivity.start(region, themes(region).get(0));
        CircleArtDetailsActivity detail = Robolectric.buildActivity(CircleArtDetailsActivity.class,
                shadowOf(region).getNextStartedActivity()).setup().get();
        TextView comments = detail.findViewById(R.id.btComment);
        assertEquals("评论 1", comments.getText().toString());
        comments.performClick();
        // The comment button opens a bottom sheet whose list shows the post's comments.
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView thread = sheet.findViewById(R.id.dialog_bottomsheet_rv_lists);
        await(() -> thread.getAdapter().getItemCount() == 1);

        // rl_comment opens the input dialog for a top-level comment; confirming sends it, and both
        // the sheet's list and the button's count grow to 2.
        sheet.findViewById(R.id.rl_comment).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(com.selveno.bdviews.R.id.et_input_message)).setText("我也去看了");
        input.findViewById(com.selveno.bdviews.R.id.confirm).performClick();
        await(() -> thread.getAdapter().getItemCount() == 2);
        assertEquals("评论 2", comments.getText().toString());
        JsonObject comment = backend.store.find("themeComments", "content", "我也去看了");
        assertEquals("1003", Routes.text(comment, "userId"));

        thread.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        thread.layout(0, 0, 1080, 1920);
        // After layout, row 0 is the new comment, as the parentId check below shows; tapping it
        // opens a reply dialog.
        thread.getChildAt(0).performClick();
        input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(com.selveno.bdviews.R.id.et_input_message)).setText("同感");
        input.findViewById(com.selveno.bdviews.R.id.confirm).performClick();
        await(() -> backend.store.find("themeComments", "content", "同感") != null);
        assertEquals(Routes.text(comment, "id"), Routes.text(backend.store.find("themeComments", "content", "同感"), "parentId"));

        // with three replies the list shows two; "more" adds the third once, and none twice
        for (String reply : new String[]{"拍得好", "明天再去"}) {
            // Each copy of the 同感 row keeps its parentId, so the comment ends up with three
            // replies.
            JsonObject row = backend.store.find("themeComments", "content", "同感").deepCopy();
            row.addProperty("id", "tc-" + reply);
            row.addProperty("content", reply);
            backend.store.table("themeComments").add(row);
        }
        // Tapping the count button again makes the sheet load the comments anew, with the new
        // child count.
        comments.performClick();
        CommentDialogFirstAdapter threadAdapter = (CommentDialogFirstAdapter) thread.getAdapter();
        await(() -> threadAdapter.comments.get(0).getChildNum() == 3);
        layout(thread);
        ((CommentDialogFirstAdapter.CommentViewHolder) thread.findViewHolderForAdapterPosition(0)).moreReply.performClick();
        await(() -> threadAdapter.comments.get(0).getChildren().size() >= 3);
        List<String> replies = new ArrayList<>();
        for (CommentItem reply : threadAdapter.comments.get(0).getChildren()) replies.add(reply.getContent());
        assertEquals(Arrays.asList("同感", "拍得好", "明天再去"), replies);
        // Cleanup keeps only the original comment tc1, removing the new comment and all its
        // replies.
        backend.store.table("themeComments").removeIf(row -> !"tc1".equals(Routes.text(row, "id")));
    }

    @Test
    public void aPictureIsUploadedWithThePostAndServedBack() throws Exception {
        CircleActivity region = openRegion("r2");
        SmartRefreshLayout refresh = region.findViewById(R.id.circle_refresh);
        await(() -> themes(region).size() == 1 && refresh.getState() == RefreshState.None);
        login("1002");
        region.findViewById(R.id.circle_pub).performClick();
        // The pick option starts SendActivity, which asks ImageSelectActivity for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPickBySelect).performClick();
        SendActivity send = Robolectric.buildActivity(SendActivity.class, shadowOf(region).getNextStartedActivity()).setup().get();
        Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectActivity.class.getName(), pick.getComponent().getClassName());

        // These bytes are written to a cache file and later compared, byte for byte, with what the
        // upload URL serves.
        byte[] png = new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 1, 2, 3};
        File file = new File(send.getCacheDir(), "sunset.png");
        Files.write(file.toPath(), png);
        // The selection result as the send screen reads it: type 1, with the chosen files' Uris
        // under image_selects.
        Intent picked = new Intent().putExtra("type", 1)
                .putParcelableArrayListExtra("image_selects", new ArrayList<>(Arrays.asList(Uri.fromFile(file))));
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, picked);
        await(() -> send.findViewById(R.id.title_content) != null && "美食圈".equals(((TextView) send.findViewById(R.id.title_content)).getText().toString()));
        ((EditText) send.findViewById(R.id.s_edit)).setText("晚霞");
        send.findViewById(R.id.title_rtxt).performClick();
        await(send::isFinishing);

        JsonObject stored = backend.store.find("themes", "content", "晚霞");
        String url = Routes.text(stored, "pics");
        // pics holds the https upload URL for the post's picture.
        assertTrue(url, url.matches("https://[^/]+/upload/.*"));
        // Fetching the URL must return exactly the bytes that were written.
        Response served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        assertTrue(Arrays.equals(png, served.body().bytes()));
        await(() -> "晚霞".equals(themes(region).get(0).getContent()));
        // The list shows the same URL as the post's first image.
        assertEquals(url, themes(region).get(0).getImgBean().get(0));
        backend.store.table("themes").remove(stored);
    }

    /**
     * Opens the chooser and takes the camera option, returning the send screen it starts; that
     * screen then asks for a camera result.
     */
    public SendActivity sendFromTheCamera(CircleActivity region) {
        region.findViewById(R.id.circle_pub).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPickByTake).performClick();
        return Robolectric.buildActivity(SendActivity.class, shadowOf(region).getNextStartedActivity()).setup().get();
    }

    /**
     * Fills in and sends a post from a send screen that already has its media, and returns the
     * stored row with that content.
     */
    public JsonObject publish(SendActivity send, String content) throws Exception {
        // what was taken joins the grid on the main looper
        ShadowLooper.idleMainLooper();
        await(() -> send.findViewById(R.id.title_content) != null && "美食圈".equals(((TextView) send.findViewById(R.id.title_content)).getText().toString()));
        ((EditText) send.findViewById(R.id.s_edit)).setText(content);
        send.findViewById(R.id.title_rtxt).performClick();
        await(send::isFinishing);
        return backend.store.find("themes", "content", content);
    }

    /**
     * The publish sheet's camera: the photo taken on the camera screen goes up with the post; a
     * video whose cover can't be sent goes up alone.
     */
    @Test
    public void aPhotoTakenWithTheCameraIsPosted() throws Exception {
        // Granting these permissions up front makes the camera screen's permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        CircleActivity region = openRegion("r2");
        SmartRefreshLayout refresh = region.findViewById(R.id.circle_refresh);
        await(() -> themes(region).size() == 1 && refresh.getState() == RefreshState.None);
        login("1002");
        SendActivity send = sendFromTheCamera(region);
        Intent shoot = shadowOf(send).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, shoot).setup().get();
        // The shutter click finishes the camera screen; its result code and intent are then handed
        // back to the send screen as its activity result.
        camera.findViewById(com.selveno.localcamera.R.id.shoot_btn).performClick();
        await(camera::isFinishing);
        shadowOf(send).receiveResult(shoot, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        JsonObject stored = publish(send, "随手拍");
        assertTrue(Routes.text(stored, "pics").matches("https://[^/]+/upload/.*"));
        backend.store.table("themes").remove(stored);

        SendActivity video = sendFromTheCamera(region);
        Intent record = shadowOf(video).getNextStartedActivityForResult().intent;
        File clip = new File(video.getCacheDir(), "river.mp4");
        // A short clip file is written, while the cover Uri names a file that is never written, so
        // no cover can be sent.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        shadowOf(video).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("type", 1).putExtra("uri", Uri.fromFile(clip))
                .putExtra("cover", Uri.fromFile(new File(video.getCacheDir(), "gone.jpg"))));
        stored = publish(video, "河边");
        // The post keeps the video, whose stored path ends in the clip's file name, without a
        // cover.
        assertTrue(Routes.text(stored, "video").endsWith("/river.mp4"));
        backend.store.table("themes").remove(stored);
    }

    /**
     * Players are keyed by tagPrefix plus position % 3, so three players serve every page:
     * position 5 uses the same player as position 2, and 6 the same as 0.
     */
    public static PlayerManager player(CircleVideoActivity videos, int position) {
        return PlayerManager.getInstance(videos.tagPrefix + position % 3);
    }

    /**
     * A video post of a circle's feed opens the circle's videos at that post, one a screen: a swipe
     * plays the next post's video, and past the end the circle's next page is asked for and
     * appended.
     */
    @Test
    public void aVideoPostOpensTheCircleVideosThatPageOn() throws Exception {
        CircleActivity region = openRegion("r1");
        await(() -> themes(region).size() == 7);
        layout(list(region));
        assertEquals("t8", themes(region).get(1).getId());
        // Row 1 is t8, a video post; tapping it opens CircleVideoActivity at that post, on page 0.
        list(region).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(region).getNextStartedActivity();
        assertEquals(CircleVideoActivity.class.getName(), intent.getComponent().getClassName());
        CircleVideoActivity videos = Robolectric.buildActivity(CircleVideoActivity.class, intent).setup().get();
        layout(videos.viewPager);
        assertEquals(0, videos.viewPager.getCurrentItem());
        assertEquals("https://vod.cloud.example/circle/t8.mp4", player(videos, 0).getPlayer().getSource());
        assertEquals("新修的滨河步道", videos.adapter.holders.get(0).controlPanel.contentText.getText().toString());

        // Switching to page 1 plays t7 on the second player and pauses the first.
        videos.viewPager.setCurrentItem(1, false);
        layout(videos.viewPager);
        assertEquals("https://vod.cloud.example/circle/t7.mp4", player(videos, 1).getPlayer().getSource());
        assertEquals(PlayerManager.PlayerState.PLAYING, player(videos, 1).getState());
        assertEquals(PlayerManager.PlayerState.PAUSED, player(videos, 0).getState());

        // four older video posts come meanwhile: the feed's six videos came from its first page of
        // ten, so its next page holds only the oldest of them, and no post repeats
        List<JsonObject> posts = backend.store.table("themes");
        // Four copies of t3 get the ids t01 to t04 and are each inserted at index 0, which leaves
        // t04 at the very front of the table.
        for (int i = 1; i <= 4; i++) {
            JsonObject post = backend.store.find("themes", "id", "t3").deepCopy();
            post.addProperty("id", "t0" + i);
            posts.add(0, post);
        }
        // Pages 2 to 5 are visited one at a time; page 5 plays t3, the last of the six videos, and
        // going past the end makes the screen ask for the next page.
        for (int i = 2; i < 6; i++) {
            videos.viewPager.setCurrentItem(i, false);
            layout(videos.viewPager);
        }
        assertEquals("https://vod.cloud.example/circle/t3.mp4", player(videos, 5).getPlayer().getSource());
        // Only one post is appended, t04; the copies are then removed from the store so no later
        // test sees them.
        await(() -> videos.adapter.getItemCount() == 7);
        posts.removeIf(row -> Routes.text(row, "id").startsWith("t0"));
        assertEquals("t04", videos.adapter.getTheme(6).getId());
        videos.viewPager.setCurrentItem(6, false);
        layout(videos.viewPager);
        // Page 6 reuses the first player, which now plays the appended post.
        assertEquals(PlayerManager.PlayerState.PLAYING, player(videos, 6).getState());
    }

    /**
     * A post's video link (bdy://circleVideoPlay) opens the circle's video screen at that post; its
     * author deletes it there, and the screen is left empty and silent.
     */
    @Test
    public void aVideoLinkPlaysThePostsVideo() throws Exception {
        // User 1004 deletes the post below as its author.
        login("1004");
        // The link names post t7, and the screen starts with that single post.
        UrlRouter.openUrl("bdy://circleVideoPlay?id=t7&divcol=0", host);
        CircleVideoActivity videos = Robolectric.buildActivity(CircleVideoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> videos.adapter != null && videos.adapter.getItemCount() == 1);
        layout(videos.viewPager);
        assertEquals("https://vod.cloud.example/circle/t7.mp4", player(videos, 0).getPlayer().getSource());

        List<JsonObject> posts = backend.store.table("themes");
        JsonObject post = backend.store.find("themes", "id", "t7");
        // The index is kept so the deleted row can be put back in its old place.
        int at = posts.indexOf(post);
        // Delete asks for confirmation; confirming removes the post from the screen and leaves no
        // pages.
        videos.adapter.holders.get(0).controlPanel.deleteButton.performClick();
        ((MyAlertDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        await(() -> videos.adapter.getItemCount() == 0);
        // Restores t7 at its old index, so the store is as it was for the other tests.
        posts.add(at, post);
        // With its post gone, the first player is back to IDLE.
        assertEquals(PlayerManager.PlayerState.IDLE, player(videos, 0).getState());
        // Back still finishes the empty screen.
        videos.findViewById(R.id.back).performClick();
        assertTrue(videos.isFinishing());
    }
}
