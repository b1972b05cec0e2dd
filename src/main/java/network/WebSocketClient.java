package network;

import android.os.Handler;
import android.os.Message;

import app.network.NetConfig;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * One WebSocket to the backend. A url without a scheme is a path under the API root
 * (wss://{host}/cloud/apis/). Events go to the WebSocketListener given to listen, or, after
 * connect, to the Handler as messages: what 1 carries a received text, 200 the error of an open
 * socket, 204 the error of a connect that never opened.
 */
public class WebSocketClient {
    public static final int MESSAGE = 1;
    public static final int CLIENT_EXCEPTION = 200;
    public static final int CLIENT_CONNECT_FAILED = 204;

    public static final OkHttpClient client = new OkHttpClient();

    public final String url;
    public Handler handler;
    public WebSocket socket;

    public WebSocketClient(String url) {
        this.url = url.startsWith("ws") ? url : "wss://" + NetConfig.getInstance().getHost() + "/cloud/apis/" + url;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void connect() {
        listen(new WebSocketListener() {
            public boolean opened;

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                opened = true;
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                deliver(MESSAGE, text);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                deliver(opened ? CLIENT_EXCEPTION : CLIENT_CONNECT_FAILED, t.getMessage());
            }
        });
    }

    public final void deliver(int what, Object obj) {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what, obj));
        }
    }

    public void listen(WebSocketListener listener) {
        socket = client.newWebSocket(new Request.Builder().url(url).build(), listener);
    }

    /**
     * False when the socket was never opened or is closed already.
     */
    public boolean send(String text) {
        return socket != null && socket.send(text);
    }

    public void close() {
        if (socket != null) {
            socket.close(1000, null);
        }
    }
}
