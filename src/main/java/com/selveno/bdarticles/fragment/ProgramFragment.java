/*
 * Shows a program schedule made of three parts: a horizontal strip of dates, the articles for the
 * selected date, and a video player for that date's stream. loadDates asks ProgramDateLoader for
 * the date range and list, selects the first date and calls loadArticles. loadArticles asks
 * ProgramArticleLoader for that date's URL and articles, refreshes the list and starts playback
 * through playVideo when isResume is set. Tapping a date or picking one in the calendar starts the
 * same chain again. Lifecycle callbacks pause the player keyed by TAG and clear isResume. A
 * background task reports scroll activity and idleness to the presenter.
 */
package com.selveno.bdarticles.fragment;

import statusbar.StatusBarUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.IntegralCallback;

import com.selveno.bdarticles.ArticleRouter;
import com.selveno.bdarticles.R;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ProgramDate;
import com.selveno.bdarticles.entity.ProgramDateData;
import com.selveno.bdarticles.entity.ProgramDateResult;
import com.selveno.bdarticles.view.ProgramMonthView;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdplayer.pannel.ControlPanel;
import com.selveno.bdplayer.view.VideoView;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.adapter.decoration.HoriSpaceItemDecoration;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.refresh.CustomSmartRefreshLayout;

import t6.DateFormatter;

import feed.ProgramArticleLoader;
import feed.ProgramDateLoader;

import image.ImageLoader;

import listener.ChangeScreenListener;
import listener.VideoSizeChangedListener;

import playback.PlayerManager;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import player.ExoPlayerAdapter;

import toast.ToastUtil;

import ui.DisplayUtils;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 文件描述： 节目单
 */
public class ProgramFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener {
	/**
	 * Key for every PlayerManager.getInstance call here, and the name given to the video view and
	 * control panel, so all of them refer to one player instance.
	 */
	public final String TAG = getClass().getSimpleName();

	public ProgramDateAdapter dateAdapter;
	public ProgramArticleAdapter artAdapter;
	/**
	 * Replaced as a whole by each successful date load; selectPosition indexes into it and both
	 * adapters read it directly.
	 */
	public List<ProgramDate> dateList;
	public ProgramArticleLoader articleLoader;
	public List<Article> articleList;
	public VideoView myVideoView;

	/**
	 * Stream URL of the selected date, compared with the video view's current data in playVideo to
	 * choose between resuming and restarting.
	 */
	public String url;
	/**
	 * Written on the UI thread by each scroll and read by the scheduled task on the executor
	 * thread.
	 */
	public long lastScrollTime;
	public ScheduledExecutorService service;

	public int videoWidth;
	public LinearLayout calendar;

	//        yyyy-MM-dd
	public String minDate;
	/**
	 * Bounds of the schedule as yyyy-MM-dd strings, taken from the date result and cut to yyyy-MM
	 * for the calendar range.
	 */
	public String maxDate;
	public ProgramMonthView calendarPicker;
	public int selectPosition = 0;
	public RecyclerView dateSelectRlv;
	public RecyclerView articleListRlv;
	public int id;
	public CustomSmartRefreshLayout refreshLayout;
	public ProgramDateLoader dateLoader;
	/**
	 * True from onVisible until a pause, stop, detach or hide; an article load only starts
	 * playback while it is set.
	 */
	public boolean isResume = false;

	private void initVideoPlayer() {

		// Player width is the screen width minus 32dp of margin, for example 1080px minus 96px at
		// 3x density gives 984px.
		videoWidth = DisplayUtils.getDisplayWidth(activity) - DisplayUtils.dpToPx(activity, 32.0F);
		myVideoView.setName(TAG);
		myVideoView.setChangeScreenListener(new ChangeScreenListener() {
			@Override
			public void onChangeScreen() {
				// The callback can arrive after the fragment loses its activity, so the status bar
				// is only touched while one exists.
				if (activity == null) return;
				StatusBarUtil.showStatusBar(activity);
				StatusBarUtil.setStatusBarColor(activity, com.selveno.bdviews.R.color.trans_0);
			}
		});

		ControlPanel controlPanel = new ControlPanel(activity, TAG);
		PlayerManager.getInstance(TAG).setVideoSizeChangedListener(new VideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(int width, int height) {
				// The reported video size is ignored and the view is always forced to 16:9 at
				// videoWidth, for example 984 wide gives 984*9/16 = 553 in integer division.
				myVideoView.setSize(videoWidth, videoWidth * 9 / 16);
			}
		});

		controlPanel.hideBackButton();
		controlPanel.hideProjectionButton();
		myVideoView.setControlPanel(controlPanel);
	}

	public static ProgramFragment newInstance(Bundle args) {
		ProgramFragment fragment = new ProgramFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Reports scrolling to the presenter with true on every scroll, and with false once per second
	 * after more than 2000 ms pass without one.
	 */
	private void initScrollTracking() {
		lastScrollTime = System.currentTimeMillis();
		// Shuts down a previous executor so repeated calls never leave two periodic tasks running.
		if (service != null) {
			service.shutdownNow();
		}
		service = Executors.newScheduledThreadPool(1);
		service.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				if (System.currentTimeMillis() - lastScrollTime > 2000) {
					if (presenter != null) {
						presenter.onResult(false, ProgramFragment.this);
					}
				}
			}
		}, 1, 1, TimeUnit.SECONDS);
		articleListRlv.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastScrollTime = System.currentTimeMillis();

				if (presenter != null) {
					presenter.onResult(true, ProgramFragment.this);
				}
			}
		});
	}

	@Override
	public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
		// A refresh reloads with no default date, so the selection returns to the first entry.
		loadDates(null);
	}

	public final void showCalendar() {
		// The picker is built once, so its month range comes from minDate and maxDate as they were
		// at the first open.
		if (calendarPicker == null) {
			calendarPicker = new ProgramMonthView(activity, this.id);
			calendarPicker.setRange(new DateFormatter(minDate, "yyyy-MM-dd").format("yyyy-MM"),
					new DateFormatter(maxDate, "yyyy-MM-dd").format("yyyy-MM"));
			// A date picked in the calendar reloads the whole date list, passing that date as the
			// default.
			calendarPicker.setListener(date -> loadDates(date));
		}

		// Opens the picker on the currently selected date.
		ProgramDate date = dateList.get(selectPosition);
		calendarPicker.setDate(date.getYearNum(), date.getMonthNum(), date.getDayNum());
		calendarPicker.show();
	}


	@Override
	public int getLayoutId() {
		return R.layout.fragment_program;
	}

	public final void playVideo() {
		if (myVideoView != null && url != null) {
			// The same URL means the player already holds this stream, so it only resumes; any
			// other URL resets the manager and installs a fresh ExoPlayerAdapter before setUp and
			// start.
			if (url.equals(myVideoView.getData())) {
				PlayerManager.getInstance(TAG).resume();
			} else {
				PlayerManager.getInstance(TAG).reset();
				PlayerManager.getInstance(TAG).setPlayer(new ExoPlayerAdapter(activity, TAG));
				myVideoView.setUp(url);
				myVideoView.start();
			}
		}
	}

	public final void loadArticles(int id) {
		// The loader and its callback are created once and reused for every date, so the callback
		// always writes into the current fields.
		if (articleLoader == null) {
			articleLoader = new ProgramArticleLoader(activity, this, new IntegralCallback<ProgramDateData>() {

				@Override
				public void finish() {
					if (refreshLayout != null) {
						// Ends the pull-to-refresh that started the date load, since the date
						// callback leaves the spinner running when it goes on to load articles.
						refreshLayout.finishRefresh();
					}
				}

				@Override
				public void onSuccess(ProgramDateData result) {
					handleData(result);
				}

				private void handleData(ProgramDateData result) {
					url = result.getUrl();
					articleList = result.getArticles();
					artAdapter.notifyDataSetChanged();
					// Playback waits for visibility; when the fragment is not visible, onVisible
					// starts it later using the stored url.
					if (isResume)
						playVideo();
				}

				@Override
				public void error(int code, String msg) {
					ToastUtil.show(msg);
				}
			});
		}
		articleLoader.load(id);
	}

	public final void loadDates(String defaultDate) {
		if (dateLoader == null) {
			// As with the article loader, created once; its finish does nothing because the
			// refresh is ended either by the article load or in the branches below.
			dateLoader = new ProgramDateLoader(activity, this, new IntegralCallback<ProgramDateResult>() {
				@Override
				public void finish() {
				}

				@Override
				public void onSuccess(ProgramDateResult result) {
					handleResult(result);
				}

				private void handleResult(ProgramDateResult result) {
					minDate = result.getMin();
					maxDate = result.getMax();
					dateList = result.getList();
					// A new list always restarts the selection at index 0 and scrolls the strip
					// back to it.
					selectPosition = 0;
					dateAdapter.notifyDataSetChanged();
					dateSelectRlv.scrollToPosition(0);
					if (dateList != null && !dateList.isEmpty()) {
						loadArticles(dateList.get(0).getId());
					} else if (refreshLayout != null) {
						refreshLayout.finishRefresh();
					}

					// The calendar button only works after a successful date load, which
					// guarantees minDate, maxDate and dateList are set before showCalendar runs.
					calendar.setOnClickListener(ProgramFragment.this);
				}

				@Override
				public void error(int code, String msg) {
					if (refreshLayout != null) {
						refreshLayout.finishRefresh();
					}
					ToastUtil.show(msg);
				}
			});
		}
		// Dates are requested for the program id from the arguments, optionally centred on a
		// chosen date.
		dateLoader.load(this.id, defaultDate);
	}

	@Override
	public void parseArguments(Bundle arguments) {
		if (arguments != null) {
			this.id = arguments.getInt("id");
		}
	}

	@Override
	public void onVisible() {
		isResume = true;
		playVideo();
	}

	@Override
	public void initPresenter() {
		// reverseLayout is true, so position 0 sits at the right end of the strip and later
		// entries extend to the left.
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, true);
		dateSelectRlv.setLayoutManager(layoutManager);
		dateAdapter = new ProgramDateAdapter();
		dateSelectRlv.setAdapter(dateAdapter);
		dateSelectRlv.addItemDecoration(new HoriSpaceItemDecoration(20));

		articleListRlv.setLayoutManager(new LinearLayoutManager(activity));
		artAdapter = new ProgramArticleAdapter();
		articleListRlv.setAdapter(artAdapter);
		articleListRlv.addItemDecoration(new DividerLine(activity, 16));

		// Requires initView to have run, since both set-ups and the adapters use the views it
		// finds.
		initVideoPlayer();
		initScrollTracking();

		refreshLayout.setOnRefreshListener(this);
		// Starts the first load; the resulting article load starts playback only if onVisible has
		// already set isResume.
		loadDates(null);
	}

	@Override
	public void initView(View contentView) {
		myVideoView = contentView.findViewById(R.id.video_view);
		dateSelectRlv = contentView.findViewById(R.id.date_selector);
		articleListRlv = contentView.findViewById(R.id.article_list);
		calendar = contentView.findViewById(R.id.calendar_btn);
		refreshLayout = contentView.findViewById(R.id.refresh_layout);
		myVideoView.setName(TAG);
	}

	@Override
	public void onClick(View v) {
		if (v == calendar) {
			showCalendar();
		}
	}

	@Override
	public void onDetach() {
		// Besides pausing, the scroll executor is stopped at once and cleared, so no idle reports
		// continue after detach.
		PlayerManager.getInstance(TAG).pause();
		isResume = false;
		if (service != null) {
			service.shutdownNow();
			service = null;
		}
		super.onDetach();
	}

	@Override
	public void onPause() {
		PlayerManager.getInstance(TAG).pause();
		isResume = false;
		super.onPause();
	}

	@Override
	public void onStop() {
		PlayerManager.getInstance(TAG).pause();
		isResume = false;
		super.onStop();
	}

	@Override
	public void setUserVisible(boolean isVisibleToUser) {
		super.setUserVisible(isVisibleToUser);
		// Only hiding pauses; becoming visible again goes through onVisible instead.
		if (!isVisibleToUser) {
			PlayerManager.getInstance(TAG).pause();
			isResume = false;
		}
	}

	public static class DateViewHolder extends RecyclerView.ViewHolder {
		public TextView dateView;

		public DateViewHolder(@NonNull View itemView) {
			super(itemView);
			dateView = itemView.findViewById(R.id.date);
		}
	}

	public class ProgramDateAdapter extends RecyclerView.Adapter<DateViewHolder> {

		@Override
		public DateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View dateItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.program_date_item, parent, false);
			return new DateViewHolder(dateItem);
		}

		@Override
		public void onBindViewHolder(@NonNull DateViewHolder holder, int position) {
			ProgramDate date = dateList.get(position);
			holder.dateView.setText(date.getMonthNum() + "." + date.getDayNum());
			// The selected state lets the item layout highlight the chosen date.
			holder.itemView.setSelected(position == selectPosition);
			holder.itemView.setOnClickListener(v -> {
				// Reads the holder's position at click time, because the position passed to this
				// bind can be stale once the list changes.
				selectPosition = holder.getAbsoluteAdapterPosition();
				loadArticles(date.getId());
				// A full refresh is used so the previously selected item also loses its highlight.
				notifyDataSetChanged();
				dateSelectRlv.scrollToPosition(selectPosition);
			});
		}

		@Override
		public int getItemCount() {
			// An empty strip is shown until the first date load finishes.
			return dateList != null ? dateList.size() : 0;
		}
	}

	public static class ArticleViewHolder extends RecyclerView.ViewHolder {
		public BaseImageView coverImage;
		public TextView titleView;
		public TextView timeView;

		public ArticleViewHolder(@NonNull View itemView) {
			super(itemView);
			coverImage = itemView.findViewById(R.id.program_art_cover);
			titleView = itemView.findViewById(R.id.program_art_title);
			timeView = itemView.findViewById(R.id.program_art_time);
		}
	}

	public class ProgramArticleAdapter extends RecyclerView.Adapter<ArticleViewHolder> {
		@Override
		public ArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.program_art_item, parent, false);
			return new ArticleViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(@NonNull ArticleViewHolder holder, int position) {
			final Article article = articleList.get(position);
			holder.titleView.setText(article.getTitle());
			// Only the hour and minute of the publish time are shown, for example 20:30.
			holder.timeView.setText(new DateFormatter(article.getPubtime()).format("HH:mm"));
			// The same loading image is passed for both trailing image arguments.
			ImageLoader.load(activity,
					article.getFirstCover(),
					holder.coverImage,
					com.selveno.bdviews.R.mipmap.pic_loading,
					com.selveno.bdviews.R.mipmap.pic_loading);
			holder.itemView.setOnClickListener(v -> {
				ArticleRouter.openArticle(article, activity);
			});
		}

		@Override
		public int getItemCount() {
			// An empty list is shown until the first article load finishes.
			return articleList == null ? 0 : articleList.size();
		}
	}

}
