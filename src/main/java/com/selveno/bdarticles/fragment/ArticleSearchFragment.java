/*
 * Shows search results for a keyword as a paged list with pull-to-refresh and load-more. The
 * keyword comes from the "text" argument, saved state, or onLoadingShown. initPresenter attaches
 * the adapter and listeners and calls autoRefresh, whose refresh resets `page` to 1 and loads. The
 * loader is created on the first load and reused after that, and its callback replaces the list
 * for page 1, appends for later pages, and advances `page` after non-empty results.
 */
package com.selveno.bdarticles.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.SearchArticleLoader;

import callback.CircleListCallback;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.SearchArticleAdapter;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import toast.ToastUtil;

public class ArticleSearchFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

	public RecyclerView recyclerView;
	public CustomSmartRefreshLayout refreshLayout;
	public TextView noInfoView;
	public String keyword;
	/**
	 * One-based page to request next; the callback also uses it to decide whether to replace or
	 * append.
	 */
	public int page = 1;
	public int pageSize = 20;
	public SearchArticleAdapter adapter;
	public SearchArticleLoader loader;

	/**
	 * The keyword goes under "text", the key parseArguments and onCreate read.
	 */
	public static ArticleSearchFragment newInstance(String keyword) {
		ArticleSearchFragment fragment = new ArticleSearchFragment();
		Bundle args = new Bundle();
		args.putString("text", keyword);
		fragment.setArguments(args);
		return fragment;
	}

	public final void loadSearchResults() {
		if (activity == null) {
			return;
		}
		if (this.loader == null) {
			// The callback reads `page` when the results arrive, not when the request was made.
			this.loader = new SearchArticleLoader(activity, this, new CircleListCallback() {
				@Override
				public void onLoaded(List articles) {
					// After a refresh, page 1 replaces the list and `page` becomes 2, so the next
					// load-more appends. If page 1 comes back empty, `page` stays 1 and the next
					// load replaces the list again.
					if (page == 1) {
						adapter.replaceArticles(articles);
					} else {
						adapter.appendArticles(articles);
					}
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
					refreshLayout.finishRefresh();
					refreshLayout.finishLoadMore();
					// The no-info view shows only while nothing has been loaded.
					if (adapter.getItemCount() == 0) {
						noInfoView.setVisibility(View.VISIBLE);
					} else {
						noInfoView.setVisibility(View.GONE);
					}
				}
			});
		}
		// Each request asks for `pageSize` results of the current keyword and page.
		this.loader.load(keyword, this.page, this.pageSize);
	}

	@Override
	public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
		loadSearchResults();
	}

	@Override
	public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
		this.page = 1;
		this.loadSearchResults();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_article_search;
	}

	@Override
	public void parseArguments(Bundle args) {
		if (args != null) {
			this.keyword = args.getString("text");
		}
	}

	@Override
	public void onVisible() {

	}

	@Override
	public void initPresenter() {
		// The adapter is attached before autoRefresh so the callback has an adapter to fill.
		this.page = 1;
		adapter = new SearchArticleAdapter(activity);
		recyclerView.setAdapter(adapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		refreshLayout.setOnLoadMoreListener(this);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.autoRefresh();
	}

	@Override
	public void initView(View view) {
		recyclerView = view.findViewById(R.id.search_list);
		refreshLayout = view.findViewById(R.id.search_refresh);
		noInfoView = view.findViewById(R.id.no_info);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			this.keyword = savedInstanceState.getString("text");
		}
	}

	@Override
	public void onLoadingShown(String text) {
		this.keyword = text;
		if (this.refreshLayout != null) {
			this.refreshLayout.autoRefresh();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("text", this.keyword);
    }
}
