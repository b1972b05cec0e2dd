/*
 * Retrofit declarations for renewing tokens. Each returns an unstarted Call, so the caller chooses
 * whether to run it with execute or enqueue.
 */
package app.auth;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.TokenResult;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TokenApi {

    @POST("authorization/refresh")
    Call<Result<TokenResult>> refreshAuthorization(@Query("refreshToken") String token, @Query("userId") String userId);

    /**
     * Sends the refresh token, the token being replaced and the user ID, all as query parameters.
     */
    @POST("background/api/entrance/refresh")
    Call<Result<TokenResult>> refreshEntranceToken(@Query("refresh_token") String refreshToken, @Query("oldToken") String oldToken, @Query("userId") String userId);
}
