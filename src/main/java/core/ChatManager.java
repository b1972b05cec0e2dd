/*
 * Keeps one shared registry through which modules offer page fragments. Each module pushes its
 * factory onto a chain and lists the page types it can show; FragmentFactory.create later reads
 * allowedTypes, linkType and the chain's head to build a page. A request walks the chain from the
 * factory registered last towards the first, until one overrides the kind asked for. Modules must
 * register before pages are built, because FragmentFactory.create calls methods on the head
 * factory it gets from here.
 */
package core;

import android.os.Bundle;

import com.selveno.bdbase.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块页面注册：各模块登记自己的 Fragment 创建器和能处理的页面类型；FragmentFactory 按页面类型向它要 Fragment。
 * The chat module, which this program does not hold, would hand its Factory here.
 */
public class ChatManager {

    public static ChatManager instance;

    /** The page types that a registered module can show. */
    public final List<Integer> allowedTypes = new ArrayList<>();

    /** The page type of the link pages, whose fragment the elements module's create(Bundle) makes. */
    public int linkType = -1;
    /** The factory registered last; it asks the one before it for the kinds it does not make. */
    private FragmentFactory fragmentFactory;

    /**
     * Synchronized so that two threads asking at once still share a single registry.
     */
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

    /**
     * Pushes the factory in front of the current head, and the old head becomes its next. After
     * registering A and then B, a request reaches B first and falls to A only for kinds B does not
     * override. A given instance must be registered only once, since a second time would make it
     * its own next.
     */
    public void registerFragmentFactory(FragmentFactory fragmentFactory) {
        fragmentFactory.next = this.fragmentFactory;
        this.fragmentFactory = fragmentFactory;
    }

    /**
     * Adds each type at most once; contains compares the boxed Integer values, so registerTypes(5,
     * 5, 8) on an empty list leaves [5, 8]. Types are never removed.
     */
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
        // Only one link type is kept. setLimit(3) then setLimit(4) leaves linkType 4 while both 3
        // and 4 stay allowed, so type 3 then goes through FragmentFactory's switch, which has no
        // case for it, and ends as a blank page.
        linkType = type;
        registerTypes(type);
    }

    /**
     * Null until the first registerFragmentFactory call.
     */
    public FragmentFactory getFragmentFactory() {
        return fragmentFactory;
    }

    /** The chat module's factory (the chat tab); this program holds no chat module. */
    public Factory getFactory() {
        return null;
    }

    /**
     * The fragments a module can make. A module overrides the kinds it has; the others are asked of
     * the factory registered before it, and make nothing where none has them.
     */
    public abstract static class FragmentFactory {

        /**
         * The factory registered just before this one, or null at the tail; only
         * registerFragmentFactory sets it.
         */
        private FragmentFactory next;

        public BaseFragment createDiyFragment(Bundle bundle) {
            // Every default method forwards to next with the same arguments and returns null once
            // the tail is passed. A kind no module overrides therefore yields null, which
            // FragmentFactory.create turns into a blank page.
            return next == null ? null : next.createDiyFragment(bundle);
        }

        public BaseFragment createDigitalLnFragment(Bundle bundle) {
            return next == null ? null : next.createDigitalLnFragment(bundle);
        }

        public BaseFragment createArticleFragment(Bundle bundle) {
            return next == null ? null : next.createArticleFragment(bundle);
        }

        public BaseFragment createVideoFragment(Bundle bundle) {
            return next == null ? null : next.createVideoFragment(bundle);
        }

        public BaseFragment createSubjectFragment(Bundle bundle) {
            return next == null ? null : next.createSubjectFragment(bundle);
        }

        public BaseFragment createShortVideoFragment(Bundle bundle) {
            return next == null ? null : next.createShortVideoFragment(bundle);
        }

        public BaseFragment createChannelListFragment(Bundle bundle) {
            return next == null ? null : next.createChannelListFragment(bundle);
        }

        public BaseFragment createProgramFragment(Bundle bundle) {
            return next == null ? null : next.createProgramFragment(bundle);
        }

        /**
         * Takes a keyword instead of a Bundle; FragmentFactory.create never routes a page type
         * here.
         */
        public BaseFragment createSearchFragment(String keyword) {
            return next == null ? null : next.createSearchFragment(keyword);
        }

        public BaseFragment createAlbumFragment(Bundle bundle) {
            return next == null ? null : next.createAlbumFragment(bundle);
        }

        public BaseFragment createMediaAllFragment(Bundle bundle) {
            return next == null ? null : next.createMediaAllFragment(bundle);
        }

        public BaseFragment createMediaListFragment(Bundle bundle) {
            return next == null ? null : next.createMediaListFragment(bundle);
        }

        public BaseFragment createChannelOrderFragment(Bundle bundle) {
            return next == null ? null : next.createChannelOrderFragment(bundle);
        }

        public BaseFragment createCityFragment(Bundle bundle) {
            return next == null ? null : next.createCityFragment(bundle);
        }

        public BaseFragment createCustomFragment(Bundle bundle) {
            return next == null ? null : next.createCustomFragment(bundle);
        }

        public BaseFragment createAnchorShowFragment(Bundle bundle) {
            return next == null ? null : next.createAnchorShowFragment(bundle);
        }

        public BaseFragment createTimeLineFragment(Bundle bundle) {
            return next == null ? null : next.createTimeLineFragment(bundle);
        }

        /** The live square. */
        public BaseFragment createLiveFragment(Bundle bundle) {
            return next == null ? null : next.createLiveFragment(bundle);
        }

        /** TV and radio. */
        public BaseFragment createLiveTvRadioFragment(Bundle bundle) {
            return next == null ? null : next.createLiveTvRadioFragment(bundle);
        }

        /** The live page (a player or a radio cover). */
        public BaseFragment createLivePageFragment(Bundle bundle) {
            return next == null ? null : next.createLivePageFragment(bundle);
        }

        /** Broadcast by date. */
        public BaseFragment createBroadcastFragment(Bundle bundle) {
            return next == null ? null : next.createBroadcastFragment(bundle);
        }

        /** The circle home. */
        public BaseFragment createCircleFragment(Bundle bundle) {
            return next == null ? null : next.createCircleFragment(bundle);
        }

        /** The pages of the tab as top tabs, with a search button. */
        public BaseFragment createTopTabLeftFragment(Bundle bundle) {
            return next == null ? null : next.createTopTabLeftFragment(bundle);
        }

        /** The pages of the tab as centred top tabs. */
        public BaseFragment createTopTabCenterFragment(Bundle bundle) {
            return next == null ? null : next.createTopTabCenterFragment(bundle);
        }

        /**
         * FragmentFactory.create asks for this whenever no other fragment came out; if the whole
         * chain returns null it makes a plain BlankFragment itself.
         */
        public BaseFragment createBlankFragment(Bundle bundle) {
            return next == null ? null : next.createBlankFragment(bundle);
        }

        /** A link page. */
        public BaseFragment create(Bundle bundle) {
            // FragmentFactory.create calls this, not a kind-specific method, for the page type
            // stored in linkType.
            return next == null ? null : next.create(bundle);
        }

        /** A channel's list ("channelid"). */
        public BaseFragment createFragment(Bundle bundle) {
            return next == null ? null : next.createFragment(bundle);
        }

        /** A special channel's list ("channelid"): short videos. */
        public BaseFragment createSpecialFragment(Bundle bundle) {
            return next == null ? null : next.createSpecialFragment(bundle);
        }

        /** A circle tab of the circle home: the themes of a list type ("ids" the circles of type 0). */
        public BaseFragment createFragment(int type, String ids, String title, boolean showTitle) {
            // Also never reached from FragmentFactory.create; callers pass the tab's type, ids,
            // title and title flag directly.
            return next == null ? null : next.createFragment(type, ids, title, showTitle);
        }
    }

    /**
     * The chat module's fragments: the chat tab.
     */
    public interface Factory {
        BaseFragment create();
    }
}
