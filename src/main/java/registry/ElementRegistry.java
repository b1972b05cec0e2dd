package registry;

import android.app.Activity;
import android.view.View;

import com.selveno.bdbase.entity.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * 元素控件注册表：各模块在启动时登记各类元素的控件创建器与事件绑定器，ElementPresenter 按元素类型取用。
 * Every factory method has a default that builds nothing, so a module implements only the kinds it
 * knows.
 */
public class ElementRegistry {

    private static ElementRegistry instance;

    /** Element views of the elements module (ElementConfig). */
    public ElementViewFactory viewFactory;
    /** The recommended-users view of the account module (AccountManager). */
    public ElementViewFactory userViewFactory;
    /** Article views of the articles module (ArticleSdkConfig). */
    public ElementViewProvider viewProvider;
    public ElementBinder binder;
    public ElementBinder eventBinder;
    public final List<ViewStateListener> viewStateListeners = new ArrayList<>();

    public static synchronized ElementRegistry getInstance() {
        if (instance == null) {
            instance = new ElementRegistry();
        }
        return instance;
    }

    public void registerViewFactory(ElementViewFactory factory) {
        viewFactory = factory;
    }

    public void setViewFactory(ElementViewFactory factory) {
        userViewFactory = factory;
    }

    public void setViewProvider(ElementViewProvider provider) {
        viewProvider = provider;
    }

    public void registerBinder(ElementBinder binder) {
        this.binder = binder;
    }

    public void setEventBinder(ElementBinder binder) {
        eventBinder = binder;
    }

    public void addViewStateListener(ViewStateListener listener) {
        viewStateListeners.add(listener);
    }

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

    public interface ElementViewProvider {
        default View createHorizontalVideoView(Element element, Activity activity, View parent) {
            return null;
        }

        default View createCommendView(Element element, Activity activity, View parent) {
            return null;
        }

        default View createNoticeView(Element element, Activity activity, View parent) {
            return null;
        }

        default View createMediaView(Element element, Activity activity) {
            return null;
        }

        default View createRegionView(Element element, Activity activity) {
            return null;
        }
    }

    /**
     * Hands an event (a follow or a subscription) to a view that an element built.
     */
    public interface ElementBinder {
        default void bind(Object data, View view) {
        }

        default void onEvent(Object event, View view) {
        }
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
