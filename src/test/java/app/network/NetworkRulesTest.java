/*
 * Checks two parts of the network layer. First, how BaseObserver sorts responses: the tests call
 * onNext and onError directly, with no Rx stream, and compare the recorded calls. Second, how
 * AuthInterceptor decorates requests and resends them after a 202. observer() installs an
 * AuthListener on the shared NetConfig and returns a BaseObserver, and both record into calls. The
 * interceptor tests point NetConfig at a BackendServer that issues and refreshes tokens. A
 * MockWebServer on the same host stands in for the API, so each request the interceptor sends can
 * be inspected.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.gson.Gson;
import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.util.SignUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.HttpException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();

    private BaseObserver observer() {
        // The listener goes on the NetConfig singleton, so every observer() call replaces it. It
        // records the stored token at the moment of the prompt, which shows whether the token was
        // already cleared.
        NetConfig.getInstance().setAuthListener(new NetConfig.AuthListener() {
            @Override
            public void onLogin(Context context, String msg) {
                calls.add("login " + msg + " token=" + TokenStore.getToken(context));
            }

            @Override
            public void onLogout(Context context) {
            }
        });
        return new BaseObserver(context) {
            @Override
            public void onFinish() {
                calls.add("finish");
            }

            @Override
            public void onSuccess(Object data) {
                calls.add("success");
            }

            @Override
            public void onTooManyRequests() {
                calls.add("busy");
            }

            @Override
            public void onFailure(String errorMsg) {
                calls.add("failure " + errorMsg);
            }
        };
    }

    /**
     * Builds a Result through Gson as the server body would arrive, with the given code and
     * message "m".
     */
    private static Result result(int code) {
        return new Gson().fromJson("{\"code\":" + code + ",\"msg\":\"m\"}", Result.class);
    }

    @Test
    public void resultCodesSignOutOrReportBusy() {
        TokenStore.saveToken("t1", "r1", context);
        // On 401 the token is cleared before onLogin runs, which is why the recorded token is
        // empty. onSuccess is skipped, but onFinish still runs.
        observer().onNext(result(401));
        assertEquals(List.of("login 请先登录 token=", "finish"), calls);

        calls.clear();
        // 413 also clears the token and prompts login, with a different message than 401.
        observer().onNext(result(413));
        assertEquals(List.of("login 登陆过期，请重新登录 token=", "finish"), calls);

        calls.clear();
        // 429 only calls onTooManyRequests: no success, no failure and no finish.
        observer().onNext(result(429));
        assertEquals(List.of("busy"), calls);

        calls.clear();
        observer().onNext(result(200));
        assertEquals(List.of("success", "finish"), calls);

        calls.clear();
        // With false as the second constructor argument, a 401 Result reaches onSuccess unchanged.
        // There is no sign-out or login prompt, and finish still follows.
        new BaseObserver(context, false) {
            @Override
            public void onFinish() {
                calls.add("finish");
            }

            @Override
            public void onSuccess(Object data) {
                calls.add("success " + ((Result) data).getCode());
            }
        }.onNext(result(401));
        assertEquals(List.of("success 401", "finish"), calls);
    }

    @Test
    public void httpErrorsReportTheirMessage() {
        // An HTTP 429 gives a fixed message to onFailure, then onTooManyRequests, then onFinish,
        // in that order.
        observer().onError(new HttpException(retrofit2.Response.error(429, ResponseBody.create(null, ""))));
        assertEquals(List.of("failure 当前访问人数过多，请稍后重试", "busy", "finish"), calls);

        calls.clear();
        // For other HTTP errors the message field of a JSON error body becomes the failure
        // message.
        observer().onError(new HttpException(retrofit2.Response.error(500,
                ResponseBody.create(MediaType.get("application/json"), "{\"message\":\"服务器错误\"}"))));
        assertEquals(List.of("failure 服务器错误", "finish"), calls);
    }

    @Test
    public void interceptorSignsAndResendsWithARefreshedTokenOn202() throws Exception {
        BackendServer backend = BackendServer.start();
        NetConfig.getInstance().setHost(backend.getHost());
        NetConfig.getInstance().setAppId("news");
        NetConfig.getInstance().setSecret(null);
        // openSession returns the access token first and the refresh token second; both are stored
        // so the interceptor can send and refresh them.
        String[] tokens = backend.store.openSession("10001");
        TokenStore.saveToken(tokens[0], tokens[1], context);

        // The first response is 202, which makes the interceptor refresh the token and resend. The
        // second is the answer to the resent request.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(202));
        server.enqueue(new MockResponse().setBody("ok"));
        // Binding to the configured host makes request URLs match NetConfig's host, which the
        // interceptor requires before it signs or refreshes.
        server.start(InetAddress.getByName(backend.getHost()), 0);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new AuthInterceptor(context, true)).build();
        String url = "http://" + backend.getHost() + ":" + server.getPort() + "/cloud/apis/v1/news/list?id=2";
        // The caller sees only the 200 from the resend; the 202 is handled inside the interceptor.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
        }

        RecordedRequest first = server.takeRequest();
        assertEquals(tokens[0], first.getHeader("token"));
        assertEquals("Bearer " + tokens[0], first.getHeader("Authorization"));
        // Each request also carries a fixed backos header and a Referer built from https plus the
        // configured host.
        assertEquals("phone", first.getHeader("backos"));
        assertEquals("https://" + backend.getHost(), first.getHeader("Referer"));
        // The sign covers the path without the /cloud/apis/v1 prefix and without the query, so
        // "/cloud/apis/v1/news/list?id=2" is signed as "/news/list".
        assertEquals(SignUtil.sign("{\"ultra_uri\":\"/news/list\"}"), first.getHeader("sign"));

        // The resent request carries the refreshed token that the interceptor saved into
        // TokenStore, and the same sign as the first request.
        RecordedRequest resent = server.takeRequest();
        String newToken = TokenStore.getToken(context);
        assertNotEquals(tokens[0], newToken);
        assertEquals(newToken, resent.getHeader("token"));
        assertEquals("Bearer " + newToken, resent.getHeader("Authorization"));
        assertEquals(SignUtil.sign("{\"ultra_uri\":\"/news/list\"}"), resent.getHeader("sign"));
        server.shutdown();
    }

    @Test
    public void a202FromAnotherHostOrWithoutRefreshTokenIsReturned() throws Exception {
        // The configured host differs from the MockWebServer host, and the stored refresh token is
        // empty.
        NetConfig.getInstance().setHost("app.cloud.example");
        TokenStore.saveToken("t1", "", context);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(202));
        server.start();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new AuthInterceptor(context, false)).build();
        // Under these conditions the 202 goes back to the caller unchanged.
        try (Response response = client.newCall(new Request.Builder().url(server.url("/other/path")).build()).execute()) {
            assertEquals(202, response.code());
        }
        RecordedRequest request = server.takeRequest();
        // A request to another host gets neither a sign nor an Authorization header. A request
        // count of 1 shows nothing was resent.
        assertNull(request.getHeader("sign"));
        assertNull(request.getHeader("Authorization"));
        assertEquals(1, server.getRequestCount());
        server.shutdown();
    }
}
