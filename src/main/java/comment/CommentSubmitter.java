/*
 * Sends a comment or a reply through CircleRequest, with itself as the hooks object. send stores
 * the parameter before the request so that onResult can hand back exactly what was sent. A second
 * send before the first result arrives replaces that stored value.
 */
package comment;

import android.content.Context;

import c3.DataCallback;
import circle.CircleRequest;

import com.selveno.bdcircle.entity.CommentAndReplyParam;
import com.selveno.bdconnector.entity.Result;

/**
 * 发表动态的评论或回复；成功时把所发的参数交给回调。code 102 为已提交待审核。
 */
public class CommentSubmitter implements CircleRequest.Hooks {

    public final Context context;
    public final DataCallback callback;
    /**
     * Holds the parameter of the latest send.
     */
    public CommentAndReplyParam param;

    public CommentSubmitter(Context context, DataCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void submitComment(String targetId, String targetType, String content) {
        send(new CommentAndReplyParam(targetId, targetType, content));
    }

    public void submitReply(String targetId, String targetType, String content,
                            String parentId, String parentDivcol, String replyId, String replyDivcol) {
        CommentAndReplyParam reply = new CommentAndReplyParam(targetId, targetType, content);
        reply.setReply(parentId, parentDivcol, replyId, replyDivcol);
        send(reply);
    }

    private void send(CommentAndReplyParam param) {
        this.param = param;
        CircleRequest.run(context, CircleRequest.api(context).comment(param), this);
    }

    @Override
    public void onResult(Result result) {
        // Only 200 is success, so code 102 reaches error with its code and message.
        if (result.getCode() == 200) {
            callback.onSuccess(param);
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onError(String message) {
        // Request failures are reported with code 0.
        callback.error(0, message);
    }

    @Override
    public void onFinish() {
        callback.finish();
    }
}
