/*
 * Requests a page of articles through its own ListApi, built from the RetrofitProvider's Retrofit,
 * and reports back through ArticleListCallback. The active flag allows one request at a time: load
 * sets it, onFinish clears it, and setActive lets the caller set it directly. Code 200 goes to
 * onLoaded, while other codes and failures go to error. finish comes last, after active is
 * cleared.
 */
package app.feed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.ArtListParam;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import java.util.ArrayList;
import java.util.List;

import app.network.BaseObserver;
import app.network.RetrofitProvider;
import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Loads one page of a channel's articles (or of a page's articles, by pageid). The request runs
 * on the io scheduler, callbacks run on the main thread, and with an owner the subscription is tied
 * to its lifecycle. Page 1 is reported as a refresh.
 */
public class ArticleListLoader {
    public final Context context;
    public final LifecycleOwner owner;
    public final ArticleListCallback callback;
    /** A request is in flight; a load meanwhile is dropped. */
    public boolean active;

    /**
     * ListApi is created anew on each load; a null channelid or pageid makes Retrofit leave that
     * query parameter out.
     */
    public interface ListApi {
        @GET("cms/app/article/list")
        Observable<Result<PageItem<Article>>> getArticles(@Query("channelid") Integer channelId, @Query("pageid") Integer pageId,
                                                          @Query("page") int page, @Query("size") int size);
    }

    public interface ArticleListCallback {
        void onLoaded(List<Article> articles, boolean refresh);

        void error(int code, String msg);

        void finish();
    }

    public ArticleListLoader(Context context, LifecycleOwner owner, ArticleListCallback callback) {
        this.context = context;
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * Fills in only page, size and channelid, so the pageid sent is whatever ArtListParam holds by
     * default.
     */
    public void load(int page, int size, int channelId) {
        ArtListParam param = new ArtListParam();
        param.setPage(page);
        param.setSize(size);
        param.setChannelid(channelId);
        load(param);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void load(ArtListParam param) {
        // A load made while another runs is dropped with no callback at all, so no finish will
        // come for it.
        if (active) {
            return;
        }
        active = true;
        // Pages 0 and 1, and any negative page, count as a refresh; page 2 is reported as a
        // further page.
        final boolean refresh = param.getPage() <= 1;
        Observable<Result<PageItem<Article>>> request = RetrofitProvider.getInstance(context).getRetrofit().create(ListApi.class)
                .getArticles(param.getChannelid(), param.getPageid(), param.getPage(), param.getSize())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        BaseObserver observer = new BaseObserver(context) {
            @Override
            public void onSuccess(Object data) {
                Result<PageItem<Article>> result = (Result<PageItem<Article>>) data;
                // Only code 200 counts as success; a 200 with no data or no records still calls
                // onLoaded, with an empty list, so the callback never gets null.
                if (result.getCode() == 200) {
                    List<Article> articles = result.getData() == null || result.getData().getRecords() == null
                            ? new ArrayList<>() : result.getData().getRecords();
                    callback.onLoaded(articles, refresh);
                } else {
                    callback.error(result.getCode(), result.getMsg());
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // -1 marks a failure reported by BaseObserver, which has no server code; server
                // errors pass on their own code.
                callback.error(-1, errorMsg);
            }

            @Override
            public void onFinish() {
                // Clearing active before finish lets the finish callback start the next load
                // straight away.
                active = false;
                callback.finish();
            }
        };
        if (owner != null) {
            // With an owner, AutoDispose ends the subscription at the lifecycle event matching the
            // one it was subscribed in, so results stop reaching a screen that has gone.
            request.to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner))).subscribe(observer);
        } else {
            // Without an owner, the request runs to its end even if the caller goes away.
            request.subscribe(observer);
        }
    }
}
