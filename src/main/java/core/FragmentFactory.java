/*
 * Turns a numeric page type plus id, config and tab id into a fragment by way of ChatManager's
 * registry. A type must first be in allowedTypes. The link type then goes to the chain's create
 * method, and every other type is matched to one kind-specific method, so a module's override
 * decides what appears. Whatever leaves no fragment falls back first to the chain's blank page and
 * then to a new BlankFragment, so create never returns null.
 */
package core;

import android.os.Bundle;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;

/**
 * 按页面类型创建页面 Fragment。The arguments hold "id", "type", "config" and "tabId"; a type that no
 * module registered, or one whose module makes nothing, gives a BlankFragment, which the callers
 * leave out.
 */
public class FragmentFactory {

    public static final int DIY = 0;
    public static final int DIGITAL = 1;
    /**
     * No switch case uses this value; a page of type 3 is built only when setLimit made it
     * ChatManager's linkType.
     */
    public static final int LINK = 3;
    public static final int CHANNEL_LIST = 4;
    public static final int ARTICLE = 5;
    public static final int SUBJECT = 6;
    public static final int PROGRAM = 7;
    public static final int VIDEO = 8;
    public static final int ALBUM = 9;
    public static final int MEDIA_LIST = 10;
    public static final int CUSTOM = 11;
    public static final int SHORT_VIDEO = 12;
    public static final int ANCHOR_SHOW = 15;
    public static final int MEDIA_ALL = 16;
    public static final int CHANNEL_ORDER = 17;
    public static final int CITY = 18;
    public static final int TIME_LINE = 20;
    public static final int LIVE = 21;
    public static final int LIVE_TV_RADIO = 22;
    public static final int LIVE_PAGE = 23;
    public static final int BROADCAST = 24;
    public static final int CIRCLE = 25;
    public static final int TOP_TAB_LEFT = 26;
    public static final int TOP_TAB_CENTER = 27;

    public static BaseFragment create(int id, int type, String config, int tabId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("type", type);
        bundle.putString("config", config);
        bundle.putInt("tabId", tabId);
        ChatManager manager = ChatManager.getInstance();
        // Null when no module has registered a factory; the calls below then have no object to run
        // on, so registration must come first.
        ChatManager.FragmentFactory factory = manager.getFragmentFactory();
        BaseFragment fragment = null;
        // A type no module registered skips every branch; for example, an unregistered VIDEO (8)
        // leaves fragment null and goes straight to the blank page.
        if (manager.allowedTypes.contains(type)) {
            // Checked before the switch, so the link type wins even if it equals a listed
            // constant: setLimit(5) would send ARTICLE pages to create(bundle) instead of
            // createArticleFragment.
            if (type == manager.linkType) {
                fragment = factory.create(bundle);
            } else {
                switch (type) {
                    case DIY:
                        fragment = factory.createDiyFragment(bundle);
                        break;
                    case DIGITAL:
                        fragment = factory.createDigitalLnFragment(bundle);
                        break;
                    case CHANNEL_LIST:
                        fragment = factory.createChannelListFragment(bundle);
                        break;
                    case ARTICLE:
                        fragment = factory.createArticleFragment(bundle);
                        break;
                    case SUBJECT:
                        fragment = factory.createSubjectFragment(bundle);
                        break;
                    case PROGRAM:
                        fragment = factory.createProgramFragment(bundle);
                        break;
                    case VIDEO:
                        fragment = factory.createVideoFragment(bundle);
                        break;
                    case ALBUM:
                        fragment = factory.createAlbumFragment(bundle);
                        break;
                    case MEDIA_LIST:
                        fragment = factory.createMediaListFragment(bundle);
                        break;
                    case CUSTOM:
                        fragment = factory.createCustomFragment(bundle);
                        break;
                    case SHORT_VIDEO:
                        fragment = factory.createShortVideoFragment(bundle);
                        break;
                    case ANCHOR_SHOW:
                        fragment = factory.createAnchorShowFragment(bundle);
                        break;
                    case MEDIA_ALL:
                        fragment = factory.createMediaAllFragment(bundle);
                        break;
                    case CHANNEL_ORDER:
                        fragment = factory.createChannelOrderFragment(bundle);
                        break;
                    case CITY:
                        fragment = factory.createCityFragment(bundle);
                        break;
                    case TIME_LINE:
                        fragment = factory.createTimeLineFragment(bundle);
                        break;
                    case LIVE:
                        fragment = factory.createLiveFragment(bundle);
                        break;
                    case LIVE_TV_RADIO:
                        fragment = factory.createLiveTvRadioFragment(bundle);
                        break;
                    case LIVE_PAGE:
                        fragment = factory.createLivePageFragment(bundle);
                        break;
                    case BROADCAST:
                        fragment = factory.createBroadcastFragment(bundle);
                        break;
                    case CIRCLE:
                        fragment = factory.createCircleFragment(bundle);
                        break;
                    case TOP_TAB_LEFT:
                        fragment = factory.createTopTabLeftFragment(bundle);
                        break;
                    case TOP_TAB_CENTER:
                        fragment = factory.createTopTabCenterFragment(bundle);
                        break;
                    // Registered types without a case here, such as 2, 13, 14 or 19, leave
                    // fragment null.
                    default:
                        break;
                }
            }
        }
        // A null result from any branch, including a module method that returns null on purpose,
        // is replaced by the chain's blank page.
        if (fragment == null) {
            fragment = factory.createBlankFragment(bundle);
        }
        // Last guard for a chain whose createBlankFragment also gives null.
        return fragment == null ? new BlankFragment() : fragment;
    }

    public static BaseFragment createFragment(long id, int type, String config, int tabId) {
        // Math.toIntExact throws ArithmeticException when id does not fit an int, so
        // 3_000_000_000L fails here instead of wrapping to a negative id.
        return create(Math.toIntExact(id), type, config, tabId);
    }
}
