/*
 * Fetches one store's goods page through ShopApi.getGoodsByStore and reports the outcome to a
 * GoodsListView. The request is subscribed on the io scheduler and its result is observed on the
 * Android main thread, so view callbacks run on the UI thread. A success needs code 200 and
 * non-null data; anything else goes to error. onFinish forwards to finish.
 */
package app.shop;

import android.content.Context;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdshop.entity.Goods;
import com.selveno.bdshop.entity.GoodsByStoreParam;

import java.util.List;

public class GoodsListPresenter {
    public Context context;
    /**
     * Public and non-final. Each callback checks it for null, so setting it to null stops results
     * from reaching a view.
     */
    public GoodsListView view;

    public GoodsListPresenter(Context context, GoodsListView view) {
        this.context = context;
        this.view = view;
    }

    public void loadGoods(GoodsByStoreParam param) {
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(ShopApi.class)
                .getGoodsByStore(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object data) {
                        Result result = (Result) data;
                        if (result.getCode() == 200 && result.getData() != null) {
                            if (view != null) {
                                // Only the records list of the page is passed on; other page
                                // fields are dropped.
                                view.showGoods(((PageItem<Goods>)result.getData()).getRecords());
                            }
                        } else {
                            if (view != null) {
                                view.error(result.getCode(), result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (view != null) {
                            view.finish();
                        }
                    }
                });
    }

    public interface GoodsListView {
        void showGoods(List<Goods> list);
        void error(int code, String msg);
        void finish();
    }
}
