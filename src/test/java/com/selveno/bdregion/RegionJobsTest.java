/*
 * Tests four region screens against BackendServer, which start() starts before each test: the fans
 * list of region r1, the image preview pager, the live preview bottom window, and the follow
 * page's recommendations. Screens are opened through their static start methods on a plain host
 * activity, then built from the intent the host's shadow recorded. Lists are measured and laid out
 * by hand because RecyclerView creates rows only during layout. The preview test removes the
 * record it saves from the livePreviews table.
 */
package com.selveno.bdregion;

import static com.selveno.bdregion.CircleSearchTest.followText;
import static com.selveno.bdregion.RegionTestSupport.await;
import static com.selveno.bdregion.RegionTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.fragment.RegionCircleMainFragment;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.MainActivity;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.fragment.RegionTabTest;
import com.selveno.bdregion.activity.ImageViewActivity;
import com.selveno.bdregion.activity.RegionFansActivity;
import com.selveno.bdregion.fragment.RegionCommendFragment;
import com.selveno.bdregion.fragment.RegionFollowFragment;
import com.selveno.bdregion.view.PreviewEditBottomWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Routes;

/**
 * A region's fans, the image preview, the live preview window and the recommended regions, against
 * the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionJobsTest {
    /**
     * Started in start(); the tests read its store directly and clean up what they add.
     */
    public BackendServer backend;
    public Activity host;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aRegionsFansAreListedWithTheirCount() throws Exception {
        // Region r1 is expected to have one fan in the store. The count text stays empty until the
        // reply is shown, hence the await on a non-zero length.
        RegionFansActivity.start(host, "r1");
        RegionFansActivity fans = Robolectric.buildActivity(RegionFansActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView count = fans.findViewById(R.id.fans_count);
        await(() -> count.getText().length() > 0);
        assertEquals("1人已关注", count.getText().toString());
        RecyclerView list = fans.findViewById(R.id.fans_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // An exact 1080 by 1920 layout creates the single row so its name can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("张晓", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void thePreviewOpensAtTheTappedPicture() {
        // The tapped URL is the second of two, so the pager has a count of 2 and opens at index 1.
        ImageViewActivity.start(host, "https://cdn.example/b.png", new String[]{"https://cdn.example/a.png", "https://cdn.example/b.png"});
        ImageViewActivity preview = Robolectric.buildActivity(ImageViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ViewPager pager = preview.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Tapping the title opens a text input dialog from the views module; the text goes into its
     * input, and confirm hands it back to the window. The latest dialog is used, so no other
     * dialog may open between the tap and the read.
     */
    public static void typeTitle(PreviewEditBottomWindow window, String title) {
        window.findViewById(R.id.title).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(com.selveno.bdviews.R.id.et_input_message)).setText(title);
        input.findViewById(com.selveno.bdviews.R.id.confirm).performClick();
    }

    @Test
    public void aLivePreviewNeedsFiveToTwentySixCharactersAndIsSaved() throws Exception {
        login("1001");
        // ToastUtil is initialised with the host before the window runs its checks, so ShadowToast
        // can read the message for a title that is too short.
        toast.ToastUtil.init(host);
        PreviewEditBottomWindow window = new PreviewEditBottomWindow(host, "an1", null);
        window.show();
        TextView submit = window.findViewById(R.id.sub_btn);
        // Two characters is below the five-character minimum. Submit shows the toast and saves
        // nothing, which the null lookup at the end confirms.
        typeTitle(window, "探店");
        submit.performClick();
        assertEquals("内容不能少于5个字", ShadowToast.getTextOfLatestToast());
        // Eleven characters falls within 5 to 26, so submit saves the preview and the window
        // closes.
        typeTitle(window, "周末一起去老街探店吃面");
        submit.performClick();
        await(() -> !window.isShowing());
        JsonObject saved = backend.store.find("livePreviews", "title", "周末一起去老街探店吃面");
        assertEquals("an1", Routes.text(saved, "circleId"));
        // startTime is read both through Routes.number and as a raw long; either value being
        // non-zero shows that a start time was stored.
        assertTrue(Routes.number(saved, "startTime") != 0 || saved.get("startTime").getAsLong() > 0);
        assertNull(backend.store.find("livePreviews", "title", "探店"));
        // Removes the saved preview so later tests find the table as before.
        backend.store.table("livePreviews").remove(saved);
    }

    /**
     * The region tab's follow page of a user who follows no region recommends the regions, whose
     * fan counts open their fans; following one puts it on the follow page.
     */
    @Test
    public void withNoRegionFollowedTheFollowPageRecommendsRegions() throws Exception {
        // User 1002 follows no region, so the follow page puts RegionCommendFragment in its frame
        // instead of a followed list.
        login("1002");
        MainActivity tab = RegionTabTest.open("bdy://main?tab=6");
        // regionFragment and its pager adapter exist only after the tab is built; index 0 of
        // region.fragments is the follow page.
        await(() -> tab.regionFragment != null && ((RegionCircleMainFragment) tab.regionFragment).viewPager.getAdapter() != null);
        RegionCircleMainFragment region = (RegionCircleMainFragment) tab.regionFragment;
        RegionFollowFragment follow = (RegionFollowFragment) region.fragments.get(0);
        region.viewPager.setCurrentItem(0);
        await(() -> follow.getView() != null && follow.getChildFragmentManager().findFragmentById(R.id.frame) != null);
        RegionCommendFragment commend = (RegionCommendFragment) follow.getChildFragmentManager().findFragmentById(R.id.frame);
        // Two recommended regions are expected; the row checked next is the second one.
        await(() -> commend.adapter != null && commend.adapter.getItemCount() == 2);
        RecyclerView regions = commend.recyclerView;
        regions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        regions.layout(0, 0, 1080, 1920);
        assertEquals("美食圈", ((TextView) regions.getChildAt(1).findViewById(R.id.name)).getText().toString());

        // Tapping the fans count on a row starts RegionFansActivity.
        regions.getChildAt(1).findViewById(R.id.fans).performClick();
        assertEquals(RegionFansActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        // both taps go out before either reply comes back, and each row takes its own reply
        regions.getChildAt(0).findViewById(R.id.follow).performClick();
        regions.getChildAt(1).findViewById(R.id.follow).performClick();
        // The follow page's adapter reaching two items shows that both followed regions now appear
        // there, and the store then holds two regionFollows rows for user 1002.
        await(() -> follow.adapter.getItemCount() == 2 && "已关注".equals(followText(regions, 0)) && "已关注".equals(followText(regions, 1)));
        assertEquals("已关注", followText(regions, 0));
        assertEquals("已关注", followText(regions, 1));
        assertEquals(2, backend.store.where("regionFollows", "userId", "1002").size());
    }
}
