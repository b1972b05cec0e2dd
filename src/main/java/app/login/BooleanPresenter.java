/*
 * Reports whether the server recognizes the current user, and checks again each time the owner
 * reaches ON_START, through the observer added in the constructor. check answers false at once,
 * without a request, when TokenStore holds no login. Otherwise it subscribes LoginApi.isLoggedIn,
 * and onSuccess reports true only for code 200 with data.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitProvider;
import app.request.RequestHelper;

import callback.IntegralCallback;

import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.entity.Result;

/**
 * 是否已登录认证：每次页面开始时查询，回调 true（服务端认得该用户）或 false
 */
public class BooleanPresenter extends RequestHelper {

    public final IntegralCallback callback;

    public BooleanPresenter(Context context, LifecycleOwner owner, IntegralCallback callback) {
        super(context, owner);
        this.callback = callback;
        // owner must not be null, because the observer is added to its Lifecycle.
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_START) {
                    check();
                }
            }
        });
    }

    @Override
    public void onFinish() {
        if (callback != null)
            callback.finish();
    }

    @Override
    public void onSuccess(Result data) {
        // Any other code, or a 200 answer with no data, is reported as false rather than as an
        // error.
        if (callback != null)
            callback.onSuccess(data.getCode() == 200 && data.getData() != null);
    }

    //查询是否已登录；未登录不请求（401 会打开登录页）
    public void check() {
        if (!TokenStore.isLoggedIn(context)) {
            if (callback != null)
                callback.onSuccess(false);
            return;
        }
        subscribe(RetrofitProvider.getInstance(context)
                .getRetrofit().create(LoginApi.class).isLoggedIn());
    }
}
