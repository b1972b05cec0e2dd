/*
 * Loads the home feed, converts each raw item into an Article or an ElementWithView, and fills
 * banner elements by a second request before handing the list to a HomeFeedListener. The feed
 * handler stores the converted list in items. For each element whose elementid is 1, it raises
 * pendingCount and calls loadBanners. Each banner branch lowers pendingCount once, and whichever
 * path brings it to 0 calls onLoaded. The feed and banner observers share items, hasMore and
 * pendingCount, and run on the main thread. Each observer's onFinish sends finish only when
 * pendingCount is 0.
 */
package app.feed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.BannerApi;
import app.api.FeedApi;
import app.network.BaseObserver;
import app.network.RetrofitProvider;
import autodispose2.AutoDispose;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ElementWithView;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.entity.Result;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFeedPresenter {
    public final HomeFeedListener listener;
    public final Context context;
    public final LifecycleOwner owner;
    /**
     * Copied from loadFeed's argument and given back unchanged to onLoaded. It is not read from
     * the reply.
     */
    public boolean hasMore;
    /**
     * Replaced on each successful feed reply. Banner replies fill elements inside this same list
     * through setData, so onLoaded sees their data.
     */
    public List items;
    // number of banner requests still running, plus one while the feed's items are converted
    public int pendingCount = 0;

    public HomeFeedPresenter(Context context,LifecycleOwner owner, HomeFeedListener listener) {
        this.context = context;
        this.listener = listener;
        this.owner=owner;
    }

    public void loadFeed(long startTime,int page,boolean hasMore,int size){
        this.hasMore=hasMore;
        FeedApi feedApi = RetrofitProvider.getInstance(context).getRetrofit().create(FeedApi.class);

        feedApi.getHomeFeed(startTime,page,hasMore,size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                        // While banner requests are still pending, this skips finish. The banner
                        // observer whose onFinish sees pendingCount 0 sends it instead.
                        if (pendingCount == 0) {
                            if (listener!=null) listener.finish();
                        }
                    }
                    @Override
                    public void onSuccess(Object data) {

                        handleResult((Result) data);
                    }

                    public void handleResult(Result result) {

                        if (result.getCode()==200){

                            items = (List) result .getData();

                            // Null data becomes an empty list, so an empty feed still reaches
                            // onLoaded with a non-null list.
                            if (items==null)items=new ArrayList();
                            // Held while the loop converts the items, so no banner branch delivers
                            // the feed before every item is converted.
                            pendingCount++;
                            if (items.size()>0) {
                                for (int i = 0; i < items.size(); i++) {
                                    Object item = items.get(i);

                                    // Each item is written back to JSON and parsed into a typed
                                    // class. Any item whose JSON text contains elementid anywhere,
                                    // as a key or inside a value, is parsed as an Element. Every
                                    // other item is parsed as an Article.
                                    Gson gson = new GsonBuilder().disableHtmlEscaping().create();

                                    String json = gson.toJson(item);
                                    if (json.contains("elementid")) {

                                        Element element = gson.fromJson(json, Element.class);
                                        ElementWithView elementWithView=new ElementWithView(element);

                                        item = elementWithView;

                                        // Only elementid 1 starts a banner request. Other elements
                                        // are wrapped but need no second request.
                                        if (element.getElementid()==1){
                                            pendingCount++;
                                            loadBanners(elementWithView);
                                        }
                                    } else item = gson.fromJson(json, Article.class);

                                    items.set(i, item);
                                }
                            }

                            // Releases the loop's hold. Example: two banner elements, one with
                            // blank banner_ids: 0→1 (hold)→2→1 (blank, returns at once)→2→1 here.
                            // onLoaded then waits for the remaining banner reply. With no banner
                            // elements the count goes 1→0 and onLoaded runs here.
                            pendingCount--;
                            if (pendingCount==0){
                                if (listener!=null) listener.onLoaded(items,hasMore);
                            }
                        }else {
                            if (listener!=null)listener.error(result.getCode(), result.getMsg());
                        }
                    }

                });
    }


    /**
     * Lowers pendingCount on a blank id list, on a config parse error, in handleResult of the
     * banner reply, or when the banner request fails. Called only inside the feed's conversion
     * loop, whose hold keeps pendingCount above 0 until the loop ends.
     */
    public final void loadBanners(Element element){
        String ids,region=null;
        try {
            // The element's config is parsed as JSON. A missing banner_ids key throws
            // JSONException, which is handled below by lowering the count.
            JSONObject config=new JSONObject(element.getConfig());
            ids =config.getString("banner_ids");
            // region stays null when the config lacks it and is then passed to getBanners as null.
            if (config.has("region")){
                region =config.getString("region");
            }
            // A blank banner_ids skips the request.
            if ("".equals(ids.trim())) {
                pendingCount--;
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            pendingCount--;
            return;
        }
        BannerApi bannerApi=RetrofitProvider.getInstance(context).getRetrofit().create(BannerApi.class);
        bannerApi.getBanners(ids, region)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver(context) {

                    @Override
                    public void onFinish() {
                        // With several banner requests in flight, only the observer that finishes
                        // once the count has reached 0 sends finish.
                        if (pendingCount == 0) {
                            if (listener!=null) listener.finish();
                        }
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result) data);
                    }
                    public void handleResult(Result result){
                        if (result.getCode()==200){
                            List banners= (List) result .getData();
                            // A non-200 or empty banner reply leaves the element's data as it was,
                            // but still lowers pendingCount so the feed is delivered.
                            if (banners.size()>0)element.setData(banners);
                        }
                        pendingCount--;
                        if (pendingCount == 0) {
                            if (listener!=null) listener.onLoaded(items,hasMore);
                        }
                    }

                    // A banner request that fails on the way holds back the feed no more than a
                    // failed reply does.
                    @Override
                    public void onError(Throwable e) {
                        pendingCount--;
                        if (pendingCount == 0) {
                            if (listener!=null) listener.onLoaded(items,hasMore);
                        }
                        // The count is lowered before super.onError, so the feed can be delivered
                        // while the base observer still runs its own error handling.
                        super.onError(e);
                    }
                });
    }

    public interface HomeFeedListener{

        void onLoaded(List items,boolean hasMore);

        void finish();

        void error(int code, String msg);
    }
}
