/*
 * Loads one page of a region's fans with RequestHelper. loadFans subscribes to RegionApi.getFans
 * on the retrofit from getRetrofit(true, false), and the overridden hooks turn the reply into the
 * Callback's three calls. The callback must not be null, because every hook calls it without a
 * check.
 */
package presenter;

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
 * 分页加载领域的粉丝，同时给出粉丝总数
 */
public class FansPresenter extends RequestHelper {

    public final Callback callback;

    public FansPresenter(Context context, LifecycleOwner owner, Callback callback) {
        super(context, owner);
        this.callback = callback;
    }

    public interface Callback {
        void onSuccess(List ls, int followCount);

        void error(int code, String message);

        void finish();
    }

    @Override
    public void onFinish() {
        callback.finish();
    }

    @Override
    public void onMessage(String message) {
        callback.error(0, message);
    }

    @Override
    public void onSuccess(Result result) {
        // A 200 with null data also goes to error, carrying code 200; otherwise the page's records
        // are this page's fans and its total is passed on as followCount.
        if (result.getCode() == 200 && result.getData() != null) {
            PageItem page = (PageItem) result.getData();
            callback.onSuccess(page.getRecords(), page.getTotal());
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    public void loadFans(String regionId, int page, int pageSize) {
        subscribe((Observable) RetrofitProvider.getInstance(context)
                .getRetrofit(true, false).create(RegionApi.class).getFans(regionId, page, pageSize));
    }
}
