/*
 * Plays audio or video in a floating view in one of three modes held in playState:
 * PLAYSTATE_ON_DEMAND plays url directly, PLAYSTATE_LIVE plays a URL built by LiveShiftUrlUtil
 * after InfoLoader returns, and PLAYSTATE_LIVE_SHIFT plays a video id. The public play methods
 * fill the fields and then reach startPlayback. startPlayback chooses the playerView call from
 * playState and posts an AccountInfo event on EventBus. In list mode, articles are paged through
 * ArticleLoader, with articleIndex pointing into playlist and two order times marking its ends.
 * Callbacks from AudioPlayerView drive moving to the next article, reloading on error, closing,
 * and the deferred start after the player reports init.
 */
package com.selveno.bdelements.view.floatplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.selveno.bdelements.ElementConfig;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Article;
import com.selveno.bdelements.entity.LiveShiftUrlUtil;
import com.selveno.bdplayer.view.AudioPlayerView;

import callback.CircleListCallback;
import org.greenrobot.eventbus.EventBus;
import floatwindow.FloatWindowManager;
import app.feed.ArticleLoader;
import loader.InfoLoader;
import loader.PlayUrlLoader;
import account.AccountInfo;
import toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FloatPlayerView extends FrameLayout{

    public AudioPlayerView playerView;
    public String title, url, subtitle, mediaId, columnCode, videoId;
    public LiveShiftUrlUtil liveShiftUrl;
    public Bitmap coverBitmap, customCover;
    /**
     * A listPosition of -1 means not in list mode. Paging happens only when it is greater than 0,
     * so a position of 0 does not page either.
     */
    public int listPosition, articleIndex;
    public List playlist;
    /**
     * Order-time bounds of the loaded playlist: latestOrderTime is sent when requesting the
     * previous page and earliestOrderTime for the next. Both are -1 when unset.
     */
    public long latestOrderTime, earliestOrderTime;
    public InfoLoader infoLoader;
    public PlayUrlLoader playUrlLoader;
    public ArticleLoader articleLoader;
    public Context context;
    /**
     * One of the PLAYSTATE constants, or -1 before anything has played.
     */
    public int playState;
    /**
     * requesting blocks overlapping loadArticles calls until the loader's finish callback clears
     * it. playerReady is set by the init callback and cleared on close.
     */
    public boolean requesting, playerReady;
    public String backupUrl;
    public boolean useUrlAuth;
    public long timeOffset;

    // The loaders keep their first callback, so the per-request options live in fields
    private int mediaInfoMode;
    /**
     * Read by the single loader callbacks, so each request must set them before calling load.
     */
    private boolean loadPrevious, loadShowEmpty;

    private static final int PLAYSTATE_ON_DEMAND = 0, PLAYSTATE_LIVE = 1, PLAYSTATE_LIVE_SHIFT = 2;

    public FloatPlayerView(Context context) {
        this(context, null);
    }

    public FloatPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatPlayerView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public FloatPlayerView(Context context, AttributeSet attrs, int defStyle, int defsStrRes) {
        super(context, attrs, defStyle, defsStrRes);
        listPosition = -1;
        latestOrderTime = -1;
        earliestOrderTime = -1;
        playState = -1;
        articleIndex = 0;
        requesting = false;
        playerReady = false;
        timeOffset = 0;
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_player_float, this);
        playerView = findViewById(R.id.player_float_view);
        playerView.setListener(new AudioPlayerView.PlayerListener() {
            @Override
            public void next() {
                // Passes true so the user gets a toast when there is no next article.
                goToNextArticle(true);
            }

            @Override
            public void error() {
                // Mode 2 makes the InfoLoader callback swap the source with changeSource instead
                // of restarting playback.
                fetchMediaInfo(2);
            }

            @Override
            public void close() {
                FloatWindowManager.getInstance(context).dismiss();
                playerReady = false;
                // Posts an empty media id with the last playState after the window is dismissed.
                EventBus.getDefault().post(new AccountInfo("", playState));
            }

            @Override
            public void init() {
                playerReady = true;
                // Only PLAYSTATE_LIVE_SHIFT waits for init, because playWithCover calls open
                // instead of starting when the player is not ready. The other modes start through
                // startPlayback directly.
                if (playState == PLAYSTATE_LIVE_SHIFT) {
                    startPlayback();
                }
            }

            @Override
            public void noVideoUrl(String videoId) {
                // The check and the player calls run on the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // In on-demand list mode, an article without a video is skipped silently
                        // by passing false. Otherwise playback stops.
                        if (playState == PLAYSTATE_ON_DEMAND && listPosition > 0) {
                            goToNextArticle(false);
                        }else {
                            playerView.stop();
                        }
                    }
                });
            }
        });

        coverBitmap = ElementConfig.getInstance().getIcon();
    }

    public void playWithCover(String title, String videoId, Bitmap cover) {
        // A repeat request for the same video id while the view is visible in this mode is
        // ignored, so playback does not restart.
        if (playerView.getVisibility() == VISIBLE && playState == PLAYSTATE_LIVE_SHIFT
                && Objects.equals(this.videoId, videoId)) {
            return;
        }

        playerView.setListMode(false);
        playerView.setProgressEnabled(false);
        playerView.setShowing(true);
        this.title = title;
        this.videoId = videoId;
        playState = PLAYSTATE_LIVE_SHIFT;
        this.customCover = cover;
        // If the player is not ready yet, open leads to the init callback, which calls
        // startPlayback later.
        if (playerReady) {
            startPlayback();
        }else {
            playerView.open();
        }
    }

    public void playAudioUrl(String mediaId, String url, String title,
                             String backupUrl, long timeOffset, boolean useUrlAuth) {
        // The same guard as playWithCover, keyed on both mediaId and url.
        if (playerView.getVisibility() == VISIBLE && playState == PLAYSTATE_LIVE
                && Objects.equals(this.mediaId, mediaId)
                && Objects.equals(this.url, url)) {
            return;
        }
        playerView.setListMode(false);
        playerView.setProgressEnabled(true);
        playerView.setShowing(true);
        playState = PLAYSTATE_LIVE;
        this.url = url;
        this.timeOffset = timeOffset;
        this.title = title;
        this.backupUrl = backupUrl;
        subtitle = null;
        this.mediaId = mediaId;
        columnCode = null;
        this.useUrlAuth = useUrlAuth;
        // Mode 1 makes the InfoLoader callback build liveShiftUrl and then call startPlayback.
        // liveShiftUrl must exist before the PLAYSTATE_LIVE branch of startPlayback runs.
        fetchMediaInfo(1);
    }

    public final void startPlayback() {
        if (playState == PLAYSTATE_ON_DEMAND) {
            if (backupUrl == null) {
                // The backup variants take no cover bitmap, so coverBitmap is used only when there
                // is no backupUrl.
                playerView.playUrl(url, subtitle, title, coverBitmap, useUrlAuth, timeOffset);
            }else {
                playerView.playUrlWithBackup(url, subtitle, title, backupUrl, useUrlAuth, timeOffset);
            }
        } else if (playState == PLAYSTATE_LIVE){
            if (backupUrl == null) {
                // liveShiftUrl comes from prepareLiveShift, run in the InfoLoader success callback
                // before this is reached.
                playerView.playUrl(liveShiftUrl.getUrlAuth(), subtitle, title, coverBitmap,
                        useUrlAuth, timeOffset);
            }else {
                playerView.playUrlWithBackup(liveShiftUrl.getUrlAuth(), subtitle, title, backupUrl,
                        useUrlAuth, timeOffset);
            }
        } else {
            // A cover passed to playWithCover wins over the default icon.
            if (customCover == null) {
                playerView.playVideoId(title, videoId, coverBitmap);
            } else {
                playerView.playVideoId(title, videoId, customCover);
            }
        }
        EventBus.getDefault().post(new AccountInfo(mediaId, playState));
    }

    public final void fetchMediaInfo(int alternative) {
        // Stored in a field because the callback is created once and must read the mode of the
        // latest request.
        mediaInfoMode = alternative;
        if (infoLoader == null) {
            infoLoader = new InfoLoader(context, new InfoLoader.Callback() {
                @Override
                public void onSuccess(String url, String desc, String type, String time, String wrq) {
                    prepareLiveShift(url, desc);
                    if (mediaInfoMode == 1) {
                        startPlayback();
                    } else {
                        playerView.changeSource(liveShiftUrl.getUrlAuth(), desc, timeOffset);
                    }
                }

                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }
            });
        }

        infoLoader.load(mediaId);
    }

    public final void prepareLiveShift(String videoId, String desc) {
        // A window of one hour on each side of now, in seconds: at 1,000,000 it runs from 996,400
        // to 1,003,600.
        long currentTime = System.currentTimeMillis() / 1000;
        liveShiftUrl = new LiveShiftUrlUtil(url, currentTime - 3600, currentTime + 3600,
                videoId);
        liveShiftUrl.setTitle("");
        this.subtitle = desc;
    }

    public void pausePlayback() {
        playerView.pause();
    }

    public void resumePlayback() {
        playerView.resume();
    }

    public long getPlayTime() {
        return playerView.getPlayTime();
    }

    public AccountInfo getPlaying() {
        return new AccountInfo(mediaId, playState);
    }

    public final void fetchPlayUrl() {
        if (playUrlLoader == null) {
            playUrlLoader = new PlayUrlLoader(context, new PlayUrlLoader.PlayUrlCallback() {
                @Override
                public void onSuccess(PlayUrlLoader.Result result, String title, int length) {

                }

                @Override
                public void error(int code, String msg) {

                }
            });
        }

        // The page/limit argument is fixed at -1. The callbacks ignore the result.
        playUrlLoader.load(mediaId, columnCode, -1);
    }

    public final void loadArticles(boolean previous, boolean showEmpty) {
        // A second request while one is pending shows a wait toast and does nothing else.
        if (requesting) {
            ToastUtil.show("正在请求，请稍候");
            return;
        }
        requesting = true;
        loadPrevious = previous;
        loadShowEmpty = showEmpty;
        if (articleLoader == null) {
            articleLoader = new ArticleLoader(context, null, new CircleListCallback() {
                @Override
                public void onLoaded(List list) {
                    // An empty or null page toasts first/last only when showEmpty was requested.
                    if (list != null && list.size() != 0) {
                        if (loadPrevious) {
                            for (Object obj: list) {
                                Article item = (Article) obj;
                                if (item.getOrdertime() != null) {
                                    // Raises latestOrderTime to the largest non-null order time in
                                    // the new page, so the next previous-page request starts
                                    // beyond it.
                                    latestOrderTime = item.getOrdertime() > latestOrderTime ?
                                            item.getOrdertime(): latestOrderTime;
                                }
                            }
                            // Prepending shifts old indexes. Setting articleIndex to size minus 1
                            // selects the last new item, the one just before the old first item: a
                            // page of 5 gives index 4.
                            playlist.addAll(0, list);
                            articleIndex = list.size() - 1;
                            Article article = (Article) list.get(list.size() - 1);
                            playArticle(article.getId(), article.getDivcol(), article.getTitle(),
                                    article.getUrl(), article.getUrlType());
                        } else {
                            // Takes earliestOrderTime from the last article with a non-null order
                            // time, scanning back from the end. If all are null, it stays
                            // unchanged.
                            if (((Article)list.get(list.size()-1)).getOrdertime() == null) {
                                for (int i = list.size()-2; i >= 0; i--) {
                                    if (((Article)list.get(i)).getOrdertime() != null) {
                                        earliestOrderTime = ((Article)list.get(i)).getOrdertime();
                                        break;
                                    }
                                }
                            } else {
                                earliestOrderTime = ((Article)list.get(list.size()-1)).getOrdertime();
                            }
                            playlist.addAll(list);
                            // Reached only when articleIndex was at the last element, so plus 1
                            // lands on the first appended item: from index 2 in a list of 3, index
                            // 3 is list.get(0).
                            articleIndex += 1;
                            Article article = (Article) list.get(0);
                            playArticle(article.getId(), article.getDivcol(), article.getTitle(),
                                    article.getUrl(), article.getUrlType());
                        }
                    } else {
                        if (loadShowEmpty) {
                            ToastUtil.show(loadPrevious ? "已经是第一个了" : "已经是最后一个了");
                        }
                    }
                }

                @Override
                public void error(int code, String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void finish() {
                    requesting = false;
                }
            });
        }

        long orderTime = previous ? latestOrderTime : earliestOrderTime;
        // Requests pages of 5 articles.
        articleLoader.loadPage(orderTime, listPosition, previous, 5);
    }

    public final void goToNextArticle(boolean showEmpty) {
        // At the end of the playlist, or with none, it pages forward only in list mode. Otherwise
        // it toasts if showEmpty is set.
        if (playlist == null || articleIndex >= playlist.size() - 1) {
            if (listPosition > 0) {
                loadArticles(false, showEmpty);
            } else if (showEmpty) {
                ToastUtil.show("已经是最后一个了");
            }
            return;
        }
        // The pre-increment both advances and reads the next article.
        Article article = (Article) playlist.get(++articleIndex);
        playArticle(article.getId(), article.getDivcol(), article.getTitle(),
                article.getUrl(), article.getUrlType());
    }

    public void playVideo(String mediaId, String columnCode, String title, String url,
                          Integer urlType) {
        playerView.setListMode(false);
        playerView.setProgressEnabled(true);
        playerView.setShowing(true);
        // Resetting the list fields makes goToNextArticle and noVideoUrl stop at this single item
        // instead of paging.
        this.listPosition = -1;
        this.latestOrderTime = -1;
        this.earliestOrderTime = -1;
        playArticle(mediaId, columnCode, title, url, urlType);
    }

    public void playArticleList(String mediaId, String columnCode, String title,
                                String url, Integer position, Long orderTime, Integer urlType) {
        playerView.setListMode(true);
        playerView.setProgressEnabled(true);
        playerView.setShowing(true);
        // Both values are needed to seed list mode. The playlist restarts with one Article built
        // from the arguments, whose urlType is not stored. Otherwise the list fields reset to -1
        // and the old playlist is left in place.
        if (position != null && orderTime != null) {
            articleIndex = 0;
            listPosition = position;
            latestOrderTime = orderTime;
            earliestOrderTime = orderTime;
            playlist = new ArrayList();
            Article article = new Article();
            article.setId(mediaId);
            article.setDivcol(columnCode);
            article.setTitle(title);
            article.setUrl(url);
            article.setOrdertime(orderTime);
            playlist.add(article);
        } else {
            listPosition = -1;
            latestOrderTime = -1;
            earliestOrderTime = -1;
        }

        playArticle(mediaId, columnCode, title,url, urlType);
    }

    public void playArticle(String mediaId, String columnCode, String title,
                             String url, Integer urlType) {
        playState = PLAYSTATE_ON_DEMAND;
        this.url = url;
        this.title = title;
        this.mediaId = mediaId;
        this.columnCode = columnCode;
        // Clearing backupUrl and subtitle makes startPlayback use playUrl with coverBitmap.
        // useUrlAuth is true only for urlType 1, and a null urlType gives false.
        backupUrl = null;
        subtitle = null;
        useUrlAuth = urlType != null && urlType == 1;
        startPlayback();
        fetchPlayUrl();
    }

    public void stopPlayback() {
        playerView.stop();
    }

    public void releasePlayer() {
        playerView.release();
    }
}
