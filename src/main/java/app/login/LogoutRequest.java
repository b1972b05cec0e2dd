/*
 * Logs the user out on the server. After a 200 answer it refreshes account info, clears stored
 * user data and restarts through StartupHelper, and only then tells the listener. logout chooses
 * the endpoint from NetConfig's retry count: 1 means the authorization logout at the API URL, and
 * any other value means the background logout. A non-200 answer only reaches the listener's error.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import account.AccountManager;
import app.navigation.StartupHelper;
import app.network.NetConfig;
import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdconnector.entity.Result;

public class LogoutRequest extends RequestHelper {

    public final LogoutCallback listener;

    public LogoutRequest(Context context, LifecycleOwner owner, LogoutCallback listener) {
        super(context, owner);
        this.listener = listener;
    }

    public interface LogoutCallback {

        void onSuccess();

        void error(int code, String msg);
    }

    @Override
    public void onConnectError() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(Result data) {
        if (data.getCode() == 200) {
            AccountManager.getInstance().refreshAccountInfo(context);
            AccountManager.getInstance().clearUserData(context);
            StartupHelper.getInstance().start(context);
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            if (listener != null) {
                listener.error(data.getCode(), data.getMsg());
            }
        }
    }

    //退出登录
    public void logout() {
        // ServerConfigLoader sets the retry count to 1 when the server's identifier is 0, so that
        // configuration selects the authorization logout.
        if (NetConfig.getInstance().getRetryCount() == 1){
            subscribe(RetrofitProvider.getInstance(context, NetConfig.getInstance().getApiUrl())
                    .getRetrofit(true).create(LoginApi.class).logout());
        }else{
            subscribe(RetrofitProvider.getInstance(context)
                    .getRetrofit(true).create(LoginApi.class).logoutBackground());
        }

    }
}
