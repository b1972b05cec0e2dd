/*
 * Process-wide registry that modules fill at start-up with view factories, a single view provider,
 * event binders and view-state listeners, which ElementPresenter then looks up. The three lists
 * keep registration order and only ever grow by appending, while the provider is one slot owned by
 * the last setViewProvider call. Nothing is ever removed, and the lists are plain ArrayLists with
 * no locking of their own.
 */
package registry;

import android.app.Activity;
import android.view.View;

import com.selveno.bdbase.entity.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * 元素控件注册表：各模块在启动时登记各类元素的控件创建器与事件绑定器，ElementPresenter 按元素类型取用。
 * Every view factory method has a default that builds nothing, so a module implements only the kinds
 * it knows.
 */
public class ElementRegistry {

    /**
     * Created lazily by getInstance and held in a static field, so it lives as long as the
     * process.
     */
    public static ElementRegistry instance;

    /**
     * Element views of the elements module (ElementConfig) and the recommended users of the account
     * module (AccountManager).
     */
    public final List<ElementViewFactory> viewFactories = new ArrayList<>();
    /** Article views of the articles module (ArticleSdkConfig). */
    public ElementViewProvider viewProvider;
    /**
     * Binders that receive follow or subscription events for built views; a binder registered
     * twice is held twice.
     */
    public final List<ElementBinder> binders = new ArrayList<>();
    /**
     * Listeners told when a page's views attach, detach or change.
     */
    public final List<ViewStateListener> viewStateListeners = new ArrayList<>();

    /**
     * Synchronized so that two threads calling it for the first time at once still share one
     * registry.
     */
    public static synchronized ElementRegistry getInstance() {
        if (instance == null) {
            instance = new ElementRegistry();
        }
        return instance;
    }

    /**
     * Appends with no duplicate check, so registering the same factory twice makes it appear twice
     * in viewFactories.
     */
    public void registerViewFactory(ElementViewFactory factory) {
        viewFactories.add(factory);
    }

    /**
     * Replaces any provider set before; passing null clears the slot.
     */
    public void setViewProvider(ElementViewProvider provider) {
        viewProvider = provider;
    }

    public void registerBinder(ElementBinder binder) {
        binders.add(binder);
    }

    public void addViewStateListener(ViewStateListener listener) {
        viewStateListeners.add(listener);
    }

    /**
     * A null return from any method means the factory does not build that kind of element, which
     * is why each method has a default.
     */
    public interface ElementViewFactory {
        default View createSubjectMenu(Element element, Activity activity) {
            return null;
        }

        default View createGalleryText(Element element, Activity activity) {
            return null;
        }

        default View createDoubleLineButton(Element element, Activity activity) {
            return null;
        }

        default View createTextList(Element element, Activity activity) {
            return null;
        }

        default View createWeather(Element element, Activity activity) {
            return null;
        }

        default View createSearch(Element element, Activity activity) {
            return null;
        }

        /**
         * Unlike the other kinds, a banner is also given the parent view it will be placed in.
         */
        default View createBanner(Element element, Activity activity, View parent) {
            return null;
        }

        default View createFictionAnchor(Element element, Activity activity) {
            return null;
        }

        default View createCardScroll(Element element, Activity activity) {
            return null;
        }

        default View createDigitalVideo(Element element, Activity activity) {
            return null;
        }

        default View createDigitalVideoWithConfig(Element element, Activity activity) {
            return null;
        }

        default View createLineMenu(Element element, Activity activity) {
            return null;
        }

        default View createLinePic(Element element, Activity activity) {
            return null;
        }

        default View createHalfLineMenu(Element element, Activity activity) {
            return null;
        }

        default View createIconMenu(Element element, Activity activity) {
            return null;
        }

        default View createPicGroup(Element element, Activity activity) {
            return null;
        }

        default View createView(Element element, Activity activity) {
            return null;
        }
    }

    /**
     * No defaults here: a provider must build every one of these views, and three of them also
     * receive the parent view.
     */
    public interface ElementViewProvider {
        View createHorizontalVideoView(Element element, Activity activity, View parent);

        View createCommendView(Element element, Activity activity, View parent);

        View createNoticeView(Element element, Activity activity, View parent);

        View createMediaView(Element element, Activity activity);

        View createRegionView(Element element, Activity activity);
    }

    /**
     * Hands an event (a follow or a subscription) to a view that an element built.
     */
    public interface ElementBinder {
        void bind(Object event, View view);
    }

    /**
     * The views of a page are shown (onAttached), hidden (onDetached), or moved by a scroll or a new
     * width (onChanged).
     */
    public interface ViewStateListener {
        void onChanged(View view);

        void onAttached(View view);

        void onDetached(View view);
    }
}
