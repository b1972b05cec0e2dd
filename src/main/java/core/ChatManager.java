package core;

import android.os.Bundle;

import com.selveno.bdbase.fragment.BaseFragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * 模块页面注册：各模块登记自己的 Fragment 创建器和能处理的页面类型；FragmentFactory 按页面类型向它要 Fragment。
 * The chat module, which this program does not hold, would register its Factory here.
 */
public class ChatManager {

    private static ChatManager instance;

    /** The page types that a registered module can show. */
    public final List<Integer> allowedTypes = new ArrayList<>();
    public final List<Integer> supportedTypes = allowedTypes;

    public final List<FragmentFactory> factories = new ArrayList<>();
    /** The page type of the link pages, whose fragment the elements module's create(Bundle) makes. */
    public int linkType = -1;
    public Factory factory;

    /**
     * Asks each registered factory in turn and answers with the first fragment one of them makes.
     */
    public final FragmentFactory provider = (FragmentFactory) Proxy.newProxyInstance(FragmentFactory.class.getClassLoader(),
            new Class[]{FragmentFactory.class}, (proxy, method, args) -> {
                for (FragmentFactory registered : new ArrayList<>(factories)) {
                    Object fragment;
                    try {
                        fragment = method.invoke(registered, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    if (fragment != null) return fragment;
                }
                return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
            });

    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    /** The chat module's hook; nothing in this program needs setting up. */
    public void init() {
    }

    /** A circle tab of the chat module was opened (the chat module is not part of this program). */
    public void onTabOpened() {
    }

    public void onLiveTabOpened() {
    }

    public void setFragmentFactory(FragmentFactory fragmentFactory) {
        factories.add(fragmentFactory);
    }

    public void registerFragmentFactory(FragmentFactory fragmentFactory) {
        factories.add(fragmentFactory);
    }

    public void registerTypes(int... types) {
        for (int type : types) {
            if (!allowedTypes.contains(type)) {
                allowedTypes.add(type);
            }
        }
    }

    /**
     * Declares the page type that the link factory serves.
     */
    public void setLimit(int type) {
        linkType = type;
        registerTypes(type);
    }

    public FragmentFactory getFragmentFactory() {
        return provider;
    }

    public FragmentFactory getFragmentProvider() {
        return provider;
    }

    public Factory getFactory() {
        return factory;
    }

    public void setFactory(Factory factory) {
        this.factory = factory;
    }

    /**
     * The fragments a module can make. A module implements the kinds it has; the others make nothing.
     */
    public interface FragmentFactory {
        default BaseFragment createDiyFragment(Bundle bundle) {
            return null;
        }

        default BaseFragment createDigitalLnFragment(Bundle bundle) {
            return null;
        }

        default BaseFragment createArticleFragment(Bundle bundle) {
            return null;
        }

        default BaseFragment createVideoFragment(Bundle bundle) {
            return null;
        }

        default BaseFragment createSubjectFragment(Bundle bundle) {
            return null;
        }

        default BaseFragment createShortVideoFragment(Bundle bundle) {
            return null;
        }

        default BaseFragment createChannelListFragment(Bundle bundle) {
            return null;
        }

        default BaseFragment createProgramFragment(Bundle bundle) {
            return null;
        }

        default BaseFragment createSearchFragment(String keyword) {
            return null;
        }

        default BaseFragment createAlbumFragment(Bundle bundle) {
            return null;
        }

        default BaseFragment createMediaAllFragment(Bundle bundle) {
            return null;
        }

        default BaseFragment createMediaListFragment(Bundle bundle) {
            return null;
        }

        default BaseFragment createChannelOrderFragment(Bundle bundle) {
            return null;
        }

        default BaseFragment createCityFragment(Bundle bundle) {
            return null;
        }

        default BaseFragment createCustomFragment(Bundle bundle) {
            return null;
        }

        default BaseFragment createAnchorShowFragment(Bundle bundle) {
            return null;
        }

        default BaseFragment createTimeLineFragment(Bundle bundle) {
            return null;
        }

        /** The live square. */
        default BaseFragment createLiveFragment(Bundle bundle) {
            return null;
        }

        /** TV and radio. */
        default BaseFragment createLiveTvRadioFragment(Bundle bundle) {
            return null;
        }

        /** The live page (a player or a radio cover). */
        default BaseFragment createLivePageFragment(Bundle bundle) {
            return null;
        }

        /** Broadcast by date. */
        default BaseFragment createBroadcastFragment(Bundle bundle) {
            return null;
        }

        /** The circle home. */
        default BaseFragment createCircleFragment(Bundle bundle) {
            return null;
        }

        /** The pages of the tab as top tabs, with a search button. */
        default BaseFragment createTopTabLeftFragment(Bundle bundle) {
            return null;
        }

        /** The pages of the tab as centred top tabs. */
        default BaseFragment createTopTabCenterFragment(Bundle bundle) {
            return null;
        }

        default BaseFragment createBlankFragment(Bundle bundle) {
            return null;
        }

        /** A link page. */
        default BaseFragment create(Bundle bundle) {
            return null;
        }

        /** A channel's list ("channelid"). */
        default BaseFragment createFragment(Bundle bundle) {
            return null;
        }

        /** A special channel's list ("channelid"): short videos. */
        default BaseFragment createSpecialFragment(Bundle bundle) {
            return null;
        }

        /** A circle tab of the chat module. */
        default BaseFragment createFragment(int type, String ids, String title, boolean showTitle) {
            return null;
        }
    }

    /**
     * The chat module's fragments: the chat tab and the circle tabs.
     */
    public interface Factory extends FragmentFactory {
        BaseFragment create();
    }
}
