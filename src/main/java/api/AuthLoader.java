/*
 * Requests play authorisation for one channel and reports it through AuthCallback. load signs the
 * domainId and timestamp with SignUtil and sends the signature as the sign header, and onSuccess
 * unpacks AuthInfo into five strings. Other codes, or code 200 without data, become error with the
 * server's code and message; failure messages become code -1.
 */
package api;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.network.RetrofitProvider;
import app.request.RequestHelper;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.util.SignUtil;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * 获取频道的播放鉴权：请求由 SignUtil 签名，服务端返回 CDN 鉴权码（签播放地址的 auth_key）和
 * 播放器请求时带的 Referer。
 */
public class AuthLoader extends RequestHelper {

    public final AuthCallback callback;

    public AuthLoader(Context context, LifecycleOwner owner, AuthCallback callback) {
        super(context, owner);
        this.callback = callback;
    }

    /**
     * 成功时五个值依次为：鉴权码、Referer、频道直播地址、频道名、鉴权到期时间（Unix 秒）。
     */
    public interface AuthCallback {
        void onSuccess(String key, String referer, String url, String name, String expire);

        void error(int code, String msg);

        void finish();
    }

    /**
     * The fields are filled from the response body and read directly by onSuccess, which, as part
     * of the enclosing class, may reach private members.
     */
    public static class AuthInfo {
        private String authKey;
        private String referer;
        private String url;
        private String name;
        private long expire;
    }

    public interface AuthApi {
        @GET("live/app/domain/auth")
        Observable<Result<AuthInfo>> getAuth(@Query("domainId") String domainId, @Query("timestamp") long timestamp, @Header("sign") String sign);
    }

    public void load(String domainId) {
        // The timestamp is in seconds, not milliseconds: a clock at 5999 ms sends 5. The signed
        // text must match the query values; for example, domainId 12 at that moment signs
        // "domainId=12&timestamp=5".
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = SignUtil.sign("domainId=" + domainId + "&timestamp=" + timestamp);
        subscribe((Observable) RetrofitProvider.getInstance(context).getRetrofit()
                .create(AuthApi.class).getAuth(domainId, timestamp, sign));
    }

    @Override
    public void onSuccess(Result result) {
        if (result.getCode() == 200 && result.getData() != null) {
            AuthInfo info = (AuthInfo) result.getData();
            // expire arrives as a long in the response but is passed on as text.
            String expire = String.valueOf(info.expire);
            callback.onSuccess(info.authKey, info.referer, info.url, info.name, expire);
        } else {
            callback.error(result.getCode(), result.getMsg());
        }
    }

    @Override
    public void onMessage(String message) {
        callback.error(-1, message);
    }

    @Override
    public void onFinish() {
        callback.finish();
    }
}
