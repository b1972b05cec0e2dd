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

import elements.ResizableView;
import registry.ElementRegistry;

/**
 * 元素渲染：按元素类型（elementid）从 ElementRegistry 取创建器生成控件，并把页面的显示、隐藏、滚动与关注/订阅
 * 事件转给已生成的控件；宽度变化时调整可缩放的控件。The helper, scroll handler, scroll tracker, player and registry that the
 * pages ask for are this presenter itself.
 */
public class ElementPresenter {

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
    public int width;

    /**
     * A blank strip above an element whose topView is 1.
     */
    public static View createHeaderView(Element element, Activity activity) {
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
        return new DividerLineView(activity);
    }

    public static View createHeader(Element element, Activity activity) {
        return createHeaderView(element, activity);
    }

    public static View createFooter(Element element, Activity activity) {
        return createFooterView(element, activity);
    }

    public static View createTopView(Element element, Activity activity) {
        return createHeaderView(element, activity);
    }

    public static View createBottomView(Element element, Activity activity) {
        return createFooterView(element, activity);
    }

    /**
     * The element's view, or null when no module builds one for its type or its config gives
     * nothing to show.
     */
    public View createView(Element element, Activity activity, ViewGroup parent) {
        if (element == null) {
            return null;
        }
        ElementRegistry registry = ElementRegistry.getInstance();
        ElementRegistry.ElementViewFactory factory = registry.viewFactory;
        ElementRegistry.ElementViewProvider provider = registry.viewProvider;
        View view = null;
        switch (element.getElementid()) {
            case BANNER:
                if (factory != null) view = factory.createBanner(element, activity, parent);
                break;
            case ICON_MENU:
                if (factory != null) view = factory.createIconMenu(element, activity);
                break;
            case LINE_MENU:
                if (factory != null) view = factory.createLineMenu(element, activity);
                break;
            case LINE_PIC:
                if (factory != null) view = factory.createLinePic(element, activity);
                break;
            case HALF_LINE_MENU:
                if (factory != null) view = factory.createHalfLineMenu(element, activity);
                break;
            case PIC_GROUP:
                if (factory != null) view = factory.createPicGroup(element, activity);
                break;
            case TEXT_LIST:
                if (factory != null) view = factory.createTextList(element, activity);
                break;
            case SEARCH:
                if (factory != null) view = factory.createSearch(element, activity);
                break;
            case WEATHER:
                if (factory != null) view = factory.createWeather(element, activity);
                break;
            case SUBJECT_MENU:
                if (factory != null) view = factory.createSubjectMenu(element, activity);
                break;
            case GALLERY_TEXT:
                if (factory != null) view = factory.createGalleryText(element, activity);
                break;
            case DOUBLE_LINE_BUTTON:
                if (factory != null) view = factory.createDoubleLineButton(element, activity);
                break;
            case CARD_SCROLL:
                if (factory != null) view = factory.createCardScroll(element, activity);
                break;
            case FICTION_ANCHOR:
                if (factory != null) view = factory.createFictionAnchor(element, activity);
                break;
            case DIGITAL_VIDEO:
                if (factory != null) view = factory.createDigitalVideo(element, activity);
                break;
            case DIGITAL_VIDEO_CONFIG:
                if (factory != null) view = factory.createDigitalVideoWithConfig(element, activity);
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
                if (provider != null) {
                    view = provider.createMediaView(element, activity);
                    if (view == null) view = provider.createRegionView(element, activity);
                }
                if (view == null && registry.userViewFactory != null) {
                    view = registry.userViewFactory.createView(element, activity);
                }
                break;
            default:
                break;
        }
        if (view != null) {
            views.add(view);
        }
        return view;
    }

    public View render(Element element, Activity activity, ViewGroup parent) {
        return createView(element, activity, parent);
    }

    public View createContentView(Element element, Activity activity, ViewGroup parent) {
        return createView(element, activity, parent);
    }

    public View createElementView(Element element, Activity activity, ViewGroup parent) {
        return createView(element, activity, parent);
    }

    public List getElements() {
        return elements;
    }

    public List getElementStore() {
        return elements;
    }

    public ElementPresenter getHelper() {
        return this;
    }

    public ElementPresenter getScrollHandler() {
        return this;
    }

    public ElementPresenter getScrollTracker() {
        return this;
    }

    public ElementPresenter getPlayer() {
        return this;
    }

    public ElementPresenter getRegistry() {
        return this;
    }

    /**
     * Follows the owner's lifecycle: shown on resume, hidden on pause, released on destroy.
     */
    public void register(Object owner) {
        if (owner instanceof LifecycleOwner) {
            ((LifecycleOwner) owner).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_RESUME) {
                        resume();
                    } else if (event == Lifecycle.Event.ON_PAUSE) {
                        pause();
                    } else if (event == Lifecycle.Event.ON_DESTROY) {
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
        ElementRegistry registry = ElementRegistry.getInstance();
        for (View view : new ArrayList<>(views)) {
            if (registry.binder != null) registry.binder.bind(event, view);
            if (registry.eventBinder != null) registry.eventBinder.onEvent(event, view);
        }
    }

    public void resume() {
        for (View view : new ArrayList<>(views)) {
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

    public void onScrolled() {
        onScroll();
    }

    public void reportScroll() {
        onScroll();
    }

    public void play() {
        onScroll();
    }

    public void updatePosition(int width) {
        this.width = width;
        for (View view : new ArrayList<>(views)) {
            if (view instanceof ResizableView) {
                ResizableView resizable = (ResizableView) view;
                resizable.resize(width);
                resizable.updateWidth(width);
                resizable.adjustImageHeight(width);
                resizable.setScreenWidth(width);
            }
        }
        onScroll();
    }

    public void destroy() {
        pause();
        views.clear();
    }

    public void release() {
        views.clear();
        elements.clear();
    }

    public final List<ElementRegistry.ViewStateListener> listeners() {
        return new ArrayList<>(ElementRegistry.getInstance().viewStateListeners);
    }
}
