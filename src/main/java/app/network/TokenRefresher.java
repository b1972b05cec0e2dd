package app.network;

import android.content.Context;

import app.auth.TokenApi;

import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.TokenResult;
import com.selveno.bdconnector.entity.User;

import java.io.IOException;

import retrofit2.Call;

/**
 * 刷新 token：AuthInterceptor 收到 202（token 过期）时在请求线程上同步调用，新 token 存入 TokenStore
 */
public class TokenRefresher {

    public static volatile TokenRefresher instance;

    public static TokenRefresher getInstance() {
        if (instance == null) {
            synchronized (TokenRefresher.class) {
                if (instance == null) {
                    instance = new TokenRefresher();
                }
            }
        }
        return instance;
    }

    /**
     * The same choice of server as logout: retry count 1 is the auth server. A refused refresh
     * leaves the stored tokens, so the resent request is answered as before.
     */
    public synchronized void refresh(Context context) {
        String refreshToken = TokenStore.getRefreshToken(context);
        User user = UserSave.getUser(context);
        String userId = user == null ? null : user.getId();
        Call<Result<TokenResult>> call;
        if (NetConfig.getInstance().getRetryCount() == 1) {
            call = RetrofitProvider.getInstance(context, NetConfig.getInstance().getApiUrl())
                    .getRetrofit().create(TokenApi.class).refreshAuthorization(refreshToken, userId);
        } else {
            call = RetrofitProvider.getInstance(context)
                    .getRetrofit().create(TokenApi.class).refreshEntranceToken(refreshToken, TokenStore.getToken(context), userId);
        }
        try {
            Result<TokenResult> result = call.execute().body();
            if (result != null && result.getCode() == 200 && result.getData() != null) {
                TokenStore.saveToken(result.getData().getToken(), result.getData().getRefreshToken(), context);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
