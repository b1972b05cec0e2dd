/*
 * Checks the digital anchor element and anchor video playback against the local backend. The first
 * test registers a fragment factory with the chat manager that records which kind of list each
 * channel asks for. It then builds the element's view, clicks it and inspects the tabs of the
 * screen that opens. The second test opens an article as a signed-in user and follows its
 * read-aloud button into the player.
 */
package com.selveno.bdelements;

import static com.selveno.bdelements.ElementTests.await;
import static com.selveno.bdelements.ElementTests.host;
import static com.selveno.bdelements.ElementTests.next;
import static com.selveno.bdelements.ElementTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selveno.bdarticles.activity.ArticleActivityTest;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;
import com.selveno.bdelements.activity.FictionAnchorActivity;
import com.selveno.bdelements.activity.FictionPlayActivity;
import com.selveno.bdelements.view.FictionAnchorView;
import com.selveno.webview.WebTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import c2.ElementPresenter;
import core.ChatManager;
import core.FactoriesByTypeTest;

@RunWith(RobolectricTestRunner.class)
public class FictionAnchorTest {

    @Before
    public void startBackend() throws Exception {
        WebTests.backend();
    }

    /**
     * The digital anchor element opens the anchor screen, with one tab per channel of page -3: a
     * channel of type 4 gets the articles module's special (video) list, the others its channel list.
     */
    @Test
    public void anchorElementOpensTheAnchorChannels() {
        // The factory calls are recorded in order, so the final assertion checks both which method
        // each channel used and the channel order.
        List<String> made = new ArrayList<>();
        // the articles module's channel lists are not part of this side
        ChatManager.FragmentFactory lists = new ChatManager.FragmentFactory() {
            @Override
            public BaseFragment createFragment(Bundle bundle) {
                // The channel id comes from the bundle the anchor screen passes for each tab.
                made.add("list " + bundle.getInt("channelid"));
                return new BlankFragment();
            }

            @Override
            public BaseFragment createSpecialFragment(Bundle bundle) {
                made.add("special " + bundle.getInt("channelid"));
                return new BlankFragment();
            }
        };
        // The factory has to be registered before the screen opens, because the screen calls it
        // while building its tabs.
        ChatManager.getInstance().registerFragmentFactory(lists);
        Activity page = host();
        // The element has type FICTION_ANCHOR and "{}" as its content; createContentView chooses
        // the view from the type.
        View anchor = new ElementPresenter().createContentView(FactoriesByTypeTest.element(ElementPresenter.FICTION_ANCHOR, "{}", 0), page, null);
        assertTrue(anchor instanceof FictionAnchorView);
        anchor.performClick();
        FictionAnchorActivity screen = next(FictionAnchorActivity.class);
        // The tabs are added only after the channels load, so the test waits until there are two.
        await(() -> screen.tabLayout.getTabCount() == 2);
        assertEquals(List.of("主播资讯"), texts(screen.tabLayout.getTabAt(0).getCustomView()));
        assertEquals(List.of("主播视频"), texts(screen.tabLayout.getTabAt(1).getCustomView()));
        // Channel 1 gets the ordinary list and channel 3, the type 4 channel, gets the special
        // list.
        assertEquals(List.of("list 1", "special 3"), made);
    }

    /**
     * The anchor video an article names (its parsed video and captions), opened with the article's
     * read-aloud button by a signed-in user, plays with the captions listed under it.
     */
    @Test
    public void anchorVideoPlaysWithItsCaptions() throws Exception {
        // Opens article a7 of type 11 as a signed-in user and presses its read-aloud button.
        ArticleActivityTest.openSignedIn("bdy://article?id=a7&divcol=7&type=11").findViewById(com.selveno.bdarticles.R.id.voice_top).performClick();
        FictionPlayActivity play = next(FictionPlayActivity.class);
        // The player's data source has to be the video the article names.
        assertEquals("https://cdn.example/anchor/v1.mp4", play.player.getDataSourceObject());
        // The caption view is measured and laid out so its rows exist before texts reads them.
        play.controlPanel.captionView.measure(0, 0);
        play.controlPanel.captionView.layout(0, 0, 1080, 1920);
        assertEquals(List.of("第一句", "第二句"), texts(play.controlPanel.captionView));
    }
}
