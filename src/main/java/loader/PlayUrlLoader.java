/*
 * Requests the play URL of one media item for a column and position, and hands the parsed Result
 * with its title and length to a PlayUrlCallback. The request runs on the IO scheduler and replies
 * on the main thread, with no lifecycle binding. The anonymous BaseObserver sends a 200 reply that
 * has data to onSuccess and everything else to error.
 */
package loader;

import android.content.Context;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 资讯音频的播放地址、标题与时长（秒）。
 */
public class PlayUrlLoader {

    public final Context context;
    public final PlayUrlCallback callback;

    public PlayUrlLoader(Context context, PlayUrlCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public interface PlayUrlCallback {
        void onSuccess(Result result, String title, int length);

        void error(int code, String msg);
    }

    /**
     * The fields have no setters, so only reflective deserialization fills them. This nested
     * Result shadows the envelope class of the same simple name, which is why the envelope is
     * written fully qualified in PlayUrlApi and in the observer.
     */
    public static class Result {
        private String url;
        private String title;
        private int length;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public int getLength() {
            return length;
        }
    }

    public interface PlayUrlApi {
        @GET("media/app/playurl")
        Observable<com.selveno.bdconnector.entity.Result<Result>> getPlayUrl(@Query("id") String id, @Query("divcol") String columnCode, @Query("position") int position);
    }

    public void load(String mediaId, String columnCode, int position) {
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(PlayUrlApi.class)
                .getPlayUrl(mediaId, columnCode, position)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(String message) {
                        callback.error(-1, message);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        com.selveno.bdconnector.entity.Result<Result> result = (com.selveno.bdconnector.entity.Result<Result>) data;
                        if (result.getCode() == 200 && result.getData() != null) {
                            // Title and length are read from the same object passed first, so they
                            // always agree with it.
                            callback.onSuccess(result.getData(), result.getData().getTitle(), result.getData().getLength());
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }
                });
    }
}
