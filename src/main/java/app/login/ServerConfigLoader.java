/*
 * Loads and applies the server configuration. loadLoginType first applies the copy saved by
 * LoginTypeData, then requests a fresh LoginType. A 200 answer with data is applied and saved for
 * later starts. applyServerConfig acts only when the status is 1; it sets NetConfig's retry count
 * and base URL and AccountManager's login type.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import account.AccountManager;
import app.network.NetConfig;
import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.data.LoginTypeData;
import com.selveno.bdprofile.entity.LoginType;

/**
 * 获取服务器配置工具
 */
public class ServerConfigLoader extends RequestHelper {

    public ServerConfigLoader(Context context, LifecycleOwner owner) {
        super(context, owner);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(Result data) {
        if (data.getCode() == 200 && data.getData() != null) {
            LoginType dataVar = (LoginType) data.getData();
            applyServerConfig(dataVar);
            LoginTypeData.saveLoginType(context, dataVar);
        }
    }


    public final void applyServerConfig(LoginType dataVar) {
        if (dataVar == null || dataVar.getStatus() != 1) return;
        if (dataVar.getIdentifier() == 0) {
            // Identifier 0 sets the retry count to 1, which makes LogoutRequest use the
            // authorization logout. Any other identifier sets it to 0.
            NetConfig.getInstance().setRetryCount(1);
        }else{
            NetConfig.getInstance().setRetryCount(0);
        }
        NetConfig.getInstance().setBaseUrl("https://" + NetConfig.getInstance().getAppId() + "." + dataVar.getDomain() + ".cloud.example");
        AccountManager.getInstance().setLoginType(dataVar.getLoginType());
    }

    //初始自定义配置
    public void loadLoginType(){
        // The saved copy takes effect at once, while the request is still pending. If nothing was
        // saved, applyServerConfig returns on the null.
        LoginType loginType = LoginTypeData.getLoginType(context);
        applyServerConfig(loginType);

        subscribe(RetrofitProvider.getInstance(context)
                .getRetrofit()
                .create(LoginApi.class)
                .getLoginType());
    }
}
