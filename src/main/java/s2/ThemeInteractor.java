/*
 * Likes, unlikes and deletes circle themes through CircleRequest and reports each outcome to a
 * Callback. Each call builds its own anonymous hooks from the inner Hooks class, which maps
 * transport errors to error(0, message) and ignores onFinish, so callers get no finish signal.
 */
package s2;

import android.content.Context;

import circle.CircleRequest;

import com.selveno.bdconnector.entity.Result;

/**
 * 动态的点赞与删除
 */
public class ThemeInteractor {

    public final Context context;
    public final Callback callback;

    public ThemeInteractor(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public interface Callback {
        void error(int code, String msg);

        /**
         * cancel is true when the like was taken back.
         */
        void onLiked(String themeId, String siteId, boolean cancel);

        void onCommentLiked(String commentId, boolean cancel);

        void onReplyLiked(String replyId, boolean cancel);

        void onDeleted(String themeId);
    }

    /**
     * like is the state asked for: true likes, false takes the like back.
     */
    public void like(String themeId, String siteId, boolean like) {
        CircleRequest.run(context, CircleRequest.api(context).like(themeId, siteId, like), new Hooks() {
            @Override
            public void onResult(Result result) {
                if (result.getCode() == 200) {
                    // cancel is the inverse of the requested state, so a successful like(...,
                    // false) reports cancel = true.
                    callback.onLiked(themeId, siteId, !like);
                } else {
                    callback.error(result.getCode(), result.getMsg());
                }
            }
        });
    }

    /**
     * The callback learns only the themeId; siteId is sent with the request.
     */
    public void delete(String themeId, String siteId) {
        CircleRequest.run(context, CircleRequest.api(context).delete(themeId, siteId), new Hooks() {
            @Override
            public void onResult(Result result) {
                if (result.getCode() == 200) {
                    callback.onDeleted(themeId);
                } else {
                    callback.error(result.getCode(), result.getMsg());
                }
            }
        });
    }

    /**
     * A non-static inner class so the hooks can reach the outer callback; subclasses supply only
     * onResult.
     */
    private abstract class Hooks implements CircleRequest.Hooks {
        @Override
        public void onError(String message) {
            callback.error(0, message);
        }

        @Override
        public void onFinish() {
        }
    }
}
