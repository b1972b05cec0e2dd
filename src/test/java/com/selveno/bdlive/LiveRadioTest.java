package com.selveno.bdlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selveno.bdlive.activity.LiveTopActivity;
import com.selveno.bdlive.serviceplayer.LivePauseService;
import com.selveno.bdlive.serviceplayer.LivePlayerService;
import com.selveno.bdlive.serviceplayer.LiveStartService;
import com.selveno.bdlive.view.BroadcastProgramView;

import backend.BackendServer;
import backend.Routes;

import common.ProgramItem;

import java.util.concurrent.atomic.AtomicInteger;

import manager.LegacyPlayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Radio with background play: a station tapped in the broadcast list opens the radio page, whose
 * programme plays in the bound player service under a media notification whose buttons move to
 * the next programme, pause and resume; a next programme plays once prepared.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRadioTest {

    @Test
    public void stationPlaysInTheServiceAndTheNotificationPausesAndResumesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer backend = BackendServer.instance;
        Routes.Route auth = backend.routes.get("GET live/app/domain/auth");
        AtomicInteger authAnswers = new AtomicInteger();
        backend.on("GET", "live/app/domain/auth", request -> {
            Object answer = auth.answer(request);
            authAnswers.incrementAndGet();
            return answer;
        });
        // the system creates the bound service
        LivePlayerService service = Robolectric.buildService(LivePlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LivePlayerService.class), service.onBind(new Intent()));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BroadcastProgramView stations = new BroadcastProgramView(host);
        host.setContentView(stations);
        stations.loadPrograms("fm", true);
        LiveTests.waitFor(() -> LiveTests.find(stations, "交广") != null && LiveTests.find(stations, "音乐广播") != null);
        LiveTests.tap(stations, "交广");
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(LiveTopActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<LiveTopActivity> controller = Robolectric.buildActivity(LiveTopActivity.class, intent).setup();
        LiveTopActivity radio = controller.get();
        LiveTests.waitFor(() -> radio.playerBinder != null && !radio.playlist.isEmpty()
                && shadowOf(service).getLastForegroundNotification() != null);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        String playing = ((ProgramItem) radio.playlist.get(radio.playingIndex)).getName();
        LiveTests.waitFor(() -> playing.equals(title(notification)));
        // the title shows before the stream's auth: the page binds twice as it opens (its stream,
        // then its day) and Robolectric connects both binds, so both auth replies are taken
        // before the buttons are pressed
        LiveTests.waitFor(() -> authAnswers.get() == 2);
        backend.on("GET", "live/app/domain/auth", auth);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // the notification's next button: the next station programme on air, off-air ones skipped
        app.sendBroadcast(new Intent("com.selveno.bdlive.broadcasts.PLAY_NEXT"));
        LiveTests.waitFor(() -> !playing.equals(title(notification)));
        String next = title(notification);
        assertEquals(((ProgramItem) radio.playlist.get(radio.playingIndex)).getName(), next);
        assertFalse(next.endsWith("(停播)"));

        Robolectric.buildService(LivePauseService.class).create().startCommand(0, 1);
        assertFalse(LegacyPlayerManager.getInstance("AudioLiveMediaHelper").isPlayWhenReady());
        Robolectric.buildService(LiveStartService.class).create().startCommand(0, 1);
        assertTrue(LegacyPlayerManager.getInstance("AudioLiveMediaHelper").isPlayWhenReady());
        // paused, the next programme starts once it is prepared
        Robolectric.buildService(LivePauseService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent("com.selveno.bdlive.broadcasts.PLAY_NEXT"));
        LiveTests.waitFor(() -> LegacyPlayerManager.getInstance("AudioLiveMediaHelper").isPlayWhenReady());
        assertTrue(radio.serviceBound);

        // the radio page is opened once (single task): another station opened on it brings that
        // station's programme in place of the first one's
        View screen = radio.getWindow().getDecorView();
        assertTrue(LiveTests.texts(screen).contains("路况早知道"));
        LiveTests.tap(stations, "音乐广播");
        controller.newIntent(shadowOf(host).getNextStartedActivity());
        LiveTests.waitFor(() -> LiveTests.find(screen, "流行榜单") != null);
        assertFalse(LiveTests.texts(screen).contains("路况早知道"));
    }

    static String title(Notification notification) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        return ((TextView) notification.contentView.apply(RuntimeEnvironment.getApplication(), parent)
                .findViewById(R.id.text_title)).getText().toString();
    }
}
