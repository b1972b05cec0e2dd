/*
 * OkHttp interceptor that adds to every request the stored token, a fixed client header and a
 * Referer built from the request host. For URLs under /cloud/apis/ it also adds a sign header
 * computed from the request path. When authorize is set, it adds a Bearer Authorization header and
 * the host as well. A 202 response from the configured host leads to up to three rounds of token
 * refresh and resend, as long as a refresh token is stored.
 */
package app.network;

import android.content.Context;
import android.text.TextUtils;

import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.util.SignUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class AuthInterceptor implements Interceptor {
    public final Context context;
    public boolean authorize;
    public AuthInterceptor(Context context, boolean authorize) {
        this.context = context;
        this.authorize = authorize;
    }
    /**
     * Calls TokenRefresher and only then reads the token, then rebuilds the original request with
     * that token, the same headers and the earlier sign.
     */
    public final Response retryRequest(Chain chain, String host, String sign) throws IOException {
        TokenRefresher.getInstance().refresh(context);
        //token失效，获取新的token在重新请求
        final String oldToken = TokenStore.getToken(context);

        Request original = chain.request();
        Request.Builder requestBuilder = original.newBuilder()
                .addHeader("token", oldToken)
                .addHeader("backos", "phone")
                .addHeader("Referer", "https://" + host);

        if (authorize) {
            requestBuilder.addHeader("Authorization", "Bearer " + oldToken)
                    .addHeader("url", host);
        }
        if (sign != null) {
            requestBuilder.addHeader("sign", sign);
        }
        Request request = requestBuilder.build();
        return chain.proceed(request);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = TokenStore.getToken(context);
        String host = request.url().host();
        Request.Builder requestBuilder = request.newBuilder()
                .addHeader("token", token)
                .addHeader("backos", "phone")
                .addHeader("Referer", "https://" + host);

        if (authorize) {
            requestBuilder.addHeader("Authorization", "Bearer " + token)
                    .addHeader("url", host);
        }

        String url = request.url().toString();
        String sign = null;
        if (url.contains("/cloud/apis/")) {
            try {
                JSONObject json = new JSONObject();
                url = url.split("/cloud/apis/")[1];
                int slash = url.indexOf("/");
                int qa = url.indexOf("?");
                if (qa > 0) {
                    json.put("ultra_uri", url.substring(slash, qa));
                } else {
                    json.put("ultra_uri", url.substring(slash));
                }
                // JSONObject escapes slashes as \/, so they are turned back into plain slashes
                // before signing.
                sign = SignUtil.sign(json.toString().replace("\\/", "/"));
                requestBuilder.addHeader("sign", sign);
            } catch (Exception e) {
            }
        }
        Response response = chain.proceed(requestBuilder.build());
        int retries = 0;
        while (retries < 3 && response.code() == 202
                && host.contains(NetConfig.getInstance().getHost())
                && !TextUtils.isEmpty(TokenStore.getRefreshToken(context))) {
            // The previous response is closed before the resend so that its connection is
            // released; OkHttp needs bodies that are not read to be closed.
            response.close();
            response = retryRequest(chain, host, sign);
            retries += 1;
        }
        return response;
    }
}
