package backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Accounts: authorization/, background/, sms/, netty/ (LoginApi, UserApi, TokenApi) and the login
 * kick-out WebSocket. A login answers the user with its "token" and "refreshToken"; the token header
 * of later requests names the user. SMS codes are printed, as no SMS leaves this machine.
 */
public class AccountRoutes implements Routes {
    // open kick-out sockets: uid, socket
    public final List<Object[]> kickSockets = new CopyOnWriteArrayList<>();
    public static final Random RANDOM = new Random();

    @Override
    public void register(BackendServer server) {
        Store store = server.store;
        // the app's RSAUtil encrypts with the public half of the key pair made on this machine
        BackendServer.decrypt = ConLibKeys::decrypt;

        //服务器配置：登录方式和 baseUrl 的域名
        server.on("GET", "background/api/feign/getVersionIdentifier", request -> {
            JsonObject loginType = new JsonObject();
            for (String field : new String[]{"status", "identifier", "domain", "loginType"}) {
                loginType.add(field, store.config().get(field));
            }
            return loginType;
        });

        //短信
        server.on("GET", "sms/api/short/version", request -> store.config().get("smsVersion"));
        server.on("GET", "sms/api/short/getSms", request -> {
            JsonObject template = store.find("smsTemplates", "templateType", request.query("templateType"));
            if (template == null) throw new Failure(500, "短信模板不存在");
            return template;
        });
        server.on("GET", "sms/api/short/getToken", request -> {
            String phone = request.secret("phone");
            if (phone == null || phone.isEmpty()) throw new Failure(500, "手机号不能为空");
            return sendSms(store, phone, request.query("templateCode"));
        });
        server.on("POST", "sms/api/short/validates", request -> {
            checkSms(store, request.query("token"), request.secret("phone"), request.secret("code"));
            return null;
        });

        //注册：鉴权服务器（RegisterParam 请求体）和后台服务器（query）
        server.on("POST", "authorization/register", request -> {
            JsonObject param = request.body();
            return register(store, Routes.decrypt(Routes.text(param, "phone")), Routes.decrypt(Routes.text(param, "code")),
                    Routes.decrypt(Routes.text(param, "pass")), Routes.text(param, "smsToken"));
        });
        server.on("POST", "background/api/entrance/register", request ->
                register(store, request.secret("phone"), request.secret("code"), request.secret("pass"), request.query("smsToken")));

        //登录
        server.on("POST", "background/api/entrance/login", request -> {
            String userName = request.secret("userName");
            JsonObject user = store.find("users", "phone", userName);
            if (user == null) user = store.find("users", "name", userName);
            String password = request.secret("password");
            // login type 3: SMS login that registers a new phone
            if (user == null && "3".equals(request.query("loginType"))) {
                checkSms(store, request.query("smsToken"), userName, password);
                user = phoneUser(store, userName);
            }
            if (user == null) throw new Failure(525, "用户不存在");
            if (request.query("smsToken") != null) {
                checkSms(store, request.query("smsToken"), Routes.text(user, "phone"), password);
            } else if (password == null || !password.equals(Routes.text(user, "password"))) {
                throw new Failure(500, "密码错误");
            }
            return login(store, user, request.query("distinguish"));
        });
        //鉴权服务器登录（LoginParam 请求体）：loginType 1 短信验证码，0 密码
        server.on("POST", "authorization/login", request -> {
            JsonObject param = request.body();
            String userName = Routes.decrypt(Routes.text(param, "username"));
            String password = Routes.decrypt(Routes.text(param, "password"));
            JsonObject user = store.find("users", "phone", userName);
            if (user == null) throw new Failure(525, "用户不存在");
            if (Routes.number(param, "loginType") == 1) {
                checkSms(store, latestSmsToken(store, userName), userName, password);
            } else if (password == null || !password.equals(Routes.text(user, "password"))) {
                throw new Failure(500, "密码错误");
            }
            return login(store, user, Routes.text(param, "distinguish"));
        });
        server.on("POST", "background/api/entrance/jiGuangLogin", request -> {
            // the one-key login token stands for the phone number that the operator vouches for
            JsonObject param = request.body();
            // The token is decrypted straight into the phone number with the key pair made on this
            // machine, whereas with JiGuang's one-key login the backend sends the token to
            // JiGuang's verification service, which answers with the number.
            return login(store, phoneUser(store, Routes.decrypt(Routes.text(param, "loginToken"))), Routes.text(param, "distinguish"));
        });
        server.on("POST", "background/api/entrance/wechatno", request -> {
            // WeChat's authorization code stands for one WeChat account: its openid
            String code = Routes.text(request.body(), "code");
            if (code == null || code.isEmpty()) throw new Failure(500, "微信授权失败");
            // The openid is made from the code itself, so each new code gives a new user, whereas
            // WeChat issues a fresh single-use code at every authorization and maps them all to
            // the same openid through its access-token exchange.
            String openid = "wx-" + code;
            JsonObject user = store.find("users", "openid", openid);
            if (user == null) {
                user = store.newRecord("users");
                user.addProperty("openid", openid);
                user.addProperty("name", "微信用户" + code);
                store.insert("users", user);
            }
            return login(store, user, null);
        });

        //退出登录
        Route logout = request -> {
            request.user();
            store.closeSession(request.header("token"));
            return null;
        };
        server.on("POST", "authorization/logout", logout);
        server.on("DELETE", "background/api/entrance/logout", logout);

        //忘记密码
        Route forget = request -> {
            String phone = request.secret("phone");
            checkSms(store, request.query("smsToken"), phone, request.secret("code"));
            JsonObject user = store.find("users", "phone", phone);
            if (user == null) throw new Failure(525, "用户不存在");
            user.addProperty("password", request.secret("newPassword"));
            return null;
        };
        server.on("POST", "authorization/forget", forget);
        server.on("POST", "background/api/entrance/forget", forget);

        //刷新 token
        server.on("POST", "authorization/refresh", request -> refresh(store, request.query("refreshToken")));
        server.on("POST", "background/api/entrance/refresh", request -> refresh(store, request.query("refresh_token")));

        //用户
        server.on("POST", "background/api/user/app/isLogin", request -> userView(request.user()));
        server.on("GET", "background/api/feign/one", request -> {
            JsonObject user = store.user(request.secret("userId"));
            if (user == null) throw new Failure(525, "用户不存在");
            return userView(user);
        });
        server.on("PUT", "background/api/user/updatePassword", request -> {
            JsonObject user = request.user();
            checkSms(store, request.query("smsToken"), Routes.text(user, "phone"), request.secret("code"));
            user.addProperty("password", request.secret("newPassword"));
            return userView(user);
        });
        server.on("PUT", "background/api/user/updatePhone", request -> {
            JsonObject user = request.user();
            String phone = request.secret("phone");
            checkSms(store, request.query("smsToken"), phone, request.secret("code"));
            if (store.find("users", "phone", phone) != null) throw new Failure(500, "该手机号已注册");
            user.addProperty("phone", phone);
            return userView(user);
        });
        server.on("PUT", "background/api/user/updateMy", request -> {
            JsonObject user = request.user();
            JsonObject changes = request.body();
            for (String field : new String[]{"name", "photo", "sex", "birthday", "autograph"}) {
                if (changes.has(field) && !changes.get(field).isJsonNull()) {
                    user.add(field, changes.get(field));
                }
            }
            return userView(user);
        });

        //登录设备：踢出检查
        server.on("POST", "netty/message/open/getDevice", request -> {
            JsonObject param = request.body();
            String userId = Routes.text(param, "userId");
            JsonObject device = store.find("logins", "userId", userId);
            JsonObject check = new JsonObject();
            check.addProperty("have", device != null);
            check.addProperty("userId", userId);
            // the device as the app sent it, encrypted, which the app decrypts itself
            check.addProperty("device", device == null ? null : Routes.text(device, "device"));
            return check;
        });
        server.onSocket("nettywebsocket/connect", request -> {
            // the app puts "$" in place of each "/" of the encrypted values
            String uid = Routes.decrypt(request.query("uid").replace("$", "/"));
            return new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    kickSockets.add(new Object[]{uid, webSocket});
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    kickSockets.removeIf(socket -> socket[1] == webSocket);
                    webSocket.close(1000, null);
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    kickSockets.removeIf(socket -> socket[1] == webSocket);
                }
            };
        });
    }

    /**
     * A new SMS code to the phone (printed: it is the text message the user reads); its token.
     */
    public static String sendSms(Store store, String phone, String templateCode) {
        JsonObject sms = new JsonObject();
        sms.addProperty("token", UUID.randomUUID().toString());
        sms.addProperty("phone", phone);
        sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        sms.addProperty("templateCode", templateCode);
        store.insert("sms", sms);
        System.out.println("backend stand-in: SMS code " + Routes.text(sms, "code") + " to " + phone);
        return Routes.text(sms, "token");
    }

    /**
     * The SMS that getToken sent under this token must be to this phone and carry this code.
     */
    public static void checkSms(Store store, String token, String phone, String code) throws Failure {
        JsonObject sms = store.find("sms", "token", token);
        if (sms == null || !Routes.text(sms, "phone").equals(phone) || !Routes.text(sms, "code").equals(code)) {
            throw new Failure(500, "验证码错误");
        }
    }

    /**
     * A new user for the phone. With an SMS token, its code must match; the answer carries the
     * password, encrypted for the app, so that the app can log in with it at once.
     */
    public static JsonObject register(Store store, String phone, String code, String pass, String smsToken) throws Failure {
        if (phone == null || phone.isEmpty()) throw new Failure(500, "手机号不能为空");
        if (store.find("users", "phone", phone) != null) throw new Failure(500, "该手机号已注册");
        if (smsToken != null && !smsToken.isEmpty()) {
            checkSms(store, smsToken, phone, code);
        }
        JsonObject user = store.newRecord("users");
        user.addProperty("phone", phone);
        user.addProperty("name", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        // a quick register sends no password: the account gets one, which the app logs in with
        if (pass == null || pass.isEmpty()) pass = UUID.randomUUID().toString().substring(0, 8);
        user.addProperty("password", pass);
        user.addProperty("inviteCode", "IV" + Routes.text(user, "id"));
        store.insert("users", user);
        JsonObject answer = userView(user);
        answer.addProperty("passwordNoEncoder", ConLibKeys.encrypt(pass));
        return answer;
    }

    public static JsonObject phoneUser(Store store, String phone) throws Failure {
        if (phone == null || phone.isEmpty()) throw new Failure(500, "一键登录失败");
        JsonObject user = store.find("users", "phone", phone);
        if (user == null) {
            user = store.newRecord("users");
            user.addProperty("phone", phone);
            user.addProperty("name", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
            store.insert("users", user);
        }
        return user;
    }

    /**
     * Opens a session, keeps the device the login came from and tells the user's other devices,
     * through the kick-out socket, that the user logged in here.
     */
    public JsonObject login(Store store, JsonObject user, String device) {
        String userId = Routes.text(user, "id");
        String[] tokens = store.openSession(userId);
        if (device != null) {
            store.table("logins").removeAll(store.where("logins", "userId", userId));
            JsonObject login = new JsonObject();
            login.addProperty("userId", userId);
            login.addProperty("device", device);
            store.insert("logins", login);
            JsonObject data = new JsonObject();
            data.addProperty("uid", userId);
            data.addProperty("deviceid", Routes.decrypt(device));
            JsonObject message = new JsonObject();
            message.addProperty("code", 0);
            message.add("data", data);
            for (Object[] socket : kickSockets) {
                if (userId.equals(socket[0])) {
                    ((WebSocket) socket[1]).send(message.toString());
                }
            }
        }
        JsonObject answer = userView(user);
        answer.addProperty("token", tokens[0]);
        answer.addProperty("refreshToken", tokens[1]);
        return answer;
    }

    /**
     * A TokenResult: a new token pair for the user of the refresh token.
     */
    public static JsonObject refresh(Store store, String refreshToken) throws Failure {
        String userId = refreshToken == null ? null : store.refreshTokens.remove(refreshToken);
        if (userId == null) throw new Failure(413, "登陆过期，请重新登录");
        String[] tokens = store.openSession(userId);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", tokens[0]);
        answer.addProperty("refreshToken", tokens[1]);
        return answer;
    }

    /**
     * The user as the app's User entity sees it: without the password, the phone encrypted for
     * the app (which decrypts it to show it).
     */
    public static JsonObject userView(JsonObject user) {
        JsonObject view = user.deepCopy();
        view.remove("password");
        view.addProperty("phone", ConLibKeys.encrypt(Routes.text(user, "phone")));
        return view;
    }

    /**
     * The token of the last SMS sent to the phone, for a login that sends the code without it.
     */
    public static String latestSmsToken(Store store, String phone) {
        List<JsonObject> sent = store.where("sms", "phone", phone);
        return sent.isEmpty() ? null : Routes.text(sent.get(sent.size() - 1), "token");
    }
}
