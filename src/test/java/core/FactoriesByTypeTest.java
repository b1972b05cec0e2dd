/*
 * Checks the two type registries that map server-given type numbers to UI. For pages,
 * ChatManager's registered factories and types decide which fragment FragmentFactory.create
 * returns, with BlankFragment as the fallback. For elements, ElementRegistry's view makers are
 * what ElementPresenter calls to build content, header and footer views. Both registries are
 * singletons, so the test registers its own factories and, for views, clears the ones already
 * there first.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;
import com.selveno.bdbase.view.DividerLineView;
import com.selveno.bdelements.fragment.LinkFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import c2.ElementPresenter;
import registry.ElementRegistry;

@RunWith(RobolectricTestRunner.class)
public class FactoriesByTypeTest {

    /**
     * A distinct subclass so the test can check by identity that exactly this instance came back.
     */
    public static class Made extends BlankFragment {
    }

    /**
     * A page type reaches the module that registered it, with the page's id, config and tab (a link
     * page the link fragment the start registers); a type no module registered, or one its module
     * makes nothing for, gives a BlankFragment, which the tab bars leave out.
     */
    @Test
    public void pageTypesReachTheirModules() {
        ChatManager manager = ChatManager.getInstance();
        Made article = new Made();
        // Only the article maker is overridden; the id, config and tab id arrive in the bundle
        // given to it.
        manager.registerFragmentFactory(new ChatManager.FragmentFactory() {
            @Override
            public BaseFragment createArticleFragment(Bundle bundle) {
                article.setArguments(bundle);
                return article;
            }
        });
        // CUSTOM is registered, but no factory makes anything for it, so it falls back to
        // BlankFragment.
        manager.registerTypes(FragmentFactory.ARTICLE, FragmentFactory.CUSTOM);
        assertSame(article, FragmentFactory.create(102, FragmentFactory.ARTICLE, "{\"ids\":2}", 1));
        assertEquals(102, article.getArguments().getInt("id"));
        assertEquals("{\"ids\":2}", article.getArguments().getString("config"));
        assertEquals(1, article.getArguments().getInt("tabId"));
        // the link pages' factory that the start registers
        BaseFragment link = FragmentFactory.createFragment(105L, FragmentFactory.LINK, "{\"link\":\"https://docs.example\"}", -1);
        assertTrue(link instanceof LinkFragment);
        assertEquals("{\"link\":\"https://docs.example\"}", link.getArguments().getString("config"));
        assertTrue(FragmentFactory.create(103, FragmentFactory.CUSTOM, null, 1) instanceof BlankFragment);
        // Type 99, registered by nobody, also gives a BlankFragment.
        assertTrue(FragmentFactory.create(104, 99, null, 1) instanceof BlankFragment);
        assertTrue(manager.allowedTypes.contains(FragmentFactory.LINK));
    }

    /**
     * The element is built from JSON through Gson, so its fields are set by their serialized names
     * without setters.
     */
    public static Element element(int elementid, String config, int topView) {
        JsonObject json = new JsonObject();
        json.addProperty("elementid", elementid);
        json.addProperty("config", config);
        json.addProperty("topView", topView);
        return new Gson().fromJson(json, Element.class);
    }

    /**
     * An element type reaches its view maker; a recommend element falls back from media to regions
     * to users; only topView 1 gets the blank strip above, every element the line below.
     */
    @Test
    public void elementTypesReachTheirViewMakers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> made = new ArrayList<>();
        ElementRegistry registry = ElementRegistry.getInstance();
        // in place of the start's view makers
        registry.viewFactories.clear();
        registry.registerViewFactory(new ElementRegistry.ElementViewFactory() {
            @Override
            public View createLineMenu(Element element, Activity activity) {
                made.add("line menu " + element.getConfig());
                return new TextView(activity);
            }
        });
        registry.registerViewFactory(new ElementRegistry.ElementViewFactory() {
            @Override
            public View createView(Element element, Activity activity) {
                made.add("users");
                return new TextView(activity);
            }
        });
        ElementPresenter presenter = new ElementPresenter();
        // The line menu maker receives the element config unchanged and records it.
        assertNotNull(presenter.createContentView(element(ElementPresenter.LINE_MENU, "{\"menu_ids\":[]}", 0), activity, null));
        // the articles module makes neither a media nor a regions block of it
        assertNotNull(presenter.createContentView(element(ElementPresenter.COMMEND, "{}", 0), activity, null));
        // Weather and the unknown type 77 give null and reach no maker.
        assertNull(presenter.createContentView(element(ElementPresenter.WEATHER, "{}", 0), activity, null));
        assertNull(presenter.createContentView(element(77, "{}", 0), activity, null));
        // The order of entries shows the line menu was made first and the recommend element ended
        // at the users maker.
        assertEquals(List.of("line menu {\"menu_ids\":[]}", "users"), made);
        // Only the two non-null content views are kept by the presenter.
        assertEquals(2, presenter.views.size());

        // A header comes only with topView 1; a footer divider is made regardless.
        assertNotNull(ElementPresenter.createHeaderView(element(ElementPresenter.LINE_MENU, "{}", 1), activity));
        assertNull(ElementPresenter.createHeaderView(element(ElementPresenter.LINE_MENU, "{}", 0), activity));
        assertTrue(ElementPresenter.createFooterView(element(ElementPresenter.LINE_MENU, "{}", 0), activity) instanceof DividerLineView);
    }
}
