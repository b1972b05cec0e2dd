/*
 * Loads timeline lists through FeedApi in two ways and reports both to one TimeLineListener.
 * loadPage requests a user's timeline page and returns the list, with the caller's index, through
 * onPage, and never calls finish. loadTimeLine sends a TimeLimeParam, returns the list through
 * onLoaded, then calls finish when its observer's onFinish runs. loadChannel fills a TimeLimeParam
 * for one channel and delegates to loadTimeLine. Both requests run on the io scheduler, report on
 * the main thread and are disposed with the owner's lifecycle.
 */
package app.feed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.FeedApi;
import app.network.BaseObserver;
import app.network.RetrofitProvider;
import autodispose2.AutoDispose;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.selveno.bdarticles.entity.TimeLimeParam;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

public class TimeLinePresenter {
    public final TimeLineListener listener;
    public final Context context;
    public final LifecycleOwner owner;

    public TimeLinePresenter(Context context,LifecycleOwner owner, TimeLineListener listener) {
        this.context = context;
        this.listener = listener;
        this.owner=owner;
    }

    /**
     * index is never sent to the server. The observer captures it and returns it with the page, so
     * loadPage(..., 4) answers with onPage(list, 4).
     */
    public void loadPage(int page,String userid,int size,int uid,String type,int index){
        FeedApi feedApi = RetrofitProvider.getInstance(context).getRetrofit().create(FeedApi.class);

    feedApi.getUserTimeline(page,userid,size,uid,type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider.from(owner)))
            .subscribe(new BaseObserver(context) {
                @Override
                public void onSuccess(Object data) {
                    handleResult((Result) data);
                }

                // Left empty, so loadPage never calls listener.finish. Only loadTimeLine does.
                @Override
                public void onFinish() {

                }

                public void handleResult(Result result) {

                    if (result.getCode()==200){
                        if (listener!=null) listener.onPage((List) result .getData(),index);
                    }else {
                        // Both load paths report failures through the same error(code, msg), which
                        // carries no index or request type. The caller cannot tell from it which
                        // load failed.
                        if (listener!=null)listener.error(result.getCode(), result.getMsg());
                    }
                }
            });
    }

    /**
     * artSize is always 3 for channel loads. A caller needing another value can build a
     * TimeLimeParam and call loadTimeLine.
     */
    public void loadChannel(int id,int page,int size){
        // Only channel, page, size and artSize are set. Every other field keeps its TimeLimeParam
        // default.
        TimeLimeParam timeLimeParam=new TimeLimeParam();
        timeLimeParam.setChannel(id);

        timeLimeParam.setPage(page);
        timeLimeParam.setSize(size);
        timeLimeParam.setArtSize(3);

        loadTimeLine(timeLimeParam);
    }

    public void loadTimeLine(TimeLimeParam param){
        FeedApi feedApi = RetrofitProvider.getInstance(context)
                .getRetrofit()
                .create(FeedApi.class);
        feedApi.getTimeline(param)
                .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new BaseObserver(context) {
            @Override
            public void onFinish() {
                // Runs whenever this observer finishes, after onLoaded on success or after error
                // on a non-200 reply.
                if (listener!=null)listener.finish();

            }

            @Override
            public void onSuccess(Object data) {
                handleResult((Result) data);
            }

            public void handleResult(Result result) {
                if (result.getCode()==200){
                    if (listener!=null) listener.onLoaded((List) result .getData());
                }else {
                    if (listener!=null)listener.error(result.getCode(), result.getMsg());
                }
            }

        });
    }


    public interface TimeLineListener{

        void onLoaded(List items);

        void error(int code, String msg);

        void finish();

        void onPage(List items, int index);
    }
}
