/*
 * Refreshes the session tokens synchronously. It reads the stored refresh token, builds a one-off
 * Retrofit TokenApi against the default API address, picks the endpoint from NetConfig's retry
 * count, and saves the returned pair through TokenStore. getInstance creates the single instance
 * with double-checked locking on the volatile field. refresh is synchronized, so concurrent
 * callers run one after another and each reads whatever tokens the previous call saved.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;

import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.TokenResult;
import com.selveno.bdconnector.entity.User;

import java.io.IOException;

import app.auth.TokenApi;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Trades the stored refresh token for a new token pair, on the calling thread. AuthInterceptor
 * calls it when the server answers 202 (token expired) and then resends with the new token. The
 * server is picked like LogoutRequest picks it: retry count 1 means the authorization service.
 */
public class TokenRefresher {
    public volatile static TokenRefresher instance;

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
     * Keeps the old tokens when the refresh fails. Its own client has no AuthInterceptor, so a
     * refresh never triggers another refresh.
     */
    public synchronized void refresh(Context context) {
        String refreshToken = TokenStore.getRefreshToken(context);
        // With no stored refresh token there is nothing to trade, so no request is made.
        if (TextUtils.isEmpty(refreshToken)) {
            return;
        }
        User user = UserSave.getUser(context);
        // A missing user passes null as the user id.
        String userId = user == null ? null : user.getId();
        TokenApi api = new Retrofit.Builder()
                .baseUrl(NetConfig.getInstance().getDefaultApiUrl())
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TokenApi.class);
        // Any retry count other than 1 uses the entrance refresh, which also sends the current
        // access token.
        Call<Result<TokenResult>> call = NetConfig.getInstance().getRetryCount() == 1
                ? api.refreshAuthorization(refreshToken, userId)
                : api.refreshEntranceToken(refreshToken, TokenStore.getToken(context), userId);
        try {
            Response<Result<TokenResult>> response = call.execute();
            Result<TokenResult> result = response.body();
            // Only a code 200 answer with a non-empty token overwrites the store. A non-2xx reply
            // gives a null body, so an error reply or an empty token leaves the old pair in place.
            if (result != null && result.getCode() == 200 && result.getData() != null
                    && !TextUtils.isEmpty(result.getData().getToken())) {
                TokenStore.saveToken(result.getData().getToken(), result.getData().getRefreshToken(), context);
            }
        } catch (IOException e) {
            // A network failure is printed and swallowed: the caller gets no exception and the
            // stored tokens stay as they were.
            e.printStackTrace();
        }
    }
}
