/*
 * Loads a user's shop configuration through ShopApi.getShopConfig and hands it to a
 * ShopConfigView. The request is subscribed on the io scheduler and observed on the Android main
 * thread. Code 200 with non-null data goes to showShopConfig; anything else goes to error.
 */
package app.shop;

import android.content.Context;

import app.network.BaseObserver;
import app.network.RetrofitProvider;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdshop.entity.ShopConfigure;

public class ShopConfigPresenter {
    public Context context;
    public ShopConfigView view;

    public ShopConfigPresenter(Context context, ShopConfigView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * userId and type become query parameters, and Retrofit leaves a null type out of the request.
     */
    public void loadShopConfig(String userId, Integer type) {
        RetrofitProvider.getInstance(context)
                .getRetrofit(false, false)
                .create(ShopApi.class)
                .getShopConfig(userId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context) {
                    @Override
                    public void onSuccess(Object data) {
                        Result result = (Result) data;
                        // A 200 reply with null data also takes the error branch, so error can
                        // receive code 200.
                        if (result.getCode() == 200 && result.getData() != null) {
                            if (view != null) {
                                view.showShopConfig((ShopConfigure)result.getData());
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

    public interface ShopConfigView {
        void showShopConfig(ShopConfigure configure);
        void error(int code, String msg);
    }
}
