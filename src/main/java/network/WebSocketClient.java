/*
 * Holds one OkHttp client and the most recent WebSocket it opened. connect sets opened on the
 * first open, so a later failure can be told apart from one that happened before the connection
 * was made. listen replaces webSocket on every call. send and close act on that latest socket and
 * do nothing before any connect or listen.
 */
package network;

import android.os.Handler;

import app.network.NetConfig;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One WebSocket to a URL; a URL without a scheme is a path under the API root
 * (wss://{host}/cloud/apis/), as the conference socket names it. connect() hands its events to a Handler (what 1: a text message, 200: a
 * failure of the open socket, 204: the connection could not be made); listen() hands them to a
 * WebSocketListener instead.
 */
public class WebSocketClient {
    public final String url;
    /**
     * A fresh OkHttpClient per instance, so each client has its own connection pool and dispatcher
     * threads.
     */
    public final OkHttpClient client = new OkHttpClient();
    public Handler handler;
    public WebSocket webSocket;
    /**
     * Never reset, so after one successful open every later failure of this instance is posted as
     * 200.
     */
    public boolean opened;

    public WebSocketClient(String url) {
        this.url = url.startsWith("ws") ? url : "wss://" + NetConfig.getInstance().getHost() + "/cloud/apis/" + url;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void connect() {
        listen(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                opened = true;
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                post(1, text);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // The failure code depends only on whether onOpen ran first; the payload is the
                // exception message, which may be null.
                post(opened ? 200 : 204, t.getMessage());
            }
        });
    }

    public void listen(WebSocketListener listener) {
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), listener);
    }

    public boolean send(String message) {
        return webSocket != null && webSocket.send(message);
    }

    public void close() {
        if (webSocket != null) {
            // 1000 is the standard WebSocket normal-closure status.
            webSocket.close(1000, null);
        }
    }

    public void post(int what, Object payload) {
        if (handler != null) {
            // Messages are dropped when no handler is set, and run on the handler's thread rather
            // than OkHttp's.
            handler.sendMessage(handler.obtainMessage(what, payload));
        }
    }
}
