/*
 * Builds element views and fans page events out to them. createContentView switches on the element
 * type. Most types ask each registered ElementViewFactory in turn and keep the first non-null
 * view, a few use the single ElementViewProvider, and every built view is recorded in views. The
 * lifecycle, scroll, width and follow methods then walk copies of views and of the registry lists,
 * so a callback that changes those lists does not break the loop.
 */
package c2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdbase.R;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.view.DividerLineView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import elements.ResizableView;
import registry.ElementRegistry;

/**
 * 元素渲染：按元素类型（elementid）从 ElementRegistry 取创建器生成控件，并把页面的显示、隐藏、滚动与关注/订阅
 * 事件转给已生成的控件；宽度变化时调整可缩放的控件。The helper that the pages ask for is this presenter itself.
 */
public class ElementPresenter {

    /**
     * Element type ids compared with getElementid in createContentView.
     */
    public static final int BANNER = 1;
    public static final int ICON_MENU = 2;
    public static final int LINE_MENU = 3;
    public static final int LINE_PIC = 4;
    public static final int HALF_LINE_MENU = 5;
    public static final int PIC_GROUP = 6;
    public static final int TEXT_LIST = 7;
    public static final int SEARCH = 8;
    public static final int WEATHER = 9;
    /** 推荐：媒体号（config "media"）、地区（config "region"），其余为推荐用户 */
    public static final int COMMEND = 10;
    public static final int ARTICLE_COMMEND = 11;
    public static final int NOTICE = 12;
    public static final int HORIZONTAL_VIDEO = 13;
    public static final int SUBJECT_MENU = 14;
    public static final int GALLERY_TEXT = 15;
    public static final int DOUBLE_LINE_BUTTON = 16;
    public static final int CARD_SCROLL = 17;
    public static final int FICTION_ANCHOR = 18;
    public static final int DIGITAL_VIDEO = 34;
    public static final int DIGITAL_VIDEO_CONFIG = 35;

    /** The elements a list adapter keeps beside its rows. */
    public final List elements = new ArrayList();
    /** The views this presenter built, which get the page's state changes and events. */
    public final List<View> views = new ArrayList<>();
    /**
     * Last width given to updatePosition; this class only stores it.
     */
    public int width;

    /**
     * A blank strip above an element whose topView is 1.
     */
    public static View createHeaderView(Element element, Activity activity) {
        // A null element, or any topView other than 1, gives no header.
        if (element == null || element.getTopView() != 1) {
            return null;
        }
        return LayoutInflater.from(activity).inflate(R.layout.element_top_blank, null);
    }

    /**
     * A divider line under every element.
     */
    public static View createFooterView(Element element, Activity activity) {
        if (element == null) {
            return null;
        }
        // Every non-null element gets its own new divider, whatever its type.
        return new DividerLineView(activity);
    }

    /**
     * The element's view, or null when no module builds one for its type or its config gives
     * nothing to show.
     */
    public View createContentView(Element element, Activity activity, ViewGroup parent) {
        if (element == null) {
            return null;
        }
        // Read once per call. A null provider leaves ARTICLE_COMMEND, NOTICE and HORIZONTAL_VIDEO
        // without a view, and makes COMMEND fall back to the factories.
        ElementRegistry.ElementViewProvider provider = ElementRegistry.getInstance().viewProvider;
        View view = null;
        switch (element.getElementid()) {
            case BANNER:
                // BANNER is the only factory call that also receives the parent.
                view = create(factory -> factory.createBanner(element, activity, parent));
                break;
            case ICON_MENU:
                view = create(factory -> factory.createIconMenu(element, activity));
                break;
            case LINE_MENU:
                view = create(factory -> factory.createLineMenu(element, activity));
                break;
            case LINE_PIC:
                view = create(factory -> factory.createLinePic(element, activity));
                break;
            case HALF_LINE_MENU:
                view = create(factory -> factory.createHalfLineMenu(element, activity));
                break;
            case PIC_GROUP:
                view = create(factory -> factory.createPicGroup(element, activity));
                break;
            case TEXT_LIST:
                view = create(factory -> factory.createTextList(element, activity));
                break;
            case SEARCH:
                view = create(factory -> factory.createSearch(element, activity));
                break;
            case WEATHER:
                view = create(factory -> factory.createWeather(element, activity));
                break;
            case SUBJECT_MENU:
                view = create(factory -> factory.createSubjectMenu(element, activity));
                break;
            case GALLERY_TEXT:
                view = create(factory -> factory.createGalleryText(element, activity));
                break;
            case DOUBLE_LINE_BUTTON:
                view = create(factory -> factory.createDoubleLineButton(element, activity));
                break;
            case CARD_SCROLL:
                view = create(factory -> factory.createCardScroll(element, activity));
                break;
            case FICTION_ANCHOR:
                view = create(factory -> factory.createFictionAnchor(element, activity));
                break;
            case DIGITAL_VIDEO:
                view = create(factory -> factory.createDigitalVideo(element, activity));
                break;
            case DIGITAL_VIDEO_CONFIG:
                view = create(factory -> factory.createDigitalVideoWithConfig(element, activity));
                break;
            case ARTICLE_COMMEND:
                if (provider != null) view = provider.createCommendView(element, activity, parent);
                break;
            case NOTICE:
                if (provider != null) view = provider.createNoticeView(element, activity, parent);
                break;
            case HORIZONTAL_VIDEO:
                if (provider != null) view = provider.createHorizontalVideoView(element, activity, parent);
                break;
            case COMMEND:
                // COMMEND tries the provider's media view, then its region view, then the
                // factories' generic createView. For example, with no provider and no factory
                // returning a view, the result is null.
                if (provider != null) {
                    view = provider.createMediaView(element, activity);
                    if (view == null) view = provider.createRegionView(element, activity);
                }
                if (view == null) view = create(factory -> factory.createView(element, activity));
                break;
            // Types with no case, such as ids 19 to 33, return null and are not tracked.
            default:
                break;
        }
        // Only non-null views are tracked. A view returned by two calls is added twice and then
        // receives each event twice.
        if (view != null) {
            views.add(view);
        }
        return view;
    }

    /**
     * The first view that one of the registered view factories builds.
     */
    private static View create(Function<ElementRegistry.ElementViewFactory, View> maker) {
        // Factories are asked in registry order over a copy, so when several modules can build a
        // type, the earliest registered one wins.
        for (ElementRegistry.ElementViewFactory factory : new ArrayList<>(ElementRegistry.getInstance().viewFactories)) {
            View view = maker.apply(factory);
            if (view != null) return view;
        }
        return null;
    }

    public List getElements() {
        return elements;
    }

    /**
     * Returns this same instance, so calls made through the helper and direct calls share one
     * views list.
     */
    public ElementPresenter getHelper() {
        return this;
    }

    /**
     * Follows the owner's lifecycle: shown on resume, hidden on pause, released on destroy.
     */
    public void register(Object owner) {
        // Owners that are not a LifecycleOwner are ignored, which leaves resume, pause and destroy
        // to explicit calls.
        if (owner instanceof LifecycleOwner) {
            ((LifecycleOwner) owner).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_RESUME) {
                        resume();
                    } else if (event == Lifecycle.Event.ON_PAUSE) {
                        pause();
                    } else if (event == Lifecycle.Event.ON_DESTROY) {
                        // ON_DESTROY pauses and clears the views but keeps elements; the observer
                        // itself is not removed here.
                        destroy();
                    }
                }
            });
        }
    }

    /**
     * A follow or subscription event reaches every view this presenter built, through the binders
     * the modules registered.
     */
    public void handleFollow(Object event) {
        // Every binder is offered every view, whatever its type. For example, 3 views and 2
        // binders make 6 bind calls for one event.
        for (View view : new ArrayList<>(views)) {
            for (ElementRegistry.ElementBinder binder : new ArrayList<>(ElementRegistry.getInstance().binders)) binder.bind(event, view);
        }
    }

    public void resume() {
        for (View view : new ArrayList<>(views)) {
            // listeners() makes a fresh copy for each view, so the copy reflects registry changes
            // made while earlier views were handled.
            for (ElementRegistry.ViewStateListener listener : listeners()) listener.onAttached(view);
        }
    }

    public void pause() {
        for (View view : new ArrayList<>(views)) {
            for (ElementRegistry.ViewStateListener listener : listeners()) listener.onDetached(view);
        }
    }

    public void onScroll() {
        for (View view : new ArrayList<>(views)) {
            for (ElementRegistry.ViewStateListener listener : listeners()) listener.onChanged(view);
        }
    }

    public void updatePosition(int width) {
        this.width = width;
        // Only ResizableView views are resized. onScroll then tells the state listeners to recheck
        // all views.
        for (View view : new ArrayList<>(views)) {
            if (view instanceof ResizableView) {
                ((ResizableView) view).resize(width);
            }
        }
        onScroll();
    }

    public void destroy() {
        // Listeners get onDetached before the list is emptied. Afterwards, events reach no view
        // until createContentView builds new ones.
        pause();
        views.clear();
    }

    /**
     * Unlike destroy, release sends no onDetached and also empties elements.
     */
    public void release() {
        views.clear();
        elements.clear();
    }

    /**
     * A new copy on every call, so a listener that changes the registry list does not disturb the
     * loop over it.
     */
    public final List<ElementRegistry.ViewStateListener> listeners() {
        return new ArrayList<>(ElementRegistry.getInstance().viewStateListeners);
    }
}
