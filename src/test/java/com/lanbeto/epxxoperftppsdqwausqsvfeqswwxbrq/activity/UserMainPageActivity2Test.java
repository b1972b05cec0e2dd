/*
 * Tests the user home page against the backend server. Another user's page loads that user's name
 * and fan count, and supports a follow and a report. The signed-in user's own page offers editing
 * and a shop application, and an avatar upload updates the user's stored photo. Each test signs in
 * through IntegralTestSupport, opens the page with UrlRouter.openTab and builds the activity from
 * the intent recorded on the application. Because the page's requests finish off the main thread,
 * the tests poll with waitFor and read the store only under its lock.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanbeto.app.R;
import com.selveno.bdintegral.IntegralTestSupport;
import com.selveno.bdshop.activity.ShopApplyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.navigation.UrlRouter;
import backend.ProfileRoutes;

/**
 * A user's home page, opened as a tap on a name (or the Me tab's own page) opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserMainPageActivity2Test {

    @Test
    public void theUserPageShowsTheUserAFollowCountsAFanAndAReportIsKept() throws Exception {
        JsonObject me = IntegralTestSupport.signInNewUser();
        JsonObject other;
        // The store is shared with the server's request threads, so every read and write here
        // holds its monitor.
        synchronized (IntegralTestSupport.backend.store) {
            other = IntegralTestSupport.backend.store.insert("users", IntegralTestSupport.backend.store.newRecord("users"));
            other.addProperty("name", "邻居老王");
        }
        // The id is taken from the inserted record rather than chosen by the test.
        String otherId = other.get("id").getAsString();
        Application app = RuntimeEnvironment.getApplication();
        UrlRouter.openTab(app, otherId);
        UserMainPageActivity2 page = Robolectric.buildActivity(UserMainPageActivity2.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView name = page.findViewById(R.id.tv_user_nickname);
        TextView fans = page.findViewById(R.id.tv_user_follow);
        // Both texts come from server responses, so the test polls until the name and a fan count
        // of 0 appear together.
        IntegralTestSupport.waitFor(() -> "邻居老王".equals(name.getText().toString()) && "0".equals(fans.getText().toString()));

        page.findViewById(R.id.btn_user_follow).performClick();
        // After the follow the shown fan count goes from 0 to 1 once the server answers.
        IntegralTestSupport.waitFor(() -> "1".equals(fans.getText().toString()));
        synchronized (IntegralTestSupport.backend.store) {
            // The server's follow route, called directly against the store with both ids, must
            // return a record whose followId is the other user.
            assertEquals(otherId, ProfileRoutes.follow(IntegralTestSupport.backend.store, me.get("id").getAsString(), otherId).get("followId").getAsString());
        }

        page.findViewById(R.id.img_more_top).performClick();
        RecyclerView menu = page.shareWindow.getContentView().findViewById(R.id.share_list);
        // The popup's list is measured and laid out by hand so that it creates its item views;
        // getChildAt(0) has a view only after layout.
        menu.measure(1080, 1920);
        menu.layout(0, 0, 1080, 1920);
        // The first share item brings up the report view, and its first reason sends the report.
        menu.getChildAt(0).performClick();
        LinearLayout reasons = page.reportView.findViewById(R.id.report_list);
        reasons.getChildAt(0).performClick();
        IntegralTestSupport.waitFor(() -> {
            synchronized (IntegralTestSupport.backend.store) {
                // The poll looks for a report stored with tableId equal to the reported user's id.
                return IntegralTestSupport.backend.store.find("reports", "tableId", otherId) != null;
            }
        });
    }

    /**
     * My own page, as the Me tab opens it: its owner edits it instead of following, and the shop
     * card offers to apply for a shop.
     */
    @Test
    public void myOwnPageOffersEditingAndAShopApplication() throws Exception {
        JsonObject me = IntegralTestSupport.signInNewUser();
        Application app = RuntimeEnvironment.getApplication();
        UrlRouter.openTab(app, me.get("id").getAsString());
        UserMainPageActivity2 page = Robolectric.buildActivity(UserMainPageActivity2.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView shop = page.findViewById(R.id.title_shop);
        // The own-page state arrives with the profile load, so the test waits for both the shop
        // card title and the visible edit label.
        IntegralTestSupport.waitFor(() -> "申请县融小店".equals(shop.getText().toString())
                && page.findViewById(R.id.tv_user_edit).getVisibility() == View.VISIBLE);
        // On one's own page the follow button is gone.
        assertEquals(View.GONE, page.findViewById(R.id.btn_user_follow).getVisibility());

        page.findViewById(R.id.rl_shop).performClick();
        assertEquals(ShopApplyActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A new avatar on my own page: the uploaded picture becomes my photo on the server.
     */
    @Test
    public void aNewAvatarBecomesMyPhoto() throws Exception {
        JsonObject me = IntegralTestSupport.signInNewUser();
        String id = me.get("id").getAsString();
        Application app = RuntimeEnvironment.getApplication();
        UrlRouter.openTab(app, id);
        UserMainPageActivity2 page = Robolectric.buildActivity(UserMainPageActivity2.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        IntegralTestSupport.waitFor(() -> page.findViewById(R.id.tv_user_edit).getVisibility() == View.VISIBLE);

        // An 8-by-8 bitmap is enough to drive the upload, because only the stored photo path is
        // checked and never the image content.
        page.uploadAvatar(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        IntegralTestSupport.waitFor(() -> {
            synchronized (IntegralTestSupport.backend.store) {
                // Only the ending of the photo path is compared, so any prefix the server adds to
                // the path is accepted.
                return IntegralTestSupport.backend.store.find("users", "id", id).get("photo").getAsString().endsWith("/image.jpg");
            }
        });
    }
}
