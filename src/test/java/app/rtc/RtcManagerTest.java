/*
 * Tests RtcManager's meeting rules: when the user's audio may be published, how members are
 * ordered, and how the loudest speaker is reported. @Before saves user 1001 as the current user
 * and starts a new initialised RtcManager. @After releases it. Each test builds the member list
 * with member(), changes the state through the manager's setters, and reads the outcome back from
 * the manager or from its listener.
 */
package app.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdrtc.entity.MeetingMember;
import com.ding.rtc.DingRtcEngine;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The meeting state's rules: when the user's mic may be heard, the members' order, and who is
 * shown as speaking.
 */
@RunWith(RobolectricTestRunner.class)
public class RtcManagerTest {
    private RtcManager manager;

    @Before
    public void start() {
        User user = new User();
        user.setId("1001");
        UserSave.saveUser(RuntimeEnvironment.getApplication(), user);
        // Releasing before getInstance gives each test a new singleton instead of state left by
        // the previous test.
        RtcManager.release();
        manager = RtcManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        RtcManager.release();
    }

    /**
     * homeowner 1 marks the host and 0 an ordinary member.
     */
    private static MeetingMember member(String userId, int homeowner) {
        MeetingMember member = new MeetingMember();
        member.setUserId(userId);
        member.setHomeowner(homeowner);
        return member;
    }

    @Test
    public void muteAllHoldsUntilALaterGrantAndNeverMutesTheHost() throws InterruptedException {
        // The current user 1001 is not the host, and with nothing muted its audio is published.
        manager.setMembers(new ArrayList<>(Arrays.asList(member("1002", 1), member("1001", 0))));
        assertTrue(manager.shouldPublishAudio());
        manager.setAllMuted(true);
        assertFalse(manager.shouldPublishAudio());
        // The pause puts the speak grant strictly after mute-all in millisecond time, so the later
        // grant wins.
        Thread.sleep(2);
        manager.setSpeakAllowed(true);
        assertTrue(manager.shouldPublishAudio());
        // A disabled mic blocks publishing even with the grant.
        manager.setMicEnabled(false);
        assertFalse(manager.shouldPublishAudio());

        manager.setMicEnabled(true);
        // Once 1001 is the host, neither mute-all nor a withdrawn grant stops its audio.
        manager.transferHomeowner("1001");
        assertTrue(manager.isHomeowner());
        manager.setAllMuted(true);
        manager.setSpeakAllowed(false);
        assertTrue(manager.shouldPublishAudio());
    }

    @Test
    public void pinnedMembersComeFirstThenTheHost() {
        // The host 1002 comes first and the rest keep their given order, giving 1002, 1001, 1003.
        manager.setMembers(new ArrayList<>(Arrays.asList(member("1001", 0), member("1003", 0), member("1002", 1))));
        assertEquals(Arrays.asList("1002", "1001", "1003"), manager.getUserIds());
        // A pinned member goes ahead of the host, giving 1003, 1002, 1001.
        manager.setTopOrder("1003", true);
        assertEquals(Arrays.asList("1003", "1002", "1001"), manager.getUserIds());
        manager.setTopOrder("1003", false);
        // After unpinning and moving the host to 1001, the order is 1001, 1002, 1003; removing
        // 1002 leaves 1001, 1003.
        manager.transferHomeowner("1001");
        assertEquals(Arrays.asList("1001", "1002", "1003"), manager.getUserIds());
        manager.removeMember("1002");
        assertEquals(Arrays.asList("1001", "1003"), manager.getUserIds());
    }

    @Test
    public void theLoudestRemoteSpeakerIsReportedByTheUserIdTheScreensLookUp() {
        MeetingMember other = member("1002", 0);
        // The engine knows members by rtc id, which differs from the user id the screens use.
        other.setRtcId("rtc-1002");
        manager.setMembers(new ArrayList<>(Arrays.asList(member("1001", 1), other)));
        List<String> loudest = new ArrayList<>();
        // The proxy records only onLoudestSpeakerChanged and ignores every other listener call.
        manager.setListener((RtcManager.RtcListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RtcManager.RtcListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onLoudestSpeakerChanged")) loudest.add((String) args[0]);
                    return null;
                }));
        DingRtcEngine.DingRtcAudioVolumeInfo volume = new DingRtcEngine.DingRtcAudioVolumeInfo();
        volume.userId = "rtc-1002";
        volume.volume = 80;
        volume.speechState = 1;
        // The engine is read from the private engine field, and its listener is called directly,
        // as the RTC SDK would call it.
        DingRtcEngine engine = ReflectionHelpers.getField(manager, "engine");
        engine.listener.onAudioVolumeIndication(Arrays.asList(volume));
        // Running the main looper's queued tasks delivers any listener call posted there before
        // the check.
        ShadowLooper.idleMainLooper();
        // A single report carrying user id 1002, not rtc-1002, shows the manager maps rtc ids back
        // to user ids.
        assertEquals(Arrays.asList("1002"), loudest);
    }
}
