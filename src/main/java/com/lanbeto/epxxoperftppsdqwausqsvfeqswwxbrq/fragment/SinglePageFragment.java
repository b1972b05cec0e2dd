/*
 * Shows one server-defined page by id. The id comes from the arguments built by newInstance or
 * from saved state, and loadPage fetches the page. On success the title is set and a fragment from
 * FragmentFactory replaces the child container. A network failure reveals the error view, whose
 * retry reloads the same id through the current loader.
 */
package com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import com.lanbeto.epxxoperftppsdqwausqsvfeqswwxbrq.R;

import core.FragmentFactory;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdviews.function.NetErrView;

import loader.SinglePageLoader;

import toast.ToastUtil;

public class SinglePageFragment extends BaseFragment {

    public int pageId;
    public TextView titleView;
    public NetErrView errorView;
    public SinglePageLoader pageLoader;

    /**
     * Stores the id under "pageId", the key parseArguments reads.
     */
    public static SinglePageFragment newInstance(int pageId) {
        Bundle args = new Bundle();
        args.putInt("pageId", pageId);
        SinglePageFragment fragment = new SinglePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_single_page;
    }

    @Override
    public void parseArguments(Bundle arguments) {
        if (arguments != null) {
            pageId = arguments.getInt("pageId");
        }
    }

    @Override
    public void onVisible() {

    }

    @Override
    public void initPresenter() {
        loadPage();
    }

    @Override
    public void initView(View rootView) {
        titleView = rootView.findViewById(R.id.title);
        errorView = rootView.findViewById(R.id.net_err_view);
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, the saved id replaces the value read from the arguments.
        if (savedInstanceState != null) {
            pageId = savedInstanceState.getInt("pageId");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pageId", pageId);
    }

    public final void loadPage() {
        // Each call builds a new loader, and the retry below uses whichever loader is stored here.
        pageLoader = new SinglePageLoader(activity, this, new SinglePageLoader.Callback() {
            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onPageLoaded(Page page) {
                // A null page is ignored and leaves the error view as it was.
                if (page == null) return;
                errorView.setVisibility(View.GONE);
                titleView.setText(page.getTitle());
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // -1 is passed as the page count, where the tabbed screen passes 3. intValue
                // truncates ids beyond the int range instead of throwing.
                BaseFragment fragment = FragmentFactory.create(page.getId().intValue(), page.getType(), page.getConfig(), -1);
                // replace keeps at most one page fragment in the container across reloads.
                transaction.replace(R.id.fragment_container, fragment);
                transaction.show(fragment);
                transaction.commit();
            }

            @Override
            public void showNetError() {
                // The error view stays visible until a later load delivers a non-null page.
                errorView.setVisibility(View.VISIBLE);
                errorView.setClickListener(new NetErrView.ClickListener() {
                    @Override
                    public void onRetry() {
                        pageLoader.load(pageId);
                    }
                });
            }
        });
        pageLoader.load(pageId);
    }
}
