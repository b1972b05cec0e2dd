/*
 * Loads a page of comments for an article through FeedApi and hands the records to a
 * CommListListener. loadList builds a CommListParam and passes it to fetch. fetch starts the
 * request through the inherited subscribe. onSuccess unwraps the PageItem's records, and onFinish
 * reports finish.
 */
package app.feed;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.api.FeedApi;
import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdarticles.entity.CommListParam;
import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

public class CommListPresenter extends RequestHelper {
    public final CommListListener listener;
    public CommListPresenter(Context context, LifecycleOwner owner,
                             CommListListener listener) {
        super(context, owner);
        this.listener = listener;
    }
    public void loadList(int page,int size,String id,String divCol){
        CommListParam param=new CommListParam();
        param.setSize(size);
        // asc false together with orderCol createtime asks for comments in descending createtime
        // order.
        param.setAsc(false);
        param.setArid(id);
        param.setPage(page);
        param.setOrderCol("createtime");
        param.setDivcol(divCol);
        fetch(param);
    }
    /**
     * Can be called directly with a custom CommListParam, which skips the defaults that loadList
     * sets.
     */
    public void fetch(CommListParam param){
        FeedApi feedApi = RetrofitProvider.getInstance(context).getRetrofit().create(FeedApi.class);
        subscribe(feedApi.getCommentList(param));
    }

    @Override
    public void onSuccess(Result result) {
        // a successful response without data is reported as an error
        if (result.getCode() == 200 && result.getData() != null) {
            // The data is cast to PageItem, and only its records list is passed on. Other PageItem
            // fields do not reach the listener.
            if (listener!=null) listener.onCommentsLoaded(((PageItem) result .getData()).getRecords());
        }else{
            if (listener!=null)listener.error(result.getCode(), result.getMsg());
        }
    }

    /**
     * Reports finish when the request ends, success included. Failures reach the listener only as
     * this finish.
     */
    @Override
    public void onFinish() {
        if (listener!=null)listener.finish();
    }

    public interface CommListListener{

        void onCommentsLoaded(List comments);

        void finish();

        void error(int code, String msg);
    }
}
