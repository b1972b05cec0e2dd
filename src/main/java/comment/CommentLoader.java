package comment;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitProvider;
import app.request.RequestHelper;

import callback.CircleListCallback;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.LiveMessage;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 评论：频道直播页存下的评论（聊天消息），按审核方式筛选，按时间排序
 */
public class CommentLoader extends RequestHelper {

    public final CircleListCallback callback;

    public CommentLoader(Context context, LifecycleOwner owner, CircleListCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public interface CommentApi {
        @GET("live/app/message/comments")
        Observable<Result<List<LiveMessage>>> getComments(@Query("activityId") String activityId, @Query("allowMsg") int allowMsg, @Query("order") String order);
    }

    /**
     * @param allowMsg 0、1 只取审核通过的，2 取全部
     * @param order    asc 从早到晚，desc 从晚到早
     */
    public void load(String activityId, int allowMsg, String order) {
        subscribe((Observable) RetrofitProvider.getInstance(context).getRetrofit()
                .create(CommentApi.class).getComments(activityId, allowMsg, order));
    }

    @Override
    public void onSuccess(Result result) {
        if (result.getCode() == 200) {
            callback.onSuccess((List) result.getData());
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onMessage(String message) {
        callback.error(-1, message);
    }

    @Override
    public void onFailure() {
        callback.finish();
    }
}
