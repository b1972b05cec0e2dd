/*
 * Keeps the article module's settings as public mutable fields on a lazily created shared
 * instance, and through initialize plugs the module into shared registries. initialize stores the
 * logo and starts an asynchronous fetch whose result later lands in channels. It then registers,
 * in order, fragment factories and tab types with ChatManager, element view builders and an event
 * binder with ElementRegistry, and navigation callbacks with StatisticsTracker. Each view builder
 * reads its Element's JSON config and returns null when the config cannot be parsed or lacks what
 * the view needs. registerFragments reads extendedTabs while it runs, so that flag must be set
 * before initialize to count.
 */
package com.selveno.bdarticles;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import core.ChatManager;
import registry.ElementRegistry;

import app.navigation.StatisticsTracker;

import config.AppConfig;

import com.selveno.bdarticles.activity.ArticleListActivity;
import com.selveno.bdarticles.activity.DigitalVideoActivity;
import com.selveno.bdarticles.activity.TimeLinePageActivity;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ContentItem;
import com.selveno.bdarticles.entity.ScrollNotice;
import com.selveno.bdarticles.fragment.AlbumFragment;
import com.selveno.bdarticles.fragment.AnchorShowFragment;
import com.selveno.bdarticles.fragment.ArticleFragment;
import com.selveno.bdarticles.fragment.ArticleSearchFragment;
import com.selveno.bdarticles.fragment.ChannelListFragment;
import com.selveno.bdarticles.fragment.ChannelOrderFragment;
import com.selveno.bdarticles.fragment.CityFragment;
import com.selveno.bdarticles.fragment.DIYPageFragment;
import com.selveno.bdarticles.fragment.DIYSingleFragment;
import com.selveno.bdarticles.fragment.DTIYNoChanneFragment;
import com.selveno.bdarticles.fragment.DigitalLnFragment;
import com.selveno.bdarticles.fragment.MediaAllFragment;
import com.selveno.bdarticles.fragment.MediaListFragment;
import com.selveno.bdarticles.fragment.ProgramFragment;
import com.selveno.bdarticles.fragment.ShortVideoFragment;
import com.selveno.bdarticles.fragment.SubjectFragment;
import com.selveno.bdarticles.fragment.TimeLineFragment;
import com.selveno.bdarticles.fragment.VideoFragment;
import com.selveno.bdarticles.view.HorizontalVideoView;
import com.selveno.bdarticles.view.ListCommendView2;
import com.selveno.bdarticles.view.MediaAreaCommendView;
import com.selveno.bdarticles.view.ScrolNoticeView;
import com.selveno.bdarticles.view.ScrollCommendView;
import com.selveno.bdarticles.view.SquareCommendView;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdbase.fragment.BlankFragment;
import com.selveno.bdintegral.data.IntegralConfigFetcher;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import event.ScribeSuccessEvent;

import json.JsonHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleSdkConfig {
    public int sourceType = 0;

    public boolean autoRefresh = false;
    public int layoutStyle = 2;
    public String articlePath = "/NRpaisss/NRpl.html";

    public int noticeType = 0;
    public String detailPath = "/rmt-new/pages/article-szln.html";

    public boolean cacheEnabled = false;

    public boolean loggedIn = false;

    public boolean extendedTabs = false;

    public boolean searchEnabled = true;

    public boolean offlineMode = false;

    public boolean commentEnabled = false;

    public Uri uri;

    public Bitmap logo;
    public Bitmap background;

    public String startDate = "2021-01-01";

    /**
     * A raw list filled asynchronously by the fetch in initialize. It is null until onLoaded runs
     * and is left untouched when the fetch fails.
     */
    public List channels;

    /**
     * Writes to the instance passed in. The fetch callback passes the instance initialize ran on,
     * which need not be the one getInstance returns.
     */
    public static void setChannels(ArticleSdkConfig config, List channels) {
        config.channels = channels;
    }

    public int unreadCount = 0;

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * volatile lets the double-checked locking in getInstance publish the object fully built, so
     * another thread cannot see a non-null reference to a half-constructed instance.
     */
    public static volatile ArticleSdkConfig instance;

    /**
     * The public constructor allows instances besides the shared one, and registrations made in
     * initialize capture whichever instance they ran on.
     */
    public ArticleSdkConfig() {

    }

    /**
     * The outer check skips locking once the instance exists. The inner check, made under the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static ArticleSdkConfig getInstance() {
        if (instance == null) {
            synchronized (ArticleSdkConfig.class) {
                if (instance == null) {
                    instance = new ArticleSdkConfig();
                }
            }
        }
        return instance;
    }

    public int getLayoutStyle() {
        return layoutStyle;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public Bitmap getBackground() {
        return background;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getArticlePath() {
        return articlePath;
    }

    public String getDetailPath() {
        return detailPath;
    }

    public Uri getUri() {
        return uri;
    }

    public Bitmap getLogo() {
        return logo;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * The WeChat app id that shares go out with, AppConfig's.
     */
    public String getShareAppId() {
        return AppConfig.getInstance().getShareAppId();
    }

    /**
     * The fetch starts first, but the three registrations below do not wait for it, so channels
     * may still be null when fragments and views are first built.
     */
    public void initialize(Bitmap logo, Context context){
        this.logo = logo;
        new IntegralConfigFetcher(context).fetch(8,new IntegralConfigFetcher.IntegralCallback() {
            // A failed fetch is ignored and channels keeps its previous value.
            @Override
            public void onFailure() {

            }

            @Override
            public void onLoaded(List list) {
                setChannels(ArticleSdkConfig.this,list);
            }
        });
        registerFragments();
        registerElementViews();
        registerActivityRoutes();
    }

    /**
     * Installs one provider that builds element views from their JSON config, plus a binder that
     * forwards subscription results to media views. Every builder may return null, and callers
     * must handle that.
     */
    public final void registerElementViews() {
        ElementRegistry.getInstance().setViewProvider(new ElementRegistry.ElementViewProvider() {
            @Override
            public View createHorizontalVideoView(Element e, final Activity activity, final View root) {
                final String config = e.getConfig();

                ContentItem contentItem = new ContentItem();
                try {
                    // ratio sets the style and also decides where the channel id comes from: 1
                    // reads subject_id, 2 uses the fixed -2, and anything else reads channel_id.
                    // show_title is read unconditionally, so a config without it throws and yields
                    // null. For example, {"ratio":1,"subject_id":7,"show_title":1} gives channel 7
                    // with the title shown.
                    JSONObject jb = new JSONObject(config);
                    if (jb.has("ratio")) {
                        contentItem.setStyle(jb.getInt("ratio"));
                    }
                    if (contentItem.getStyle() == 1) {
                        contentItem.setChannelId(jb.getInt("subject_id"));
                    } else if (contentItem.getStyle() == 2) {
                        contentItem.setChannelId(-2);
                    } else {
                        contentItem.setChannelId(jb.getInt("channel_id"));
                    }
                    contentItem.setShowTitle(jb.getInt("show_title") == 1);
                    contentItem.setTitle(e.getTitle());
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    return null;
                }
                HorizontalVideoView horizontalVideoView = new HorizontalVideoView(activity);
                horizontalVideoView.bind(contentItem, root);
                horizontalVideoView.loadData();
                return horizontalVideoView;
            }

            @Override
            public View createCommendView(Element e, final Activity activity, final View root) {
                try {
                    // Every key here is optional, and an absent key leaves ContentItem's initial
                    // value in place.
                    JSONObject jb = new JSONObject(e.getConfig());
                    final ContentItem contentItem = new ContentItem();
                    contentItem.setTitle(e.getTitle());
                    if (jb.has("channel_id")) {
                        contentItem.setChannelId(jb.getInt("channel_id"));
                    }
                    if (jb.has("random_grab")) {
                        contentItem.setRandomGrab(jb.getInt("random_grab") == 1);
                    }
                    if (jb.has("show_more")) {
                        contentItem.setShowMore(jb.getInt("show_more") == 1);
                    }
                    if (jb.has("show_title")) {
                        contentItem.setShowTitle(jb.getInt("show_title") == 1);
                    }
                    if (jb.has("style")) {
                        contentItem.setStyle(jb.getInt("style"));
                    }
                    if (jb.has("count")) {
                        contentItem.setCount(jb.getInt("count"));
                    }
                    // A channel id of zero or less after parsing gives no view.
                    if (contentItem.getChannelId() <= 0) {
                        return null;
                    }
                    // style picks the widget: 1 and 4 give ListCommendView2, 0 gives
                    // SquareCommendView, and 2 and 3 give ScrollCommendView. Any other style falls
                    // through to the final null, just as a parse error does.
                    int style = contentItem.getStyle();
                    if (style == 1 || style == 4) {
                        final ListCommendView2 listCommendView = new ListCommendView2(activity, e.isDark());
                        if (style == 1) {
                            listCommendView.bind(contentItem, root);
                        } else {
                            // For style 4, post defers the bind to a later main-thread pass, after
                            // the caller has received the view, while style 1 binds at once.
                            listCommendView.post(new Runnable() {
                                @Override
                                public void run() {
                                    listCommendView.bind(contentItem, root);
                                }
                            });
                        }
                        return listCommendView;
                    } else if (style == 0) {
                        SquareCommendView squareCommendView = new SquareCommendView(activity);
                        squareCommendView.setContent(contentItem, root,e.isDark());
                        squareCommendView.loadArticles();
                        return squareCommendView;
                    } else if (style == 2 || style == 3) {
                        final ScrollCommendView scrollCommendView = new ScrollCommendView(activity);
                        scrollCommendView.bind(contentItem, style,e.isDark());
                        return scrollCommendView;
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            public View createNoticeView(Element e, Activity activity, View root) {
                ScrollNotice scrollNotice = new ScrollNotice();
                String config = e.getConfig();
                try {
                    // A notice view is built even with no keys present, using ScrollNotice's
                    // initial values; only a malformed config returns null. picWidth is stored
                    // through setPicWith.
                    JSONObject jb = new JSONObject(config);
                    if (jb.has("total_count")) {
                        scrollNotice.setTotal_count(jb.getInt("total_count"));
                    }
                    if (jb.has("show_count")) {
                        scrollNotice.setShow_count(jb.getInt("show_count"));
                    }
                    if (jb.has("channel_id")) {
                        scrollNotice.setChannel_id(jb.getInt("channel_id"));
                    }
                    if (jb.has("pic")) {
                        scrollNotice.setPic(jb.getString("pic"));
                    }
                    if (jb.has("channels")) {
                        scrollNotice.setChannels(jb.getString("channels"));
                    }
                    if (jb.has("type")) {
                        scrollNotice.setType(jb.getInt("type"));
                    }
                    if (jb.has("picWidth")) {
                        scrollNotice.setPicWith(jb.getInt("picWidth"));
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    return null;
                }
                ScrolNoticeView scrollCommendView = new ScrolNoticeView(activity);
                scrollCommendView.bind(scrollNotice, root);
                scrollCommendView.loadData();
                return scrollCommendView;
            }

            @Override
            public View createMediaView(Element element, Activity activity) {
                // An empty or null config returns null before any parsing.
                if (TextUtils.isEmpty(element.getConfig())) {
                    return null;
                }
                List<String> media = null;
                try {
                    JSONObject config = new JSONObject(element.getConfig());
                    if (config.has("media")) {
                        // The media value is read as a string and parsed by Gson as a JSON array
                        // of strings, so "[\"a\",\"b\"]" gives two entries. A parse failure is
                        // only logged and leaves media null.
                        String media_str = config.getString("media");
                        media = (List<String>) JsonHelper.getInstance().getGson().fromJson(media_str, new TypeToken<List<String>>() {
                        }.getType());
                    }
                } catch (JSONException | JsonParseException e) {
                    e.printStackTrace();
                }
                // The list only decides whether a view is made. The view itself gets the whole
                // element, with mode 1 here and mode 2 for regions.
                if (media != null && !media.isEmpty()) {
                    MediaAreaCommendView mediaAreaCommendView = new MediaAreaCommendView(activity, 1, element);
                    mediaAreaCommendView.loadData();
                    return mediaAreaCommendView;
                } else {
                    return null;
                }
            }

            // Mirrors createMediaView, but reads the region key and builds the same view class in
            // mode 2.
            @Override
            public View createRegionView(Element e, Activity activity) {
                if (TextUtils.isEmpty(e.getConfig())) {
                    return null;
                }
                List<String> region = null;
                try {
                    JSONObject config = new JSONObject(e.getConfig());
                    if (config.has("region")) {
                        String media_str = config.getString("region");
                        region = (List<String>) JsonHelper.getInstance().getGson().fromJson(media_str, new TypeToken<List<String>>() {
                        }.getType());
                    }
                } catch (JSONException | JsonParseException ex) {
                    ex.printStackTrace();
                }
                if (region != null && !region.isEmpty()) {
                    MediaAreaCommendView mediaAreaCommendView = new MediaAreaCommendView(activity, 2, e);
                    mediaAreaCommendView.loadData();
                    return mediaAreaCommendView;
                } else {
                    return null;
                }
            }
        });
        // Only a ScribeSuccessEvent that reaches a MediaAreaCommendView whose element type is 10
        // changes anything; every other event and view pair is ignored.
        ElementRegistry.getInstance().registerBinder(new ElementRegistry.ElementBinder() {
            @Override
            public void bind(Object event, View subscribeView) {
                if (event instanceof ScribeSuccessEvent) {
                    if (subscribeView instanceof MediaAreaCommendView) {
                        MediaAreaCommendView view = (MediaAreaCommendView) subscribeView;
                        if (view.getElementType() == 10) {
                            ScribeSuccessEvent successEvent = (ScribeSuccessEvent) event;
                            view.updateSubscribe(successEvent.getMediaId(), successEvent.getStatus());
                        }
                    }
                }
            }
        });
    }

    /**
     * Registers one factory that maps ChatManager's fragment requests to this module's fragments,
     * then declares the handled tab types. createFragment and createSpecialFragment reuse
     * ArticleFragment and ShortVideoFragment, and createCustomFragment returns null.
     */
    public final void registerFragments() {
        ChatManager.getInstance().registerFragmentFactory(new ChatManager.FragmentFactory() {
            @Override
            public BaseFragment createDigitalLnFragment(Bundle bundle) {
                BaseFragment baseFragment = DigitalLnFragment.newInstance(bundle);
                return baseFragment;
            }

            @Override
            public BaseFragment createArticleFragment(Bundle bundle) {
                BaseFragment baseFragment = ArticleFragment.newInstance(bundle);
                return baseFragment;
            }

            @Override
            public BaseFragment createVideoFragment(Bundle bundle) {
                BaseFragment baseFragment = VideoFragment.newInstance(bundle);
                return baseFragment;
            }

            @Override
            public BaseFragment createSubjectFragment(Bundle bundle) {
                BaseFragment baseFragment = SubjectFragment.newInstance(bundle);
                return baseFragment;
            }

            @Override
            public BaseFragment createShortVideoFragment(Bundle bundle) {
                BaseFragment baseFragment = ShortVideoFragment.newInstance(bundle);
                return baseFragment;
            }

            @Override
            public BaseFragment createFragment(Bundle bundle) {
                return ArticleFragment.newInstance(bundle);
            }

            @Override
            public BaseFragment createSpecialFragment(Bundle bundle) {
                return ShortVideoFragment.newInstance(bundle);
            }

            @Override
            public BaseFragment createChannelListFragment(Bundle bundle) {
                BaseFragment baseFragment = ChannelListFragment.newInstance(bundle);
                return baseFragment;
            }

            @Override
            public BaseFragment createProgramFragment(Bundle bundle) {
                BaseFragment baseFragment = ProgramFragment.newInstance(bundle);
                return baseFragment;
            }

            @Override
            public BaseFragment createSearchFragment(String keyword) {
                BaseFragment baseFragment = ArticleSearchFragment.newInstance(keyword);
                return baseFragment;
            }

            @Override
            public BaseFragment createAlbumFragment(Bundle bundle) {
                BaseFragment baseFragment = AlbumFragment.newInstance(bundle);
                return baseFragment;
            }

            @Override
            public BaseFragment createMediaAllFragment(Bundle bundle) {
                BaseFragment baseFragment = MediaAllFragment.newInstance(bundle);
                return baseFragment;
            }

            @Override
            public BaseFragment createMediaListFragment(Bundle bundle) {
                BaseFragment baseFragment = MediaListFragment.newInstance(bundle);
                return baseFragment;
            }

            @Override
            public BaseFragment createChannelOrderFragment(Bundle bundle) {
                BaseFragment baseFragment = ChannelOrderFragment.newInstance(bundle);
                return baseFragment;
            }

            @Override
            public BaseFragment createCityFragment(Bundle bundle) {
                BaseFragment baseFragment = CityFragment.newInstance(bundle);
                return baseFragment;
            }

            @Override
            public BaseFragment createCustomFragment(Bundle bundle) {
                return null;
            }

            @Override
            public BaseFragment createAnchorShowFragment(Bundle bundle) {
                BaseFragment baseFragment = AnchorShowFragment.newInstance(bundle);
                return baseFragment;
            }

            @Override
            public BaseFragment createTimeLineFragment(Bundle bundle) {
                BaseFragment baseFragment = TimeLineFragment.newInstanceFromBundle(bundle);
                return baseFragment;
            }

            @Override
            public BaseFragment createDiyFragment(Bundle bundle) {
                // A null config, an empty array, or one entry whose channelid is "" gives
                // DTIYNoChanneFragment. Any other single entry gives DIYSingleFragment. Two or
                // more entries, or any exception, give DIYPageFragment: [{}] throws on the missing
                // key and lands there. Each fragment gets the whole bundle as arguments, and the
                // bundle must be non-null.
                String config = bundle.getString("config");
                if (config != null) {
                    try {
                        JSONArray array = new JSONArray(config);
                        if (array.length() == 0 || (array.length() == 1 && "".equals(array.getJSONObject(0).getString("channelid")))) {
                            DTIYNoChanneFragment dtiyNoChanneFragment = new DTIYNoChanneFragment();
                            dtiyNoChanneFragment.setArguments(bundle);
                            return dtiyNoChanneFragment;
                        } else if (array.length() == 1) {
                            DIYSingleFragment fragment = new DIYSingleFragment();
                            fragment.setArguments(bundle);
                            return fragment;
                        }
                    } catch (Exception e) {

                    }
                    DIYPageFragment fragment = new DIYPageFragment();
                    fragment.setArguments(bundle);
                    return fragment;
                } else {
                    DTIYNoChanneFragment dtiyNoChanneFragment = new DTIYNoChanneFragment();
                    dtiyNoChanneFragment.setArguments(bundle);
                    return dtiyNoChanneFragment;
                }
            }

            @Override
            public BaseFragment createBlankFragment(Bundle bundle) {
                return new BlankFragment();
            }
        });
        // The two lists differ only by 15, which is registered only when extendedTabs is true at
        // the moment this runs.
        if (isExtendedTabs()) {
            ChatManager.getInstance().registerTypes(
                    0,
                    1,
                    4,
                    5,
                    6,
                    7,
                    8,
                    9,
                    10,
                    12,
                    15,
                    16,
                    17,
                    18,
                    20
            );
        } else {
            ChatManager.getInstance().registerTypes(
                    0,
                    1,
                    4,
                    5,
                    6,
                    7,
                    8,
                    9,
                    10,
                    12,
                    16,
                    17,
                    18,
                    20
            );
        }
    }

    /**
     * Connects StatisticsTracker navigation callbacks to this module's screens. onDetailPage and
     * onNotice are empty, so those requests open nothing.
     */
    public final void registerActivityRoutes() {
        StatisticsTracker.getInstance().setListener(new StatisticsTracker.StatisticsListener() {
            @Override
            public void onChannel(int channelId, Context context) {
                ArticleListActivity.launch(context, channelId);
            }

            @Override
            public void onAlbum(Integer albumId, Context context) {
                // albumId is unboxed for openAlbum's int parameter, so a null id throws
                // NullPointerException.
                ArticleRouter.openAlbum(albumId, context);
            }

            @Override
            public void onPageSzln(int position, Context context) {
                DigitalVideoActivity.start(context,position);
            }

            @Override
            public void onPageSzlnGg(int type, Context context) {
                DigitalVideoActivity.startWithType(context, type,1);
            }

            @Override
            public void onShare(Context context, int region, String url) {
                TimeLinePageActivity.launch(context,region,url);
            }

            @Override
            public void onArticle(String id, String divcol, int type, String url, int channelId, Context context) {
                // Builds an Article holding only id, divcol, type, url and channel id, then routes
                // it by type. For example, type 3 with an http url opens ArticleActivity, and type
                // 1 rebuilds its html from id and divcol.
                Article article = new Article();
                article.setId(id);
                article.setDivcol(divcol);
                article.setType(type);
                article.setUrl(url);
                article.setChannelid(channelId);
                ArticleRouter.openArticle(article,context);
            }

            @Override
            public void onDetailPage(Context context, int entityId, int type) {

            }

            @Override
            public void onNotice(Context context, int entityId, String name, String url) {

            }

            @Override
            public void onSubject(int subject_id, Context context) {
                ArticleRouter.openSubject(subject_id,context);
            }
        });
    }

    // ========== Flag accessors ==========
    public boolean isLoggedIn() { return loggedIn; }
    public boolean isAutoRefresh() { return autoRefresh; }
    public boolean isSearchEnabled() { return searchEnabled; }
    /**
     * Read by registerFragments. No setter exists, so callers set the public field before
     * initialize.
     */
    public boolean isExtendedTabs() { return extendedTabs; }
    public boolean isOfflineMode() { return offlineMode; }
    public boolean isCommentEnabled() { return commentEnabled; }

    public void setLayoutStyle(int layoutStyle) { this.layoutStyle = layoutStyle; }
    public void setLoggedIn(boolean loggedIn) { this.loggedIn = loggedIn; }
    public void setCommentEnabled(boolean commentEnabled) { this.commentEnabled = commentEnabled; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
}
