/*
 * Holds one WebSocket to the live chat endpoint for the whole app. connect builds the URL from
 * NetConfig's host and the stored token, and forwards the socket's events to the listener that was
 * set before the call. disconnect drops the socket reference before closing it, so the failure
 * that follows counts as a cancel rather than a loss. send writes a frame only while a socket is
 * held.
 */
package a4;

import android.content.Context;

import app.network.NetConfig;

import com.selveno.bdconnector.data.TokenStore;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 直播聊天长连接。以登录用户的 token 连接，服务端推送用户所在直播间的新消息
 * （{"code":200,"data":LiveMessage}）；页面每 30 秒发一帧空消息作心跳，发送失败即重连。
 */
public class ChatClient {

    public static ChatClient instance;

    public final Context context;
    public final OkHttpClient client;
    public WebSocket socket;
    public Listener listener;

    public ChatClient(Context context) {
        this.context = context.getApplicationContext();
        // A read timeout of 0 turns the timeout off, so a quiet chat with no incoming messages
        // keeps the connection open.
        this.client = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();
    }

    public static synchronized ChatClient getInstance(Context context) {
        if (instance == null) {
            instance = new ChatClient(context);
        }
        return instance;
    }

    /**
     * 各页面只实现自己关心的回调，回调在连接的线程上执行
     */
    public interface Listener {
        default void onOpen() {
        }

        void onMessage(String message);

        default void onClosing() {
        }

        default void onClosed() {
        }

        default void onCancelled() {
        }

        void onFailure(String message);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void connect() {
        String url = "wss://" + NetConfig.getInstance().getHost() + "/cloud/apis/live/websocket?token="
                + TokenStore.getToken(context);
        // The listener is captured here: a listener set later reaches only the next connect, not
        // this connection.
        final Listener current = listener;
        socket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                if (current != null) {
                    current.onOpen();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (current != null) current.onMessage(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the server's close with a normal close (code 1000), so the closing
                // handshake completes.
                webSocket.close(1000, null);
                if (current != null) current.onClosing();
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (current != null) current.onClosed();
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // 主动关闭后的失败只算取消，不再重连
                if (webSocket != socket) {
                    if (current != null) current.onCancelled();
                } else if (current != null) {
                    current.onFailure(t.getMessage());
                }
            }
        });
    }

    /**
     * 未连接时返回 false
     */
    public boolean send(String text) {
        return socket != null && socket.send(text);
    }

    public void disconnect() {
        if (socket != null) {
            WebSocket closing = socket;
            socket = null;
            closing.close(1000, null);
        }
    }
}
