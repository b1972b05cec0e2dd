/*
 * Sends a login request through LoginApi and, on success, stores the session through saveLogin
 * before telling the LoginListener. login encrypts the account, the secret and the device id, then
 * adds the login type, SMS token, model and manufacturer. onSuccess either passes the saved User
 * on or reports the server's code and message. onMessage reports a message as a login error, and
 * onFinish forwards finish. saveLogin is static and needs only a Context and the answer's data.
 */
package app.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import account.AccountManager;
import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdconnector.util.RSAUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import device.DeviceIdUtil;

import event.UserInfoEvent;

import org.greenrobot.eventbus.EventBus;

import session.AccountSyncStore;

/**
 * 登录工具（后台服务器）
 */
public class LoginHelper extends RequestHelper {

    public final LoginListener listener;

    public LoginHelper(Context context, LifecycleOwner owner, LoginListener listener) {
        super(context, owner);
        this.listener = listener;
    }

    public interface LoginListener {
        void onLoginSuccess(User user);

        //网络错误
        void onLoginError(String message);

        void error(int code, String msg);

        void finish();
    }

    @Override
    public void onMessage(String message) {
        if (listener != null)
            listener.onLoginError(message);
    }

    @Override
    public void onFinish() {
        if (listener != null)
            listener.finish();
    }

    @Override
    public void onSuccess(Result data) {
        if (data.getCode() == 200 && data.getData() != null) {
            User user = saveLogin(context, data.getData());
            if (listener != null)
                listener.onLoginSuccess(user);
        } else {
            if (listener != null)
                listener.error(data.getCode(), data.getMsg());
        }
    }

    /**
     * loginType 0 短信验证码登录，1 密码登录，3 短信验证码登录并注册。code 和 password 只传其一，
     * 与账号、设备号一起加密发送。
     */
    public void login(int loginType, String userName, String code, String password, String smsToken) {
        // code wins when both are given. With neither, as from loginByUserName, the secret is sent
        // as null and not encrypted.
        String secret = code != null ? code : password;
        subscribe(RetrofitProvider.getInstance(context)
                .getRetrofit().create(LoginApi.class).login(RSAUtil.encrypt(userName),
                        secret == null ? null : RSAUtil.encrypt(secret),
                        String.valueOf(loginType), smsToken,
                        RSAUtil.encrypt(DeviceIdUtil.getDeviceId(context, false)),
                        DeviceIdUtil.getModel(), DeviceIdUtil.getManufacturer()));
    }

    //按账号登录（不带密码）
    public void loginByUserName(String userName) {
        // Type 1, with no secret and no SMS token.
        login(1, userName, null, null, null);
    }

    /**
     * A login answer is the user plus its "token" and "refreshToken". Both are stored, the user's
     * id is bound as this device's push alias, the account sync is switched on and the kick-out
     * socket connected, and every screen is told.
     */
    public static User saveLogin(Context context, Object data) {
        Gson gson = new Gson();
        // Gson turns the data into a JSON tree first, so one object yields both the User and the
        // raw token fields.
        JsonObject json = gson.toJsonTree(data).getAsJsonObject();
        User user = gson.fromJson(json, User.class);
        // Both keys must be present. A missing one makes get return null and getAsString throw
        // before anything is stored.
        TokenStore.saveToken(json.get("token").getAsString(), json.get("refreshToken").getAsString(), context);
        UserSave.saveUser(context, user);
        // 推送别名绑定：AccountManager.clearUserData 在退出时以同一用户 id 解绑
        PushAgent.getInstance(context).setAlias(user.getId(), "UUID", new UTrack.ICallBack() {
            // The alias result is not checked, and saveLogin carries on without waiting for it.
            @Override
            public void onMessage(boolean success, String message) {
            }
        });
        // Sync is enabled before syncAccountIfLoggedIn runs. The UserInfoEvent is posted last,
        // after the token, user and alias steps.
        AccountSyncStore.getInstance(context).setSyncEnabled(true);
        AccountManager.getInstance().syncAccountIfLoggedIn(context);
        EventBus.getDefault().post(new UserInfoEvent());
        return user;
    }
}
