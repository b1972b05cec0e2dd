package v4;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import region.RegionApi;

/**
 * 按关键词分页搜索，page 从 0 开始
 */
public class SearchPresenter extends RequestHelper {

    public final OnSearchListener listener;

    public SearchPresenter(Context context, LifecycleOwner owner, OnSearchListener listener) {
        super(context, owner);
        this.listener = listener;
    }

    public interface OnSearchListener {
        void onSuccess(List list, int count);

        void error(int code, String msg);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onMessage(String message) {
        listener.error(0, message);
    }

    @Override
    public void onSuccess(Result result) {
        if (result.getCode() == 200 && result.getData() != null) {
            PageItem page = (PageItem) result.getData();
            listener.onSuccess(page.getRecords(), page.getTotal());
        } else {
            listener.error(result.getCode(), result.getMsg());
        }
    }

    public void search(int page, int pageSize, String keyword, int type) {
        subscribe((Observable) RetrofitProvider.getInstance(context)
                .getRetrofit(true, false).create(RegionApi.class).search(page + 1, pageSize, keyword, type));
    }
}
