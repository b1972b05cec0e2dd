/*
 * Drives the conference screens through the backend from MeetingTests.backend(), with user 1001
 * signed in before every test. Each step opens a screen by a link, a web bridge call or a tap,
 * then builds the next activity from the intent Robolectric recorded, so the intent's extras are
 * what the screen reads. Because answers arrive asynchronously, await polls the main looper until
 * the views or the backend store show the expected state. Assertions read both the visible texts
 * and the JSON records the store keeps for meetings, messages, sign-ins and watch records, and one
 * test swaps a backend route for the duration of the test.
 */
package com.selveno.bdconference;

import static com.selveno.bdrtc.MeetingTests.signIn;
import static com.selveno.bdrtc.MeetingTests.texts;
import static com.selveno.bdrtc.MeetingTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selveno.bdconference.activity.ConferenceConfigActivity;
import com.selveno.bdconference.activity.ConferenceCreateActivity;
import com.selveno.bdconference.activity.ConferenceListActivity;
import com.selveno.bdconference.activity.ConferencePageActivity;
import com.selveno.bdconference.activity.PreViewActivity;
import com.selveno.bdrtc.MeetingTests;
import com.selveno.bdelements.activity.LinkActivity;
import com.selveno.webview.WebTests;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.navigation.UrlRouter;
import backend.BackendServer;
import backend.LnoaRoutes;
import backend.Routes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Conferences as the links and the web pages' bridge open them.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceTest {
    /**
     * Rebuilt before each test; its store is queried for saved records and its routes can be read
     * and replaced.
     */
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = MeetingTests.backend();
        signIn(backend, "1001");
    }

    /**
     * Consumes one recorded intent per call, so calls must follow the order in which screens were
     * started; it returns null when nothing is left.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void listShowsTheUsersConferences() {
        LinkActivity web = WebTests.open(WebTests.page("/NRpaisss/zq-list.html"));
        // The bridge starts the list from the web activity, so its intent is read from that
        // activity's shadow rather than the application's.
        web.bridge.conferenceListPage();
        ConferenceListActivity list = Robolectric.buildActivity(ConferenceListActivity.class,
                shadowOf(web).getNextStartedActivity()).setup().get();
        // The backend holds one conference for 1001; its name and member count "3人" show once the
        // answer has been bound.
        await(() -> list.adapter.getItemCount() == 1);
        await(() -> texts(list.conferenceList).contains("周例会"));
        assertTrue(texts(list.conferenceList).contains("3人"));
    }

    /**
     * The row of the list whose name reads text.
     */
    private static View row(RecyclerView list, String text) {
        // Only attached children are searched, so a row must already be laid out; the error lists
        // every text of the list to show what was there instead.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    @Test
    public void createPicksPeopleAndDepartmentsInTheTree() {
        ConferenceListActivity list = Robolectric.buildActivity(ConferenceListActivity.class).setup().get();
        list.newConferenceButton.performClick();
        ConferenceCreateActivity create = Robolectric.buildActivity(ConferenceCreateActivity.class, nextStarted()).setup().get();
        // The multi view holds two lists: to_select_list with the top departments, list with
        // people and sub-departments of the opened one.
        RecyclerView orgs = create.multiView.findViewById(R.id.to_select_list);
        RecyclerView people = create.multiView.findViewById(R.id.list);
        // the top departments, and the people of the user's own department
        await(() -> texts(orgs).contains("融媒体中心") && texts(people).contains("张晓"));

        // Tapping to_select opens the department, and its sub-departments appear in the people
        // list with their head counts.
        row(orgs, "融媒体中心").findViewById(R.id.to_select).performClick();
        await(() -> texts(people).contains("技术部"));
        assertTrue(texts(people).contains("(1人)"));
        // The count 2 is the department's one person plus 1001, who the confirmed intent shows as
        // already picked.
        row(people, "技术部").findViewById(R.id.sel_point).performClick();
        assertEquals("2人", create.selectedListView.getText().toString());

        // Confirm passes picked people and picked departments as separate string-list extras, so
        // the department is not expanded into user ids here.
        create.confirmButton.performClick();
        Intent config = nextStarted();
        assertEquals(ConferenceConfigActivity.class.getName(), config.getComponent().getClassName());
        assertEquals(Arrays.asList("1001"), config.getStringArrayListExtra("userIds"));
        assertEquals(Arrays.asList("d12"), config.getStringArrayListExtra("orgIds"));

        // back from a department returns to the tree, back from a search started there too, and
        // from the tree leaves
        create.onBackPressed();
        assertEquals(0, create.multiView.getCurrType());
        create.searchEdit.setText("李");
        assertEquals(2, create.multiView.getCurrType());
        create.onBackPressed();
        assertEquals(0, create.multiView.getCurrType());
        create.onBackPressed();
        assertTrue(create.isFinishing());
    }

    /**
     * A department counts its people once, also when one of them was picked before it.
     */
    @Test
    public void departmentSelectionCountsEachPersonOnce() {
        // Started directly, without the list screen, so nothing is needed from a previous
        // activity.
        ConferenceCreateActivity create = Robolectric.buildActivity(ConferenceCreateActivity.class).setup().get();
        RecyclerView orgs = create.multiView.findViewById(R.id.to_select_list);
        RecyclerView people = create.multiView.findViewById(R.id.list);
        await(() -> texts(orgs).contains("融媒体中心"));
        row(orgs, "融媒体中心").findViewById(R.id.to_select).performClick();
        await(() -> texts(people).contains("技术部"));
        // Tapping the row itself, not sel_point, opens the department and lists its people.
        row(people, "技术部").performClick();
        await(() -> texts(people).contains("李明"));
        // Picking the person counts 2: 李明 plus the already picked 1001.
        row(people, "李明").performClick();
        assertEquals("2人", create.selectedListView.getText().toString());

        create.onBackPressed();
        await(() -> texts(people).contains("技术部"));
        row(people, "技术部").findViewById(R.id.sel_point).performClick();
        // 李明 belongs to 技术部, so picking the department keeps the count at 2, and the separate pick
        // of 李明 is dropped from the selected users.
        assertEquals("2人", create.selectedListView.getText().toString());
        assertEquals(Arrays.asList("1001"), create.multiView.getSelectUsers());
        // Unpicking the department does not bring back the earlier pick of 李明, leaving only 1001.
        row(people, "技术部").findViewById(R.id.sel_point).performClick();
        assertEquals("1人", create.selectedListView.getText().toString());
    }

    @Test
    public void nameAndSaveOpensThePreview() {
        // Two users and one department, as the create screen's confirm would pass them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConferenceConfigActivity.class)
                .putStringArrayListExtra("userIds", new ArrayList<>(Arrays.asList("1001", "1003")))
                .putStringArrayListExtra("orgIds", new ArrayList<>(Arrays.asList("d12")));
        ConferenceConfigActivity config = Robolectric.buildActivity(ConferenceConfigActivity.class, intent).setup().get();
        // An empty name is refused with a toast before anything is saved.
        config.nextButton.performClick();
        assertEquals("会议名称不能为空", ShadowToast.getTextOfLatestToast());

        config.conferenceNameEdit.setText("选题会");
        config.nextButton.performClick();
        // conferenceItem is set only when the save request has been answered.
        await(() -> config.conferenceItem != null);
        JsonObject saved = backend.store.find("meetings", "id", config.conferenceItem.getId());
        assertEquals("选题会", saved.get("name").getAsString());
        // The picked users come first, then 1002, which only the department d12 can have added.
        assertEquals("1001,1003,1002", saved.get("userIds").getAsString());
        Intent preview = nextStarted();
        assertEquals(PreViewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the saved meeting's id as its "id" extra.
        assertEquals(config.conferenceItem.getId(), preview.getStringExtra("id"));
    }

    @Test
    public void livePushLinkOpensThePreviewAndJoinsTheMembers() {
        // 1004 is not yet among the meeting's members, so opening the preview has to add it.
        signIn(backend, "1004");
        UrlRouter.openUrl("bdy://livePush?id=mt1&stream=1&rate=2", RuntimeEnvironment.getApplication());
        Intent intent = nextStarted();
        // The link's stream and rate query values reach the preview as int extras.
        assertEquals(1, intent.getIntExtra("stream", 0));
        assertEquals(2, intent.getIntExtra("rate", 0));
        PreViewActivity preview = Robolectric.buildActivity(PreViewActivity.class, intent).setup().get();
        await(() -> preview.conferenceItem != null);
        assertEquals("周例会", ((TextView) preview.findViewById(R.id.preview_name)).getText().toString());
        // Joining appends 1004 to the end of the meeting's userIds.
        await(() -> "1001,1002,1003,1004".equals(backend.store.find("meetings", "id", "mt1").get("userIds").getAsString()));
    }

    /**
     * The conference page: chat, sign-in, and the watch record (started, kept by heartbeats,
     * paused on leaving).
     */
    @Test
    public void conferenceLinkOpensChatSignInAndWatchRecord() {
        UrlRouter.openUrl("bdy://conference?id=mt1", RuntimeEnvironment.getApplication());
        ActivityController<ConferencePageActivity> controller = Robolectric.buildActivity(ConferencePageActivity.class, nextStarted()).setup();
        ConferencePageActivity page = controller.get();
        // The stored message and the meeting's name load separately, so each is awaited.
        await(() -> texts(page.messageList).contains("资料已上传"));
        await(() -> "周例会".equals(page.titleView.titleView.getText().toString()));
        assertEquals("周例会", page.titleView.titleView.getText().toString());

        page.messageInput.setText("收到");
        page.sendButton.performClick();
        await(() -> texts(page.messageList).contains("收到"));
        // The sent message is the second record for mt1, after the one already stored.
        assertEquals("收到", backend.store.where("messages", "activityId", "mt1").get(1).get("content").getAsString());

        page.signButton.performClick();
        await(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        // One sign-in record exists for 1001 after the success toast.
        assertEquals(1, backend.store.where("signins", "userId", "1001").size());

        // Both the store's watch record and the page's watchTime timer must exist before the clock
        // is advanced.
        await(() -> LnoaRoutes.watch(backend.store, "1001", "mt1") != null && page.watchTime != null);
        // Advancing the main looper's clock 30 seconds fires the heartbeats, which bring the
        // stored time to 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(() -> LnoaRoutes.watch(backend.store, "1001", "mt1").get("time").getAsInt() == 30);
        // Pausing the page sets the record's status to 0.
        controller.pause();
        await(() -> LnoaRoutes.watch(backend.store, "1001", "mt1").get("status").getAsInt() == 0);
    }

    /**
     * Leaving the conference page before its watch record arrives leaves the record paused, and
     * no heartbeat adds time while away.
     */
    @Test
    public void leavingBeforeTheWatchRecordArrivesKeepsItPaused() {
        // Kept to delegate to and to put back afterwards.
        Routes.Route watch = backend.routes.get("GET lnoa/api/meet/record/watch");
        CountDownLatch left = new CountDownLatch(1);
        // the watch record is answered once the page has been left
        backend.on("GET", "lnoa/api/meet/record/watch", request -> {
            try {
                left.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it.
                Thread.currentThread().interrupt();
            }
            return watch.answer(request);
        });
        // The finally block puts the original route back even when an assertion fails.
        try {
            UrlRouter.openUrl("bdy://conference?id=mt1", RuntimeEnvironment.getApplication());
            ActivityController<ConferencePageActivity> controller = Robolectric.buildActivity(ConferencePageActivity.class, nextStarted()).setup();
            // Paused right after setup, before the watch record can have arrived.
            controller.pause();
            // Only now is the held request released.
            left.countDown();
            // The record exists and is paused, so the page paused it after it arrived late.
            await(() -> LnoaRoutes.watch(backend.store, "1001", "mt1") != null
                    && LnoaRoutes.watch(backend.store, "1001", "mt1").get("status").getAsInt() == 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            // 30 seconds later no timer has been started and the record is still paused, so no
            // heartbeat ran while away.
            assertTrue(controller.get().watchTime == null);
            assertEquals(0, LnoaRoutes.watch(backend.store, "1001", "mt1").get("status").getAsInt());
        } finally {
            backend.on("GET", "lnoa/api/meet/record/watch", watch);
        }
    }
}
