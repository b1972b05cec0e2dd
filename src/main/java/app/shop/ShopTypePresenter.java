/*
 * Loads the list of shop types through ShopApi.getShopTypes and hands it to a ShopTypeView. The
 * request runs on the io scheduler, with results observed on the Android main thread. Code 200
 * with non-null data goes to showShopTypes; anything else goes to error.
 */
package app.shop;

import android.content.Context;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdshop.entity.ShopType;

import java.util.List;

public class ShopTypePresenter {
    public final Context context;
    /**
     * Final, unlike in the other presenters, so the view cannot be detached later. The null checks
     * only matter if null was passed to the constructor.
     */
    public final ShopTypeView view;

    public ShopTypePresenter(Context context, ShopTypeView view) {
        this.context = context;
        this.view = view;
    }

    public void loadShopTypes() {
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(ShopApi.class)
                .getShopTypes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object data) {
                        Result result = (Result) data;
                        if (result.getCode() == 200 && result.getData() != null) {
                            if (view != null) {
                                // The cast is unchecked because of generic erasure, so element
                                // types are not verified here.
                                view.showShopTypes((List<ShopType>)result.getData());
                            }
                        } else {
                            if (view != null) {
                                view.error(result.getCode(), result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    public interface ShopTypeView {
        void showShopTypes(List<ShopType> list);
        void error(int code, String msg);
    }
}
