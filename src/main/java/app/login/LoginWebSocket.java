/*
 * Keeps a WebSocket open so that the account being signed in on another device signs out this one.
 * connect builds the socket URL from NetConfig's secret and the device id, both RSA-encrypted, and
 * gives the socket a Handler. Messages with what 1 carry JSON. A code-0 message whose uid matches
 * the local secret but whose deviceid differs clears the local user data and refreshes the account
 * state. One shared instance is kept in a static field and holds the application context.
 */
package app.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import account.AccountManager;
import app.network.NetConfig;

import com.selveno.bdconnector.util.RSAUtil;

import device.DeviceIdUtil;
import network.WebSocketClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录管理WebSocket
 **/
public class LoginWebSocket {

    public final String tag = "LoginWebSocket";

    public static LoginWebSocket instance;

    public final Context context;

    public LoginWebSocket(Context context){
        // The application context is kept because the instance lives in a static field and must
        // not hold an Activity.
        this.context = context.getApplicationContext();
    }

    public static LoginWebSocket getInstance(Context context){
        if(instance == null){
            instance = new LoginWebSocket(context);
        }
        return instance;
    }

    public WebSocketClient socket;

    /**
     * Looper.myLooper() binds the handler to the thread that creates the instance, so the first
     * getInstance call decides where messages are handled.
     */
    public final Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //收到消息
                case 1:
                    String msgJson = (String) msg.obj;
                    try {
                        JSONObject json = new JSONObject(msgJson);
                        int code = json.getInt("code");
                        if (code == 0){
                            JSONObject data = json.getJSONObject("data");
                            String uid = data.getString("uid");
                            // A message about another account is ignored: a uid that differs from
                            // NetConfig's secret returns here.
                            if (!uid.equals(NetConfig.getInstance().getSecret()))return;
                            String deviceid = data.getString("deviceid");
                            // A notice about this same device is ignored too, so only a sign-in
                            // somewhere else reaches the sign-out below.
                            if (deviceid.equals(DeviceIdUtil.getDeviceId(context, false)))return;
                            //退出当前登录
                            AccountManager.getInstance().clearUserData(context);
                            AccountManager.getInstance().refreshCurrentActivity();
                            AccountManager.getInstance().refreshAccountInfo(context);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // 客户端异常
                case 200:
                    new StringBuilder().append("CLIENT_EXCEPTION").append(msg.obj);
                    break;
                // 创建连接失败
                case 204:
                    new StringBuilder().append("CLIENT_CONNECT_FAILED ").append(msg.obj);
                    break;
            }

        }
    };


    //建立连接
    public void connect() {
        String uid = NetConfig.getInstance().getSecret();
        // Without a secret there is no uid to send, so no socket is opened and socket keeps its
        // earlier value.
        if (TextUtils.isEmpty(uid)) return;
        // Each "/" in the encrypted values becomes "$" before it goes into the query; for example,
        // an encrypted "ab/c" is sent as "ab$c". The values get no other URL encoding here.
        socket = new WebSocketClient("wss://" + NetConfig.getInstance().getHost() + ":443/cloud" + "/apis/nettywebsocket/connect" + "?uid=" + RSAUtil.encrypt(uid).replace("/", "$") +
                "&deviceid=" + RSAUtil.encrypt(DeviceIdUtil.getDeviceId(context ,false)).replace("/", "$"));

        socket.setHandler(handler);
        socket.connect();
    }

    //断开连接
    public void disconnect() {
        // Does nothing if connect never created a socket, for example when no secret was stored.
        if (socket != null){
            socket.close();
        }
    }
}
