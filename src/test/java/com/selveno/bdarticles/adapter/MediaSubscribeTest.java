/*
 * Signs in user 1002 directly, by opening a session in the backend's store and saving that user
 * and its tokens, then drives the subscribe button of MediaSubscribeAdapter. The test registers
 * itself on EventBus in signIn and unregisters in tearDown, so each ScribeSuccessEvent lands in
 * events. A press counts as done once its event arrives, and the store is then checked through
 * subscribed.
 */
package com.selveno.bdarticles.adapter;

import static com.selveno.bdarticles.ArticleTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import event.ScribeSuccessEvent;

/**
 * Subscribing to a media account from a media list: the button sends the toggle for the signed-in
 * user, the stand-in records it, the lists are told through ScribeSuccessEvent, and the row turns
 * to "已订阅"; a second press unsubscribes.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSubscribeTest {
    /**
     * One entry per delivered event; the test waits on its size after each press.
     */
    final List<ScribeSuccessEvent> events = new ArrayList<>();
    BackendServer backend;

    @Subscribe
    public void onSubscribed(ScribeSuccessEvent event) {
        events.add(event);
    }

    @Before
    public void signIn() throws Exception {
        // openSession returns a token pair, which is saved below in the order TokenStore.saveToken
        // takes it.
        backend = BackendServer.start();
        Activity context = Robolectric.buildActivity(AppCompatActivity.class).get();
        String[] tokens = backend.store.openSession("1002");
        UserSave.saveUser(context, new Gson().fromJson("{\"id\":\"1002\",\"name\":\"李明\"}", User.class));
        TokenStore.saveToken(tokens[0], tokens[1], context);
        // Registered last, once the user and tokens are stored.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Scans the user's subscription rows for mediaId while holding the store lock; returns false
     * when no row matches.
     */
    boolean subscribed(String mediaId) {
        synchronized (backend.store) {
            for (JsonObject row : backend.store.where("subscriptions", "userId", "1002")) {
                if (mediaId.equals(row.get("mediaId").getAsString())) return true;
            }
            return false;
        }
    }

    @Test
    public void theButtonTogglesTheSubscriptionAndTellsTheLists() throws Exception {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A bare activity and a FrameLayout parent are enough for getView to inflate a row.
        MediaSubscribeAdapter adapter = new MediaSubscribeAdapter(activity, R.layout.single_media_item, false);
        // subscribe 0 makes the row start unsubscribed, so the button reads 订阅.
        adapter.appendItems(List.of(new Gson().fromJson("{\"id\":\"md2\",\"name\":\"政务服务\",\"subscribe\":0}", Media.class)));
        FrameLayout parent = new FrameLayout(activity);

        // getView is called with no view to reuse, so it inflates a fresh row, and the button is
        // looked up again after each change.
        Button button = adapter.getView(0, null, parent).findViewById(R.id.subscribe);
        assertEquals("订阅", button.getText().toString());
        button.performClick();
        waitFor(() -> events.size() == 1);
        assertTrue(subscribed("md2"));
        // The event is passed to updateSubscribe by hand, and the next getView reads the updated
        // state.
        adapter.updateSubscribe(events.get(0));
        button = adapter.getView(0, null, parent).findViewById(R.id.subscribe);
        assertEquals("已订阅", button.getText().toString());

        // The second press sends the same toggle. Its event makes two in total, and the row is
        // gone from the store.
        button.performClick();
        waitFor(() -> events.size() == 2);
        assertTrue(!subscribed("md2"));
    }
}
