/*
 * Checks that ElementPresenter turns page elements into the views their types name, and that each
 * element's config decides which view is built or whether one is built at all. The first test
 * loads a whole page through PageLoader, renders each element and then drives clicks and window
 * changes on the results. The second builds single elements from inline configs through make and
 * banner and checks the view class, its texts or its picture ratio. Both tests run in the activity
 * from ElementTests.host, and the backend from WebTests is set up before each test.
 */
package com.selveno.bdelements;

import static com.selveno.bdelements.ElementTests.await;
import static com.selveno.bdelements.ElementTests.host;
import static com.selveno.bdelements.ElementTests.next;
import static com.selveno.bdelements.ElementTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdelements.activity.PageActivity;
import com.selveno.bdelements.activity.SearchActivity;
import com.selveno.bdelements.view.BannerView;
import com.selveno.bdelements.view.IconMenuScrollView;
import com.selveno.bdelements.view.IconMenuView;
import com.selveno.bdelements.view.SearchView;
import com.selveno.bdelements.view.SubjectMenuView;
import com.selveno.bdelements.view.TextListView;
import com.selveno.bdelements.view.cardbanner.BannerCardView;
import com.selveno.bdelements.view.picgroup.PicGroup12;
import com.selveno.webview.WebTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import api.PageLoader;
import c2.ElementPresenter;
import core.FactoriesByTypeTest;
import registry.ElementRegistry;

@RunWith(RobolectricTestRunner.class)
public class ElementViewsTest {

    /**
     * Runs before every test, so the page load below always starts from the WebTests backend.
     */
    @Before
    public void startBackend() throws Exception {
        WebTests.backend();
    }

    /**
     * A page's elements from the stand-in become the views their types name, the weather with the
     * city's weather of the day; a line of the text list opens its link, the search bar the search;
     * the text list stops listening once it leaves its window.
     */
    @Test
    public void pageElementsBecomeTheirViews() {
        Activity activity = host();
        List<Element> elements = new ArrayList<>();
        // Only onLoaded does anything: it collects the loaded elements, and the await below polls
        // that list.
        new PageLoader(PageLoader.ELEMENTS, activity, null, new PageLoader.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoaded(List list) {
                elements.addAll(list);
            }

            @Override
            public void error(int code, String msg) {
            }

            @Override
            public void finish() {
            }
        }).load(2);
        // Loading happens asynchronously, so the test waits until all seven elements have arrived
        // before rendering them.
        await(() -> elements.size() == 7);
        ElementPresenter presenter = new ElementPresenter();
        List<View> views = new ArrayList<>();
        for (Element element : elements) {
            // Each element is rendered with a null third argument, in the order the page returned
            // them.
            views.add(presenter.createContentView(element, activity, null));
        }
        assertTrue(views.get(0) instanceof BannerView);
        assertTrue(views.get(1) instanceof SearchView);
        assertTrue(views.get(2) instanceof IconMenuView);
        assertTrue(views.get(3) instanceof TextListView);
        // This view is checked only by the four titles it shows, not by its class.
        assertTrue(texts(views.get(4)).containsAll(List.of("办事指南", "一次办好", "民生热线", "有问必答")));
        assertTrue(views.get(5) instanceof PicGroup12);
        // The weather texts fill in later than the view is created, so the test waits until city,
        // condition and temperature are all present.
        await(() -> texts(views.get(6)).size() == 3);
        assertEquals(List.of("沈阳市", "晴", "3/12"), texts(views.get(6)));

        // The RecyclerView creates its line views only once it is measured and laid out, so the
        // reads and the click below depend on these two calls.
        RecyclerView lines = views.get(3).findViewById(R.id.text_list);
        lines.measure(0, 0);
        lines.layout(0, 0, 1080, 1920);
        assertEquals(List.of("城区新增三处口袋公园", "春节期间公交调整"), texts(lines));
        ((ViewGroup) lines.getChildAt(1)).findViewById(R.id.text_title).performClick();
        await(() -> org.robolectric.Shadows.shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        assertEquals("活动专题页", texts(next(PageActivity.class).findViewById(R.id.title)).get(0));
        views.get(1).findViewById(R.id.search).performClick();
        next(SearchActivity.class);

        // the text list and the banner listen for the page's state only while they are in a window
        List<ElementRegistry.ViewStateListener> listening = ElementRegistry.getInstance().viewStateListeners;
        int before = listening.size();
        // Attaching the text list, then the banner, then a plain view detaches both element views
        // from the window again.
        activity.setContentView(views.get(3));
        activity.setContentView(views.get(0));
        activity.setContentView(new View(activity));
        // After both have left the window the list holds two fewer listeners than when the count
        // was taken.
        assertEquals(before - 2, listening.size());
    }

    /**
     * Builds one element of the given type and config through FactoriesByTypeTest and renders it
     * in the host activity.
     */
    public static View make(int type, String config) {
        return new ElementPresenter().createContentView(FactoriesByTypeTest.element(type, config, 0), host(), null);
    }

    /**
     * What a config makes: hidden icons are left out and no line count scrolls; a picture's style
     * sets its ratio; only current subject entries show; an unknown picture group, a blank banner
     * list or nothing to show makes no view; banner type 1 is the card banner.
     */
    @Test
    public void configsDecideTheView() {
        // The first icon is shown and the second has isShow 0.
        String icons = "[{\"title\":\"甲\",\"link\":\"bdy://invite\",\"icon\":\"\",\"position\":2,\"isShow\":1},"
                + "{\"title\":\"乙\",\"link\":\"bdy://invite\",\"icon\":\"\",\"position\":1,\"isShow\":0}]";
        // A line_count of 0 gives the scrolling icon menu, and a line_count of 1 gives the fixed
        // one.
        assertTrue(make(ElementPresenter.ICON_MENU, "{\"show_title\":1,\"column_count\":4,\"line_count\":0,\"icon_ids\":" + icons + "}") instanceof IconMenuScrollView);
        assertTrue(make(ElementPresenter.ICON_MENU, "{\"show_title\":1,\"column_count\":4,\"line_count\":1,\"icon_ids\":" + icons + "}") instanceof IconMenuView);
        // When the only icon is hidden there is nothing to show, so no view is made.
        assertNull(make(ElementPresenter.ICON_MENU, "{\"icon_ids\":[{\"title\":\"乙\",\"link\":\"\",\"icon\":\"\",\"position\":1,\"isShow\":0}]}"));

        // Style 5 takes its ratio from the given size: 300 / 750 = 0.4.
        assertEquals(0.4, ratio(make(ElementPresenter.LINE_PIC, "{\"pic\":\"\",\"link\":\"\",\"style\":5,\"pic_width\":750,\"pic_height\":300}")), 0.01);
        // Style 2 gives 9:16 (0.5625) without any size in the config.
        assertEquals(0.5625, ratio(make(ElementPresenter.LINE_PIC, "{\"pic\":\"\",\"link\":\"\",\"style\":2}")), 0.01);
        assertNull(make(ElementPresenter.LINE_PIC, "{\"pic\":\"\",\"link\":\"\",\"style\":9}"));

        // The first entry's time window spans the present, and the second one ended long ago.
        String now = "{\"title\":\"进行中\",\"subtitle\":\"\",\"link\":\"\",\"isShow\":1,\"startTime\":\"2000-01-01 00:00:00\",\"endTime\":\"2999-01-01 00:00:00\"}";
        String over = "{\"title\":\"已结束\",\"subtitle\":\"\",\"link\":\"\",\"isShow\":1,\"startTime\":\"2000-01-01 00:00:00\",\"endTime\":\"2001-01-01 00:00:00\"}";
        View subjects = make(ElementPresenter.SUBJECT_MENU, "{\"sids\":[" + now + "," + over + "]}");
        assertTrue(subjects instanceof SubjectMenuView);
        assertEquals(List.of("进行中"), texts(subjects));
        // A menu whose only entry has ended makes no view.
        assertNull(make(ElementPresenter.SUBJECT_MENU, "{\"sids\":[" + over + "]}"));

        // A "3-3" group type makes no view, and an empty text list makes no view either.
        assertNull(make(ElementPresenter.PIC_GROUP, "{\"type\":\"3-3\",\"piclist\":[]}"));
        assertNull(make(ElementPresenter.TEXT_LIST, "{\"list\":[]}"));
        // Type 1 selects the card banner; the only thing that changes for the null case below is
        // banner_ids, which becomes a single space.
        String banners = "{\"pic_width\":750,\"pic_height\":360,\"show_title\":0,\"type\":1,\"banner_ids\":\"b1\"}";
        assertTrue(banner(banners) instanceof BannerCardView);
        assertNull(banner(banners.replace("\"b1\"", "\" \"")));
    }

    /** The picture's height over its width. */
    public static double ratio(View linePic) {
        ViewGroup.LayoutParams params = linePic.findViewById(R.id.pic).getLayoutParams();
        // The layout sizes are ints, so the multiplication by 1.0 keeps the division from
        // truncating to 0.
        return params.height * 1.0 / params.width;
    }

    public static View banner(String config) {
        Element element = FactoriesByTypeTest.element(ElementPresenter.BANNER, config, 0);
        // Gives the element one empty Banner as data, so the null result for blank banner_ids
        // comes from the config and not from an empty list.
        element.setData(new ArrayList<>(List.of(new com.selveno.bdbase.entity.Banner())));
        return new ElementPresenter().createContentView(element, host(), null);
    }
}
