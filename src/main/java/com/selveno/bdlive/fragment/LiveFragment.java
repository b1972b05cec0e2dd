/*
 * Builds a live page from a JSON config. It parses the config's "domain" array into LiveGroup
 * entries and shows the first one in the square view. It then loads two element lists for the live
 * id, "above" and "below", and renders each element into its own container as an optional header,
 * a content view and an optional footer. initPresenter uses the views that initView looks up, so
 * initView has to run first. A one-thread scheduler reports idle (false) to the presenter after
 * more than 2 seconds without scrolling, each scroll reports true, and onDestroy shuts the
 * scheduler down.
 */
package com.selveno.bdlive.fragment;

import app.feed.ElementLoader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import c2.ElementPresenter;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.ElementBaseFragment;
import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.LiveGroup;
import com.selveno.bdlive.view.LiveSquareView;
import com.selveno.bdviews.loading.LoadingView;

import toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveFragment extends ElementBaseFragment {

    public LiveSquareView liveSquareView;
    public LinearLayout aboveViews, belowViews;
    public NestedScrollView scrollView;
    public LoadingView loadingView;

    /**
     * The scroll listener writes lastScrollTime on the UI thread, and the scheduler task reads it
     * on its own thread to decide whether the page is idle.
     */
    public ScheduledExecutorService scheduler;
    public long lastScrollTime;

    /**
     * Filled from the config's "domain" array in initPresenter; only the first entry is handed to
     * the square view.
     */
    public List<LiveGroup> groups;

    /**
     * configJson and liveId come from the arguments, or from saved state on recreation, under the
     * keys "config" and "id".
     */
    public String configJson;
    public int liveId;

    public List<Element> aboveElements, belowElements;

    public ElementLoader aboveLoader, belowLoader;

    /**
     * args should carry "config", a JSON string with a "domain" array, and an int "id".
     */
    public static LiveFragment newInstance(Bundle args) {

        LiveFragment fragment = new LiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read in parseArguments and onCreate, so the config and id
        // survive recreation.
        outState.putString("config", configJson);
        outState.putInt("id", liveId);
    }

    @Override
    public void parseArguments(Bundle arguments) {

        if (arguments != null) {
            configJson = arguments.getString("config");
            // Bundle.getInt returns 0 when "id" is absent, so both loaders would then load id 0.
            liveId = arguments.getInt("id");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation, the values saved in onSaveInstanceState are read back under the same
        // keys.
        if (savedInstanceState != null) {
            configJson = savedInstanceState.getString("config");
            liveId = savedInstanceState.getInt("id");
        }
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void initPresenter() {
        super.initPresenter();

        // Seeded with the current time so the first idle report waits for the full 2 s gap. For
        // example, after a scroll at 10.0 s, checks up to 12.0 s stay silent. The first check
        // after that reports false, and false repeats every second until the next scroll.
        lastScrollTime = System.currentTimeMillis();
        scheduler = Executors.newScheduledThreadPool(1);
        // 距上次滚动超过2秒时回调 false
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // This runs on the scheduler thread, not the UI thread, so presenter.onResult is
                // called from a background thread here.
                if (System.currentTimeMillis() - lastScrollTime > 2000 && presenter != null) {
                    presenter.onResult(false, LiveFragment.this);
                }
            }
        }, 1, 1, TimeUnit.SECONDS);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Every scroll event refreshes the timestamp and reports true, so a fling sends
                // many true reports in a row.
                if (eventPresenter != null) eventPresenter.getHelper().onScroll();
                lastScrollTime = System.currentTimeMillis();
                if (presenter != null) presenter.onResult(true, LiveFragment.this);
            }
        });

        groups = new ArrayList<>();
        try {
            // The expected shape is {"domain":[{"id":..,"name":..,"program":1},..]}. A missing key
            // throws, and the catch keeps the groups already added, but the first group is then
            // never shown because loadData sits inside the try.
            JSONArray jsonArray = new JSONObject(configJson).getJSONArray("domain");
            for (int i = 0; i < jsonArray.length(); i++) {
                LiveGroup group = new LiveGroup();
                group.setId(jsonArray.getJSONObject(i).getString("id"));
                group.setName(jsonArray.getJSONObject(i).getString("name"));
                // Only a "program" value of 1 marks the group as having a program; every group
                // gets live seeking enabled.
                group.setHasProgram(jsonArray.getJSONObject(i).getInt("program") == 1);
                group.setLiveSeekEnable(true);
                groups.add(group);
            }
            // An empty "domain" array leaves the square view without data.
            if (!groups.isEmpty()) liveSquareView.loadData(groups.get(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The loaders must exist before the two load calls below. Both load the same live id
        // independently.
        initLoaders();

        aboveLoader.load(liveId);
        belowLoader.load(liveId);

        focusAboveViews();
    }

    private void focusAboveViews() {
        aboveViews.setFocusable(true);
        aboveViews.setFocusableInTouchMode(true);
        aboveViews.requestFocus();
    }

    @Override
    public void initView(View view) {

        aboveViews = view.findViewById(R.id.above_views);
        belowViews = view.findViewById(R.id.below_views);
        loadingView = view.findViewById(R.id.loading);
        scrollView = view.findViewById(R.id.scroll_view);
        liveSquareView = view.findViewById(R.id.live_square);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (scheduler != null) scheduler.shutdown();
    }

    @Override
    public void onDisplayFeatureHidden() {
        super.onDisplayFeatureHidden();
        liveSquareView.setWideMode(false);
    }

    @Override
    public void onDisplayFeatureShown() {
        super.onDisplayFeatureShown();
        liveSquareView.setWideMode(true);
    }

    private void initLoaders() {
        // The first argument is 0 for the above loader and 1 for the below loader; callbacks fill
        // the matching container.
        aboveLoader = new ElementLoader(0, getActivity(), this, new ElementLoader.Callback() {
            @Override
            public void onLoaded(List<Element> elements) {
                aboveElements = elements;
                // The container is cleared before rendering, so another onLoaded replaces the
                // views instead of appending to them.
                aboveViews.removeAllViews();
                renderAboveElements();
            }

            @Override
            public void onEmpty() {

            }

            @Override
            public void error(int code, String err) {
                ToastUtil.show(err);
            }

            @Override
            public void finish() {
                // The view stays VISIBLE until the 500 ms fade ends. If both loaders finish in
                // that window, both start the fade; after it ends, this check fails and later
                // finish calls do nothing.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            loadingView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        belowLoader = new ElementLoader(1, getActivity(), this, new ElementLoader.Callback() {
            @Override
            public void onLoaded(List<Element> elements) {
                belowElements = elements;
                belowViews.removeAllViews();
                renderBelowElements();
            }

            @Override
            public void onEmpty() {

            }

            @Override
            public void error(int code, String err) {
                ToastUtil.show(err);
            }

            @Override
            public void finish() {
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            loadingView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    public final void renderAboveElements() {
        for (Element element : aboveElements) {
            if (element == null) continue;
            View header = ElementPresenter.createHeaderView(element, activity);
            // Content views for the above list are created with aboveViews as their parent
            // argument; the below list passes null.
            View view = eventPresenter.createContentView(element, activity, aboveViews);
            View footer = ElementPresenter.createFooterView(element, activity);

            // When the content view is null, the element is skipped, and its header and footer are
            // created but never added.
            if (view == null) continue;

            if (header != null) aboveViews.addView(header);
            aboveViews.addView(view);
            if (footer != null) aboveViews.addView(footer);
        }

        // Focus is requested again after each render, with the same steps as focusAboveViews.
        aboveViews.setFocusable(true);
        aboveViews.setFocusableInTouchMode(true);
        aboveViews.requestFocus();
    }

    public final void renderBelowElements() {
        // This targets aboveViews, not belowViews, so rendering the below list ends with focus on
        // the above container too.
        aboveViews.setFocusable(true);
        for (Element element : belowElements) {
            if (element == null) continue;
            View header = ElementPresenter.createHeaderView(element, activity);
            View view = eventPresenter.createContentView(element, activity, null);
            View footer = ElementPresenter.createFooterView(element, activity);

            if (view == null) continue;

            if (header != null) belowViews.addView(header);
            belowViews.addView(view);
            if (footer != null) belowViews.addView(footer);
        }

        aboveViews.setFocusableInTouchMode(true);
        aboveViews.requestFocus();
    }
}
