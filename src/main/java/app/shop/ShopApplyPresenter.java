/*
 * Submits a shop application through ShopApi.applyShop and tells a ShopApplyView whether it
 * succeeded. The call runs on the io scheduler and delivers on the Android main thread. Code 200
 * alone counts as success, since no data is expected; any other code goes to error with the server
 * message.
 */
package app.shop;

import android.content.Context;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdshop.entity.ApplyShopParam;

public class ShopApplyPresenter {

    public Context context;
    public ShopApplyView view;

    public ShopApplyPresenter(Context context, ShopApplyView view) {
        this.context = context;
        this.view = view;
    }

    public void applyShop(ApplyShopParam param) {
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(ShopApi.class)
                .applyShop(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object data) {
                        Result result = (Result) data;
                        // Unlike the other presenters, data is not checked here, because the
                        // endpoint returns an untyped Result.
                        if (result.getCode() == 200) {
                            if (view != null) {
                                view.onApplySuccess();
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

    public interface ShopApplyView {
        void onApplySuccess();
        void error(int code, String msg);
    }
}
