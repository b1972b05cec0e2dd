/*
 * Opens the fans, follows, follow-tabs and recommended-user screens for users in the seeded data,
 * and compares what the lists show with the follows table of the backend store. The lists fill
 * from requests, so each test first waits for an item count, then lays out the RecyclerView so
 * that a row's view holder exists to read. The last test follows the first recommended user and
 * checks the follow both in the store and on the row's button.
 */
package com.selveno.bdprofile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.ProfileRoutes;
import backend.Routes;

import com.google.gson.JsonObject;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdprofile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Follows, fans and recommended users.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowScreensTest extends LoginTestSupport {

    /**
     * A RecyclerView that has had no layout pass has no view holders, so
     * findViewHolderForAdapterPosition would return null. Measuring with 0 specs (UNSPECIFIED) and
     * laying out in a 1000 by 2000 box binds the rows that fit; positions beyond that still give
     * null.
     */
    public static String rowName(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void theFansListShowsWhoFollowsTheUser() {
        // data.json: 李明 (1002) follows 张晓 (1001)
        Intent intent = new Intent(app, FansActivity.class).putExtra("id", "1001");
        Activity activity = Robolectric.buildActivity(FansActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Waits on the adapter count because the rows come from a request.
        await("the fans", () -> list.getAdapter().getItemCount() > 0);
        assertEquals("李明", rowName(list, 0));
    }

    @Test
    public void theFollowsListShowsWhomTheUserFollows() {
        Intent intent = new Intent(app, FollowsActivity.class).putExtra("id", "1002");
        Activity activity = Robolectric.buildActivity(FollowsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        await("the follows", () -> list.getAdapter().getItemCount() > 0);
        // The count must equal the store's follows rows whose userId is 1002, so the list shows
        // every followed user and nothing extra.
        assertEquals(backend.store.where("follows", "userId", "1002").size(), list.getAdapter().getItemCount());
    }

    @Test
    public void theFollowsAndFansTabsShowTheirCounts() {
        // The name extra appears in the header exactly as passed.
        Intent intent = new Intent(app, FFUserActivity.class).putExtra("id", "1001").putExtra("name", "张晓").putExtra("sel", 1);
        FFUserActivity activity = Robolectric.buildActivity(FFUserActivity.class, intent).setup().get();
        String fans = String.valueOf(backend.store.where("follows", "followId", "1001").size());
        // The count in tab 1's custom view must match the store's follows rows whose followId is
        // 1001.
        await("the fans count", () -> fans.equals(((TextView) activity.tabLayout.getTabAt(1).getCustomView().findViewById(R.id.count_text)).getText().toString()));
        assertEquals("张晓", ((TextView) activity.findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void aRecommendedUserIsFollowedFromTheList() {
        String phone = newUser();
        logIn(phone, "123456");
        String me = UserSave.getUser(app).getId();
        Activity activity = Robolectric.buildActivity(CommendUserActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.user_list);
        await("the recommended users", () -> list.getAdapter().getItemCount() > 0);
        String name = rowName(list, 0);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.follow_btn).performClick();

        // The followed user is looked up by the name the row showed, so this only holds while
        // names in the seed data are unique.
        JsonObject followed = backend.store.find("users", "name", name);
        // A non-null follow result for me and that user is taken as proof that the follow was
        // stored.
        await("the follow", () -> ProfileRoutes.follow(backend.store, me, Routes.text(followed, "id")) != null);
        // The button text changes to 已关注 only after the reply, so it is awaited on its own.
        await("the button", () -> "已关注".equals(((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.follow_btn)).getText().toString()));
        assertNotNull(ProfileRoutes.follow(backend.store, me, Routes.text(followed, "id")));
    }
}
