package comment;

import android.content.Context;

import circle.CircleRequest;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

/**
 * 评论：圈子动态的评论和回复，分页交给 Callback（第 1 页为刷新）。
 */
public class CommentLoader {

    public final Context context;
    public final Callback pageCallback;

    public CommentLoader(Context context, Callback callback) {
        this.context = context;
        this.pageCallback = callback;
    }

    public interface Callback {
        void error(int code, String msg);

        void onCommentsLoaded(List comments, boolean isRefresh);

        void onRepliesLoaded(String commentId, List replies, boolean isRefresh);

        void finish();
    }

    public void loadComments(String targetId, String targetType, int pageNum, int pageSize) {
        CircleRequest.run(context, CircleRequest.api(context).getComments(targetId, targetType, pageNum, pageSize), new PageHooks() {
            @Override
            public void onPage(List records) {
                pageCallback.onCommentsLoaded(records, pageNum == 1);
            }
        });
    }

    public void loadReplies(String commentId, String divcol, int pageNum, int pageSize) {
        CircleRequest.run(context, CircleRequest.api(context).getReplies(commentId, divcol, pageNum, pageSize), new PageHooks() {
            @Override
            public void onPage(List records) {
                pageCallback.onRepliesLoaded(commentId, records, pageNum == 1);
            }
        });
    }

    private abstract class PageHooks implements CircleRequest.Hooks {
        public abstract void onPage(List records);

        @Override
        public void onResult(Result result) {
            if (result.getCode() == 200 && result.getData() != null) {
                onPage(((PageItem) result.getData()).getRecords());
            } else {
                pageCallback.error(result.getCode(), result.getMsg());
            }
        }

        @Override
        public void onError(String message) {
            pageCallback.error(0, message);
        }

        @Override
        public void onFinish() {
            pageCallback.finish();
        }
    }
}
