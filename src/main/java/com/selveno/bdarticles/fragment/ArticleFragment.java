/*
 * Shows a paged article list for one channel inside a pull-to-refresh layout, and reports to the
 * presenter whether the list is being scrolled or is idle. parseArguments picks the channel id,
 * where a "config" JSON's "ids" value overrides "channelid", and registers for EventBus events.
 * initPresenter then builds the list and loader with initList and requests page 1; refresh resets
 * the page to 1, while load-more requests the current page. The loader callback fills the adapter
 * and moves `page` forward, and onDestroy unregisters from EventBus and stops the idle-check
 * thread.
 */
package com.selveno.bdarticles.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.ArticleListLoader;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ArticleAdapter;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import account.AccountInfo;
import d2.ArticleReadEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import ui.DisplayUtils;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import toast.ToastUtil;

public class ArticleFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

	public ArticleAdapter adapter;

	public RecyclerView recyclerView;

	public LoadingView loadingView;

	public int channelId = 0;

	/**
	 * Next page to request, counted from 1; it moves forward only after a non-empty batch arrives.
	 */
	public int page = 1;

	/**
	 * Optional JSON whose "ids" field replaces the channel id in parseArguments.
	 */
	public String configJson;

	public final List<Object> articles = new ArrayList<>();

	public CustomSmartRefreshLayout refreshLayout;

	public ImageView noDataView;

	/**
	 * Time of the last scroll, written by the scroll listener and read by the scheduler's
	 * background thread.
	 */
	public long lastScrollTime;

	public ScheduledExecutorService scheduler;

	public ArticleListLoader listLoader;

	/**
	 * Stores the id under "channelid", the key parseArguments reads.
	 */
	public static ArticleFragment newInstanceForChannel(int id) {
		Bundle args = new Bundle();
		args.putInt("channelid", id);
		ArticleFragment fragment = new ArticleFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public static ArticleFragment newInstance(Bundle args) {
		ArticleFragment fragment = new ArticleFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private void initList() {
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadMoreListener(this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new ArticleAdapter(articles, activity);
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new DividerLine(activity, 12));

		// Reports the list as idle once it has not been scrolled for two seconds
		this.lastScrollTime = System.currentTimeMillis();
		this.scheduler = Executors.newScheduledThreadPool(1);
		// Checks once a second after a one-second delay, on the scheduler thread, so idle is
		// reported about two to three seconds after the last scroll and then again each second
		// while idle.
		this.scheduler.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				if (System.currentTimeMillis() - lastScrollTime > 2000 &&
						presenter != null) {
					presenter.onResult(false, ArticleFragment.this);
				}
			}
		}, 1, 1, TimeUnit.SECONDS);

		// Every scroll callback reports scrolling and restarts the idle timer.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastScrollTime = System.currentTimeMillis();
				if (presenter != null) {
					presenter.onResult(true, ArticleFragment.this);
				}
			}
		});

		listLoader = new ArticleListLoader(activity, this, new ArticleListLoader.ArticleListCallback() {
			@Override
			public void onLoaded(List articles, boolean fromAutoLoad) {
				// fromAutoLoad chooses between replacing the adapter's items and appending to
				// them.
				if (articles == null) {
					return;
				}
				if (fromAutoLoad) {
					adapter.setArticles(articles);
				} else {
					adapter.appendArticles(articles);
				}
				// An empty batch leaves `page` unchanged, so the next load-more asks for the same
				// page again; for example, page 2 returning 5 items makes page 3, and page 3
				// returning none keeps it at 3.
				if (articles.size() > 0) {
					page++;
				}
			}

			@Override
			public void error(int errno, String errmsg) {
				ToastUtil.show(errmsg);
			}

			@Override
			public void finish() {
				// Both indicators are stopped because the request may have started from either
				// refresh or load-more. The loading view fades over 500 ms and is then set to
				// GONE.
				noDataView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
				refreshLayout.finishLoadMore();
				refreshLayout.finishRefresh();
				loadingView.animate()
						.alpha(0f)
						.setDuration(500)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								loadingView.setVisibility(View.GONE);
							}
						});
			}
		});
	}

	/**
	 * Requests 5 items of `page` for the channel. It does nothing once detached, and it relies on
	 * listLoader, which initList creates.
	 */
	public final void loadArticles() {
		if (activity == null) {
			return;
		}
		this.listLoader.load(this.page, 5, this.channelId);
	}

	@Override
	public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
		loadArticles();
	}

	@Override
	public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
		this.page = 1;
		loadArticles();
	}

	/**
	 * Registration happens in parseArguments, before initList creates the adapter, so events can
	 * arrive while the adapter is still null.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void doPlayingEvent(AccountInfo event) {
		if (this.adapter != null) {
			adapter.updateSelectedId(event);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void doReadSuccessEvent(ArticleReadEvent event) {
		if (this.adapter != null) {
			adapter.incrementReadedNum(event);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_article;
	}

	@Override
	public void parseArguments(Bundle args) {
		if (args != null) {
			configJson = args.getString("config");
			channelId = args.getInt("channelid");
		}
		if (configJson != null) {
			try {
				JSONObject config = new JSONObject(configJson);
				channelId = config.getInt("ids");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The check avoids a second registration of this subscriber, which EventBus rejects.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onVisible() {

	}

	@Override
	public void initPresenter() {
		this.page = 1;
		initList();
		loadArticles();
	}

	@Override
	public void initView(View view) {
		refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
		recyclerView = view.findViewById(R.id.artlist);
		loadingView = view.findViewById(R.id.loading);
		noDataView = view.findViewById(R.id.no_data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			configJson = savedInstanceState.getString("config");
			channelId = savedInstanceState.getInt("channelid");
		}
	}

	@Override
	public void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		// Shutting down stops the periodic idle check, so the presenter is no longer called after
		// destruction.
		if (scheduler != null) {
			scheduler.shutdown();
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("channelid", channelId);
		outState.putString("config", configJson);
	}

	@Override
	public void onDisplayFeatureHidden() {
		if (this.adapter != null && activity != null) {
			adapter.setScreenWidth(DisplayUtils.getPanelWidth(activity));
		}
	}

	@Override
	public void onDisplayFeatureShown() {
		if (this.adapter != null && activity != null) {
			adapter.setScreenWidth(DisplayUtils.getDisplayWidth(activity));
		}
	}
}
