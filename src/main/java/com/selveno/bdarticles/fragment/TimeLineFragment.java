/*
 * Shows a channel's timeline as a paged list with pull-to-refresh, load-more, an optional date
 * filter and keyword search. parseArguments takes channelId either straight from the bundle (type
 * 1) or from the config JSON. initPresenter wires the TimeLinePresenter callbacks, the adapter and
 * the refresh listeners, then resolves the channel through ChannelLoader, whose callback requests
 * the first page. Later refreshes and load-mores go through loadPage, which builds a TimeLimeParam
 * from page, pageSize, keyword and date; page returns to 1 on refresh and advances only when a
 * page brings items. A one-thread scheduler polls scroll idleness every second and reports to the
 * presenter, while scroll events report activity; onDestroy shuts the scheduler down.
 */
package com.selveno.bdarticles.fragment;

import a6.DeviceTypeUtils;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.ArticleSdkConfig;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.TimeLineAdapter;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdarticles.entity.TimeLimeParam;
import com.selveno.bdarticles.entity.TimeLineResult;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdviews.loading.LoadingView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import toast.ToastUtil;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.feed.TimeLinePresenter;
import app.feed.ChannelLoader;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class TimeLineFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
	
	public int channelId;
	
	public ChannelLoader channelLoader;
	
	public TimeLineAdapter adapter;
	
	public RecyclerView listView;
	public CustomSmartRefreshLayout refreshLayout;
	public TimeLinePresenter dataLoader;
	public LoadingView loadingView;
	/**
	 * Number of timeline entries asked for in each request.
	 */
	public final int pageSize = 6;
	/**
	 * Next page to request; onRefresh sets it back to 1 and onLoaded advances it after a page that
	 * has items.
	 */
	public int page = 1;
	public View timeLineView;
	public CardView searchBox;
	public EditText searchText;
	/**
	 * -1 means no date filter; loadPage sends only positive parts, so a year alone may be given.
	 */
	public int year = -1;
	public int month = -1;
	public int day = -1;
	public String keyword;
	
	/**
	 * Needs refreshLayout from initView; autoRefresh goes on to onRefresh, so the list restarts at
	 * page 1 with the new date.
	 */
	public void setDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		refreshLayout.autoRefresh();
	}
	
	@Override
	public void onLoadMore(RefreshLayout refreshLayout) {
		loadPage();
	}
	
	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		page = 1;
		loadPage();
	}
	
	public static TimeLineFragment newInstanceWithId(int channelId) {
		Bundle bundle = new Bundle();
		// type 1 tells parseArguments to read the id directly instead of parsing config.
		bundle.putInt("id", channelId);
		bundle.putInt("type", 1);
		TimeLineFragment timeLineFragment = new TimeLineFragment();
		timeLineFragment.setArguments(bundle);
		return timeLineFragment;
	}
	
	public static TimeLineFragment newInstanceFromBundle(Bundle bundle) {
		TimeLineFragment timeLineFragment = new TimeLineFragment();
		timeLineFragment.setArguments(bundle);
		return timeLineFragment;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_time_line;
	}
	
	/**
	 * 解析传递的值
	 */
	@Override
	public void parseArguments(Bundle bundle) {
		if (bundle != null) {
			// A missing type reads as 0 and takes the config path.
			int type = bundle.getInt("type", 0);
			if (type == 1) {
				channelId = bundle.getInt("id");
			}else{
				String config = bundle.getString("config");
				try {
					JSONObject jsonObject = new JSONObject(config);
					// Without an "id" key, channelId stays at its previous value, 0 on a new
					// instance.
					if(jsonObject.has("id")){
						channelId = jsonObject.getInt("id");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onVisible() {
	
	}
	
	
	/**
	 * 先获取channel
	 */
	private void initChannelLoader() {
		// The loader is created once, but each call looks the channel up again.
		if (channelLoader == null) {
			channelLoader = new ChannelLoader(activity, this, new ChannelLoader.ChannelCallback() {
				@Override
				public void onChannel(Channel channel) {
					// With no channel, no timeline request is made; only the loading view is
					// hidden.
					if (channel == null) {
						if (loadingView.getVisibility() == View.VISIBLE) loadingView.hide();
						ToastUtil.show("没有找到频道信息");
					} else {
						adapter.setTitleSuffix(channel.getName());
						// The first page goes through loadChannel, not loadPage, so it carries no
						// keyword or date.
						dataLoader.loadChannel(channelId, page, pageSize);
					}
				}
				
				@Override
				public void error(int code, String msg) {
					if (loadingView.getVisibility() == View.VISIBLE) loadingView.hide();
					ToastUtil.show(msg);
				}
			});
		}
		channelLoader.load(channelId);
	}
	
	@Override
	public void initPresenter() {
		
		if (DeviceTypeUtils.isDarkMode(activity)) {
			timeLineView.setBackgroundColor(Color.parseColor("#999999"));
		}
		
		page = 1;
		dataLoader = new TimeLinePresenter(activity, this, new TimeLinePresenter.TimeLineListener() {
			@Override
			public void onPage(List logs, int position) {
				// Fills in the logs of one entry at position after an item click.
				adapter.appendLogs(logs, position);
			}
			
			@Override
			public void onLoaded(List results) {
				// Page 1 replaces the list and later pages append, e.g. a refresh shows page 1 and
				// sets page to 2, and the next load-more appends page 2 and sets page to 3.
				if (page == 1) {
					adapter.setItems(results);
				} else {
					adapter.appendItems(results);
				}
				// An empty result leaves page unchanged, so the next load-more asks for the same
				// page again.
				if (!results.isEmpty()) {
					page++;
				}
			}
			
			@Override
			public void error(int code, String msg) {
				ToastUtil.show(msg);
			}
			
			@Override
			public void finish() {
				// Both are finished because either gesture may have started the request.
				refreshLayout.finishRefresh();
				refreshLayout.finishLoadMore();
				if (loadingView.getVisibility() == View.VISIBLE) {
					loadingView.hide();
				}
			}
		});
		
		adapter = new TimeLineAdapter(activity);
		
		adapter.setOnItemClickListener(new TimeLineAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Loads the clicked entry's page by its pubDate, page and size with the current
				// keyword, passing position so onPage can add the logs to that entry.
				TimeLineResult timeLineResult = adapter.getItem(position);
				dataLoader.loadPage(channelId,
						timeLineResult.getPubDate(),
						timeLineResult.getPage(),
						timeLineResult.getSize(),
						keyword,
						position);
			}
		});
		
		listView.setAdapter(adapter);
		listView.setLayoutManager(new LinearLayoutManager(activity));
		
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadMoreListener(this);
		
		initChannelLoader();
		
		// Starting the clock here makes the idle check count from setup instead of from zero.
		lastScrollTime = System.currentTimeMillis();
		
		refreshExecutor = Executors.newScheduledThreadPool(1);
		// Runs on the executor's thread after one second and then every second; while scrolling
		// has stopped for over 2000 ms it reports false on each tick.
		refreshExecutor.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				long ms = System.currentTimeMillis() - lastScrollTime;
				if (ms > 2000 && presenter != null) {
					presenter.onResult(false, TimeLineFragment.this);
				}
			}
		}, 1, 1, TimeUnit.SECONDS);
		
		listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Each scroll resets the idle clock and reports true.
				lastScrollTime = System.currentTimeMillis();
				if (presenter != null) {
					presenter.onResult(true, TimeLineFragment.this);
				}
			}
		});
		
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			
			}
			
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// Every keystroke starts a refresh from page 1; an emptied field drops the name
				// filter in loadPage.
				keyword = charSequence.toString();
				refreshLayout.autoRefresh();
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
			
			}
		});
		
	}
	
	/**
	 * Both fields are shared between the scheduler thread and the scroll callback on the main
	 * thread.
	 */
	public ScheduledExecutorService refreshExecutor;
	public long lastScrollTime;
	
	private void loadPage() {
		TimeLimeParam timeLimeParam = new TimeLimeParam();
		timeLimeParam.setChannel(channelId);
		timeLimeParam.setPage(page);
		timeLimeParam.setSize(pageSize);
		timeLimeParam.setArtSize(3);
		// A null or empty keyword leaves the name unset.
		if (!TextUtils.isEmpty(keyword)) {
			timeLimeParam.setName(keyword);
		}
		if (year > 0) {
			timeLimeParam.setYear(year);
		}
		if (month > 0) {
			timeLimeParam.setMonth(month);
		}
		if (day > 0) {
			timeLimeParam.setDay(day);
		}
		
		dataLoader.loadTimeLine(timeLimeParam);
	}
	
	@Override
	public void initView(View view) {
		listView = (RecyclerView) view.findViewById(R.id.list);
		refreshLayout = (CustomSmartRefreshLayout) view.findViewById(R.id.refresh);
		loadingView = (LoadingView) view.findViewById(R.id.loading);
		timeLineView = view.findViewById(R.id.vert_time_line);
		searchBox = (CardView) view.findViewById(R.id.search_box);
		searchText = (EditText) view.findViewById(R.id.search_text);
		
		// The search box is shown only when ArticleSdkConfig reports isCommentEnabled; otherwise
		// it keeps the visibility from the layout.
		if (ArticleSdkConfig.getInstance().isCommentEnabled()) {
			searchBox.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (refreshExecutor != null) {
			// Stops further idle checks after the fragment is destroyed.
			refreshExecutor.shutdown();
		}
	}
}
