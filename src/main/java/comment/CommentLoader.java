/*
 * Two independent loaders share one class, and the constructor chooses which one an instance is.
 * The paging constructor sets pageCallback for loadComments and loadReplies. These run through
 * CircleRequest, and PageHooks unwraps the page records. The lifecycle constructor sets owner and
 * callback for load, which calls the live comments endpoint through RequestHelper and hands over
 * the raw list. Each mode leaves the other's fields null, so a method must only be called on an
 * instance built for its mode.
 */
package comment;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitProvider;
import app.request.RequestHelper;

import callback.CircleListCallback;

import circle.CircleRequest;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.LiveMessage;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 评论：圈子动态的评论和回复（分页交给 Callback，第 1 页为刷新），以及频道直播页存下的评论
 * （聊天消息，按审核方式筛选，按时间排序，交给 CircleListCallback）。
 */
public class CommentLoader {

    public final Context context;
    public final Callback pageCallback;
    public final LifecycleOwner owner;
    public final CircleListCallback callback;

    public CommentLoader(Context context, Callback callback) {
        this.context = context;
        this.pageCallback = callback;
        this.owner = null;
        this.callback = null;
    }

    public CommentLoader(Context context, LifecycleOwner owner, CircleListCallback callback) {
        this.context = context;
        this.pageCallback = null;
        this.owner = owner;
        this.callback = callback;
    }

    public interface Callback {
        void error(int code, String msg);

        void onCommentsLoaded(List comments, boolean isRefresh);

        void onRepliesLoaded(String commentId, List replies, boolean isRefresh);

        void finish();
    }

    public interface CommentApi {
        /**
         * The relative path resolves against the base URL of the Retrofit instance from
         * RetrofitProvider.
         */
        @GET("live/app/message/comments")
        Observable<Result<List<LiveMessage>>> getComments(@Query("activityId") String activityId, @Query("allowMsg") int allowMsg, @Query("order") String order);
    }

    /**
     * @param allowMsg 0、1 只取审核通过的，2 取全部
     * @param order    asc 从早到晚，desc 从晚到早
     */
    public void load(String activityId, int allowMsg, String order) {
        new RequestHelper(context, owner) {
            @Override
            public void onSuccess(Result result) {
                // Only code 200 counts as success; the data is passed on unchecked as a raw list.
                if (result.getCode() == 200) {
                    callback.onLoaded((List) result.getData());
                } else {
                    callback.error(result.getCode(), result.getMsg());
                }
            }

            @Override
            public void onMessage(String message) {
                // Message failures use code -1, which keeps them apart from server codes.
                callback.error(-1, message);
            }

            @Override
            public void onFinish() {
                callback.finish();
            }
        }.subscribe((Observable) RetrofitProvider.getInstance(context).getRetrofit()
                .create(CommentApi.class).getComments(activityId, allowMsg, order));
    }

    public void loadComments(String targetId, String targetType, int pageNum, int pageSize) {
        CircleRequest.run(context, CircleRequest.api(context).getComments(targetId, targetType, pageNum, pageSize), new PageHooks() {
            @Override
            public void onPage(List records) {
                // Page 1 is reported as a refresh and any later page as not.
                pageCallback.onCommentsLoaded(records, pageNum == 1);
            }
        });
    }

    public void loadReplies(String commentId, String divcol, int pageNum, int pageSize) {
        CircleRequest.run(context, CircleRequest.api(context).getReplies(commentId, divcol, pageNum, pageSize), new PageHooks() {
            @Override
            public void onPage(List records) {
                // The comment id is passed back, so the receiver knows which comment the replies
                // belong to.
                pageCallback.onRepliesLoaded(commentId, records, pageNum == 1);
            }
        });
    }

    /**
     * An inner class rather than a static one, so it can reach pageCallback; subclasses only
     * decide where the records go.
     */
    private abstract class PageHooks implements CircleRequest.Hooks {
        public abstract void onPage(List records);

        @Override
        public void onResult(Result result) {
            // A 200 with null data is reported as an error carrying code 200. Otherwise the data
            // is cast to PageItem and its records are passed on.
            if (result.getCode() == 200 && result.getData() != null) {
                onPage(((PageItem) result.getData()).getRecords());
            } else {
                pageCallback.error(result.getCode(), result.getMsg());
            }
        }

        @Override
        public void onError(String message) {
            // Request failures use code 0, unlike load, which uses -1.
            pageCallback.error(0, message);
        }

        @Override
        public void onFinish() {
            pageCallback.finish();
        }
    }
}
