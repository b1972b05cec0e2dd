/*
 * Process-wide holder for a single Creator, so the search screen can build this page without
 * depending on the module that provides it.
 */
package factory;

import android.os.Bundle;

import com.selveno.bdbase.fragment.BaseFragment;

/**
 * 圈子搜索结果页的创建器：由提供圈子搜索的模块登记，没有登记时不显示该页。
 */
public class CircleSearchFactory {

    private static final CircleSearchFactory INSTANCE = new CircleSearchFactory();
    private Creator creator;

    public static CircleSearchFactory instance() {
        return INSTANCE;
    }

    /**
     * Replaces any earlier creator; null removes it.
     */
    public void setCreator(Creator creator) {
        this.creator = creator;
    }

    /**
     * null when no module registered a creator.
     */
    public BaseFragment createFragment(Bundle arguments) {
        // Each call asks the creator for a new fragment and passes arguments through as given.
        return creator == null ? null : creator.create(arguments);
    }

    public interface Creator {
        BaseFragment create(Bundle arguments);
    }
}
