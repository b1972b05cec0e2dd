/*
 * Holds one process-wide WebSocket connection. getInstance creates the manager lazily, and connect
 * builds a WebSocketClient for a fixed path with the stored access token appended, keeping the
 * given MessageCallback. listen then attaches an OkHttp WebSocketListener that forwards open,
 * text-message, failure and close events to that callback. connect must run before listen, send or
 * close, because socket is assigned only in connect. Calling connect again replaces both socket
 * and callback, and the earlier socket is not closed here.
 */
package conference;

import android.content.Context;

import network.WebSocketClient;

import com.selveno.bdconnector.data.TokenStore;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketManager {
    /**
     * Set lazily by getInstance; the Context from the first call is the one kept for every later
     * call.
     */
    public static WebSocketManager instance;
    public final String url;
    public final String tag = WebSocketManager.class.getName();
    public final Context context;
    public WebSocketClient socket;
    public MessageCallback callback;

    public WebSocketManager(Context context) {
        // In connect, the access token is appended directly after the trailing "=" of this path.
        this.url = "mywebsocket/api/websocketmsg/lnoamsg?jspCode=";
        this.context = context;
    }

    /**
     * Returns the same instance on every call once it exists; later context arguments are ignored.
     */
    public static WebSocketManager getInstance(Context context) {
        if (instance == null) {
            instance = new WebSocketManager(context);
        }
        return instance;
    }

    public void close() {
        socket.close();
    }

    public void connect(MessageCallback messageCallback) {
        String accessToken = TokenStore.getToken(context);
        // The token is read at connect time, so a token that changes later takes effect only on
        // the next connect.
        socket = new WebSocketClient(url + accessToken);
        callback = messageCallback;
    }

    public boolean send(String message) {
        return socket.send(message);
    }

    public void listen() {
        socket.listen(new WebSocketListener() {

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // Each event checks callback for null, so passing null to connect makes every
                // event a no-op.
                if (callback != null) {
                    callback.onOpen2();
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (callback != null) {
                    // When the server replied, the HTTP response message is reported; otherwise
                    // the Throwable's message is reported, which may be null.
                    if (response != null) {
                        callback.onFailure2(response.message());
                    } else {
                        callback.onFailure2(t.getMessage());
                    }
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (callback != null) {
                    callback.onMessage2(text);
                }
            }

            // Binary frames go to the default listener handling and are never forwarded to the
            // callback.
            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
            }

            // Left empty, so the callback hears only onClosed, not the closing handshake.
            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (callback != null) {
                    callback.onClosed2();
                }
            }
        });
    }

    public interface MessageCallback {
        void onOpen2();

        void onFailure2(String message);

        void onMessage2(String message);

        void onClosed2();
    }
}
