/*
 * Process-wide holder for two Creators, live and replay, set together; setCreators replaces both,
 * so passing null for one removes it.
 */
package factory;

import android.os.Bundle;

import com.selveno.bdbase.fragment.BaseFragment;

/**
 * 直播、回看搜索结果页的创建器：由直播模块登记，没有登记时不显示这些页。
 */
public class SearchFragmentFactory {

    private static final SearchFragmentFactory INSTANCE = new SearchFragmentFactory();
    private Creator liveCreator;
    private Creator replayCreator;

    public static SearchFragmentFactory instance() {
        return INSTANCE;
    }

    public void setCreators(Creator liveCreator, Creator replayCreator) {
        this.liveCreator = liveCreator;
        this.replayCreator = replayCreator;
    }

    /**
     * null without a live creator; arguments are passed straight to it.
     */
    public BaseFragment createLiveFragment(Bundle arguments) {
        return liveCreator == null ? null : liveCreator.create(arguments);
    }

    /**
     * null without a replay creator; it gets the same arguments handling as the live page.
     */
    public BaseFragment createReplayFragment(Bundle arguments) {
        return replayCreator == null ? null : replayCreator.create(arguments);
    }

    public interface Creator {
        BaseFragment create(Bundle arguments);
    }
}
