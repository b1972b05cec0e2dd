/*
 * Loads pages of circle themes, choosing a server list type in the public loaders and sending
 * every request through load() to CircleRequest with itself as the hooks. Results arrive in
 * onResult, which unpacks the page's records, and every request ends with finish on the
 * CircleListCallback. The loader keeps no paging state, so callers track pageNo themselves.
 */
package s2;

import android.content.Context;

import callback.CircleListCallback;
import circle.CircleRequest;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

/**
 * 加载各类动态列表，结果交给 CircleListCallback
 */
public class ThemeLoader implements CircleRequest.Hooks {

    public final Context context;
    public final CircleListCallback callback;

    public ThemeLoader(Context context, CircleListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * List type 0: the themes of one circle, whose id is passed as the sourceId.
     */
    public void loadCircleThemes(int pageNo, int pageSize, String circleId) {
        load(0, circleId, null, pageNo, pageSize);
    }

    public void loadRecommendThemes(int pageNo, int pageSize) {
        load(1, null, null, pageNo, pageSize);
    }

    public void loadHotThemes(int pageNo, int pageSize) {
        load(2, null, null, pageNo, pageSize);
    }

    /**
     * List type 4: the themes of one user or source.
     */
    public void loadSourceThemes(String userId, int pageNo, int pageSize) {
        load(4, userId, null, pageNo, pageSize);
    }

    /**
     * List type 5: the themes of a source, filtered by a comma-separated types string.
     */
    public void loadTypedThemes(int pageNo, int pageSize, String sourceId, String types) {
        load(5, sourceId, types, pageNo, pageSize);
    }

    /**
     * The list of a CircleListFragment of this type, which CircleVideoActivity pages on too.
     */
    public void loadList(int type, int pageNo, int pageSize, String sourceId) {
        // Types 3 and 4 both load by source. Note that loadSourceThemes takes sourceId first,
        // while the other loaders take it last.
        switch (type) {
            // A type outside 0 to 6 matches no case, so no request is made and the callback is
            // never called.
            case 0:
                loadCircleThemes(pageNo, pageSize, sourceId);
                break;
            case 1:
                loadRecommendThemes(pageNo, pageSize);
                break;
            case 2:
                loadHotThemes(pageNo, pageSize);
                break;
            case 3:
            case 4:
                loadSourceThemes(sourceId, pageNo, pageSize);
                break;
            case 5:
                // 获取邀请我的
                loadTypedThemes(pageNo, pageSize, sourceId, "0,1");
                break;
            case 6:
                // 获取邀请他人
                loadTypedThemes(pageNo, pageSize, sourceId, "2");
                break;
        }
    }

    /**
     * Fields a loader does not use are sent as null; for example, loadHotThemes(2, 20) sends
     * listType 2, no source, no types, page 2 with 20 per page.
     */
    private void load(int listType, String sourceId, String types, int pageNo, int pageSize) {
        Observable<? extends Result> request = CircleRequest.api(context).getThemes(listType, sourceId, types, pageNo, pageSize);
        CircleRequest.run(context, request, this);
    }

    @Override
    public void onResult(Result result) {
        if (result.getCode() == 200 && result.getData() != null) {
            // data is cast to PageItem, so this path expects a paged reply, and only its records
            // reach the callback.
            callback.onLoaded(((PageItem) result.getData()).getRecords());
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onError(String message) {
        // Code 0 marks a failure before any server reply.
        callback.error(0, message);
    }

    @Override
    public void onFinish() {
        callback.finish();
    }
}
