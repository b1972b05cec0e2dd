package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import android.content.Context;

import app.login.LoginApi;
import app.login.UserApi;
import app.network.RetrofitProvider;

import com.selveno.bdconnector.data.TokenStore;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdconnector.util.RSAUtil;
import com.selveno.bdprofile.entity.LoginType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The backend stand-in as the app reaches it from inside Robolectric: HTTPS on the app's host and on
 * the host that the server config points at, trusted through the JVM setting.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendServerTest {
    public final OkHttpClient client = new OkHttpClient();
    public BackendServer backend;

    @Before
    public void startServer() throws Exception {
        backend = BackendServer.start();
    }

    public JsonObject call(String method, String url, String json, String token) throws Exception {
        Request.Builder request = new Request.Builder().url(url).header("token", token == null ? "" : token);
        if (json != null) {
            request.method(method, RequestBody.create(MediaType.get("application/json"), json));
        } else if (!method.equals("GET")) {
            request.method(method, RequestBody.create(null, new byte[0]));
        }
        try (Response response = client.newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * A value as the app's RSAUtil sends it in a query.
     */
    public static String enc(String value) throws Exception {
        return java.net.URLEncoder.encode(ConLibKeys.encrypt(value), "UTF-8");
    }

    public String api(String path) {
        return "https://" + System.getProperty("backend.host") + "/cloud/apis/" + path;
    }

    @Test
    public void serverConfigPointsTheAppBackAtTheServer() throws Exception {
        JsonObject result = call("GET", api("background/api/feign/getVersionIdentifier"), null, null);
        assertEquals(200, result.get("code").getAsInt());
        JsonObject config = result.getAsJsonObject("data");
        assertEquals(1, config.get("status").getAsInt());

        // the base URL that ServerConfigLoader builds from the answer reaches the same server
        String baseUrl = "https://" + System.getProperty("backend.appId") + "." + config.get("domain").getAsString() + ".cloud.example";
        JsonObject user = call("GET", baseUrl + "/cloud/apis/background/api/feign/one?userId=" + enc("1001"), null, null);
        assertEquals("13800000001", ConLibKeys.decrypt(user.getAsJsonObject("data").get("phone").getAsString()));
    }

    @Test
    public void aRegisteredUserLogsInAndReadsWhatItWrote() throws Exception {
        String phone = "139" + (10000000 + backend.store.nextId);
        String smsToken = call("GET", api("sms/api/short/getToken?phone=" + enc(phone) + "&templateCode=SMS_CODE&type=0"), null, null)
                .get("data").getAsString();
        String code = Routes.text(backend.store.find("sms", "token", smsToken), "code");

        JsonObject wrongCode = call("POST", api("authorization/register"),
                "{\"phone\":\"" + ConLibKeys.encrypt(phone) + "\",\"code\":\"" + ConLibKeys.encrypt("x") + "\",\"pass\":\"" + ConLibKeys.encrypt("pw1") + "\",\"smsToken\":\"" + smsToken + "\"}", null);
        assertEquals(500, wrongCode.get("code").getAsInt());
        JsonObject registered = call("POST", api("authorization/register"),
                "{\"phone\":\"" + ConLibKeys.encrypt(phone) + "\",\"code\":\"" + ConLibKeys.encrypt(code) + "\",\"pass\":\"" + ConLibKeys.encrypt("pw1") + "\",\"smsToken\":\"" + smsToken + "\"}", null);
        assertEquals("pw1", ConLibKeys.decrypt(registered.getAsJsonObject("data").get("passwordNoEncoder").getAsString()));

        assertEquals(500, call("POST", api("background/api/entrance/login?userName=" + enc(phone) + "&password=" + enc("pw2")), null, null)
                .get("code").getAsInt());
        String token = call("POST", api("background/api/entrance/login?userName=" + enc(phone) + "&password=" + enc("pw1") + "&distinguish=" + enc("d1")), null, null)
                .getAsJsonObject("data").get("token").getAsString();

        assertEquals(401, call("PUT", api("background/api/user/updateMy"), "{\"name\":\"new\"}", null).get("code").getAsInt());
        call("PUT", api("background/api/user/updateMy"), "{\"name\":\"新名字\"}", token);
        JsonObject me = call("POST", api("background/api/user/app/isLogin"), null, token).getAsJsonObject("data");
        assertEquals("新名字", me.get("name").getAsString());
        assertEquals(phone, ConLibKeys.decrypt(me.get("phone").getAsString()));
        assertTrue(!me.has("password"));
    }

    @Test
    public void aLoginElsewhereReachesTheKickOutSocket() throws Exception {
        LinkedBlockingQueue<String> messages = new LinkedBlockingQueue<>();
        WebSocket socket = client.newWebSocket(new Request.Builder()
                .url("wss://" + System.getProperty("backend.host") + ":443/cloud/apis/nettywebsocket/connect?uid=" + ConLibKeys.encrypt("1002").replace("/", "$") + "&deviceid=phone-a").build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        messages.add(text);
                    }
                });
        // the server keeps the socket once it has answered the upgrade; until then a login finds
        // no socket to tell, so it is tried again
        String text = null;
        for (int i = 0; i < 120 && text == null; i++) {
            call("POST", api("background/api/entrance/login?userName=" + enc("13800000002") + "&password=" + enc("123456") + "&distinguish=" + enc("phone-b")), null, null);
            text = messages.poll(500, TimeUnit.MILLISECONDS);
        }

        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        assertEquals(0, message.get("code").getAsInt());
        assertEquals("1002", message.getAsJsonObject("data").get("uid").getAsString());
        assertEquals("phone-b", message.getAsJsonObject("data").get("deviceid").getAsString());
        socket.close(1000, null);
    }

    /**
     * The app's own RetrofitProvider and API interfaces reach the stand-in: the server config, then a
     * profile write that the next read shows.
     */
    @Test
    public void theAppsApiInterfacesReadAndWrite() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Result<LoginType> config = RetrofitProvider.getInstance(context).getRetrofit()
                .create(LoginApi.class).getLoginType().blockingFirst();
        assertEquals(200, config.getCode());
        assertEquals(backend.store.config().get("domain").getAsString(), config.getData().getDomain());

        String[] tokens = backend.store.openSession("1001");
        TokenStore.saveToken(tokens[0], tokens[1], context);
        UserApi users = RetrofitProvider.getInstance(context).getRetrofit().create(UserApi.class);
        User change = new User();
        change.setName("改过的名字");
        assertEquals(200, users.updateUser(change).blockingFirst().getCode());
        User read = users.getUserById(RSAUtil.encrypt("1001")).blockingFirst().getData();
        assertEquals("改过的名字", read.getName());
    }
}
