/*
 * Opens a new WebSocketClient on each connect call and filters its events before they reach the
 * Listener. Each callback first checks that its client is still the current socket, so events from
 * a replaced connection are dropped. The closed flag, set by disconnect and cleared by connect,
 * suppresses messages and close reports after a deliberate close. The heartbeat flag only decides
 * whether ping frames are passed on.
 */
package meeting;

import android.content.Context;

import com.selveno.bdconnector.data.TokenStore;

import network.WebSocketClient;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The meeting socket: the office message socket, opened with the user's token, over which the
 * server pushes meeting changes as JSON {code, data}. Once startHeartbeat is called, the server's
 * "ping" notice reaches onPing, and the app then keeps the socket alive by sending "ping" (answered
 * "pong"). A socket that closes or fails, unless disconnect closed it, is reported to onClose.
 */
public class LoginApi {
    /**
     * A relative path, so WebSocketClient prefixes the API root; the token is appended as given,
     * as the jspCode query value.
     */
    public static final String PATH = "mywebsocket/api/websocketmsg/lnoamsg?jspCode=";

    public final Context context;
    public WebSocketClient socket;
    public Listener listener;
    public boolean heartbeat;
    public boolean closed;

    public LoginApi(Context context) {
        // Keeps the application context, since the instance can outlive the screen that created
        // it.
        this.context = context.getApplicationContext();
    }

    public static LoginApi create(Context context) {
        return new LoginApi(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void connect() {
        // Reset before opening, so a reconnect after disconnect reports events again.
        closed = false;
        // A new client is made on each call; the previous socket is not closed here, only ignored
        // through the socket == client checks.
        final WebSocketClient client = new WebSocketClient(PATH + TokenStore.getToken(context));
        socket = client;
        client.listen(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                if (listener != null && socket == client) listener.onOpen();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (listener == null || closed || socket != client) return;
                if ("ping".equals(text)) {
                    // Before startHeartbeat, server ping frames are dropped, reaching neither
                    // onPing nor onMessage.
                    if (heartbeat) listener.onPing();
                } else {
                    listener.onMessage(text);
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // disconnect sets closed before closing, so only closes it did not start reach
                // onClose.
                if (listener != null && !closed && socket == client) listener.onClose(reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // Failures are reported through onClose too, with the exception message as the
                // reason, which may be null.
                if (listener != null && !closed && socket == client) listener.onClose(t.getMessage());
            }
        });
    }

    public void startHeartbeat() {
        heartbeat = true;
    }

    public boolean sendMessage(String message) {
        // False when connect was never called or the underlying socket refuses the send.
        return socket != null && socket.send(message);
    }

    public void disconnect() {
        // Set before close so the callbacks that follow are swallowed; after a reconnect,
        // startHeartbeat must be called again.
        closed = true;
        heartbeat = false;
        if (socket != null) {
            socket.close();
        }
    }

    public interface Listener {
        void onOpen();

        void onClose(String reason);

        void onPing();

        void onMessage(String message);
    }
}
