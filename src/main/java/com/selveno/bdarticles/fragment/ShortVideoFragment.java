/*
 * Shows short videos in a two-column staggered grid, loaded in pages of three from
 * ArticleListLoader for the channel held in ids. Pull-to-refresh resets to page 1 and replaces the
 * list; load-more appends the next page. The page counter only advances when a non-empty page
 * arrives. The channel comes from the arguments or saved state and is overridden by an "ids" value
 * in the config JSON. EventBus approve, collect and comment events are passed to the adapter, and
 * a background task reports scroll activity and idleness to the presenter.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ShortVideoAdapter;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import event.ApproveEvent;
import event.CollectEvent;
import event.CommentEvent;

import app.feed.ArticleListLoader;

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

import toast.ToastUtil;

import ui.DisplayUtils;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 文件描述： 短视频列表
 */
public class ShortVideoFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
	/**
	 * Handed to the adapter at construction; rows are then changed through the adapter's set and
	 * append calls.
	 */
	public final ArrayList dataList = new ArrayList();
	public String config;
	public int id;
	public RecyclerView recyclerView;
	public CustomSmartRefreshLayout refreshLayout;
	public ShortVideoAdapter adapter;
	public StaggeredGridLayoutManager layoutManager;
	public LoadingView loadingView;
	public ArticleListLoader loader;
	/**
	 * Channel filter passed to every page request; a parsable config replaces the value taken from
	 * "channelid".
	 */
	public int ids = 0;
	public int page = 1;
	/**
	 * Each request asks for three items.
	 */
	public int pagesize = 3;
	public ScheduledExecutorService service;
	public long lastScrollTime;

	public static ShortVideoFragment newInstance(Bundle bundle) {
		ShortVideoFragment fragment = new ShortVideoFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	private void initView() {
		layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadMoreListener(this);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new ShortVideoAdapter(dataList, getActivity());
		recyclerView.setAdapter(adapter);

		lastScrollTime = System.currentTimeMillis();
		// Once per second after a one-second delay, reports false to the presenter when more than
		// 2000 ms have passed since the last scroll; each scroll reports true and resets the
		// timer.
		service = Executors.newScheduledThreadPool(1);
		service.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				if (System.currentTimeMillis() - lastScrollTime > 2000) {
					if (presenter != null) {
						presenter.onResult(false, ShortVideoFragment.this);
					}
				}
			}
		}, 1, 1, TimeUnit.SECONDS);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				lastScrollTime = System.currentTimeMillis();

				if (presenter != null) {
					presenter.onResult(true, ShortVideoFragment.this);
				}
			}
		});
		loader = new ArticleListLoader(getActivity(), this, new ArticleListLoader.ArticleListCallback() {
			@Override
			public void onLoaded(List result, boolean isRefresh) {
				// A null result is treated as an empty page, so it never clears or breaks the
				// paging below.
				if (result == null) {
					result = new ArrayList<>();
				}
				// Replace or append is decided by the page counter rather than the isRefresh flag,
				// so any load of page 1 replaces the list.
				if (page == 1) {
					adapter.setArticles(result);
				} else {
					adapter.appendArticles(result);
				}
				// Example: page 1 returns three items and page becomes 2, page 2 returns three and
				// page becomes 3, then an empty page leaves it at 3, so the next load-more asks
				// for page 3 again.
				if (!result.isEmpty()) {
					page++;
				}
			}

			@Override
			public void error(int code, String msg) {
				ToastUtil.show(msg);
			}


			@Override
			public void finish() {
				// Runs after both success and error, so both refresh and load-more indicators stop
				// and the initial loading view is hidden.
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
				loadingView.hide();
			}
		});
	}

	private void loadPage(boolean isFresh) {
		if (isFresh) {
			// A refresh restarts at page 1; load-more keeps the page the last non-empty result
			// left.
			page = 1;
		}
		loader.load(page, pagesize, ids);
	}

	@Override
	public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
		loadPage(false);
	}

	@Override
	public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
		loadPage(true);
	}

	/**
	 * 点赞
	 *
	 * @param event 点赞事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void doApproveSuccessEvent(ApproveEvent event) {
		if (adapter != null) {
			adapter.onApproveEvent(event);
		}
	}

	/**
	 * 收藏
	 *
	 * @param event 收藏事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void doCollectSuccessEvent(CollectEvent event) {
		if (adapter != null) {
			adapter.onCollectEvent(event);
		}

	}

	/**
	 * 评论
	 *
	 * @param event 评论事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void doCommentSuccessEvent(CommentEvent event) {
		if (adapter != null) {
			adapter.onCommentEvent(event);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_short_video;
	}

	@Override
	public void parseArguments(Bundle arguments) {
		if (arguments != null) {
			this.config = arguments.getString("config");
			this.id = arguments.getInt("id");
			this.ids = arguments.getInt("channelid");
		}
		if (this.config != null) {
			try {
				// Example: a config of {"ids":5} sets ids to 5; if the JSON has no integer "ids",
				// the exception is printed and ids keeps the "channelid" value.
				ids = new JSONObject(this.config).getInt("ids");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The check keeps repeated argument parsing from registering this fragment twice.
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
		initView();
		// Page was just set to 1, so this first load replaces the list.
		loadPage(false);
	}

	@Override
	public void initView(View contentView) {
		this.recyclerView = (RecyclerView) contentView.findViewById(R.id.videolist);
		this.refreshLayout = (CustomSmartRefreshLayout) contentView.findViewById(R.id.swipe_refresh_layout);
		this.loadingView = (LoadingView) contentView.findViewById(R.id.loading);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// A saved state restores the same three values that onSaveInstanceState writes, using the
		// same keys as the arguments.
		if (bundle != null) {
			this.config = bundle.getString("config");
			this.id = bundle.getInt("id");
			this.ids = bundle.getInt("channelid");
		}
	}

	@Override
	public void onDestroy() {
		// Matches the registration in parseArguments; the scroll executor is also shut down here.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		if (this.service != null) {
			this.service.shutdown();
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("config", this.config);
		outState.putInt("id", this.id);
		outState.putInt("channelid", this.ids);
	}


	/**
	 * Items are resized to the panel width when the display feature is hidden and to the full
	 * display width when it is shown.
	 */
	@Override
	public void onDisplayFeatureHidden() {
		if (adapter != null) {
			adapter.updateItemSize(DisplayUtils.getPanelWidth(activity));
		}
	}

	@Override
	public void onDisplayFeatureShown() {
		if (adapter != null) {
			adapter.updateItemSize(DisplayUtils.getDisplayWidth(activity));
		}
	}

}
