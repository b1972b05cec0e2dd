package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.UnaryOperator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's own backend, the server behind {@code https://{host}/cloud/apis/...}, which
 * can't be had. It serves the paths that the app's Retrofit interfaces name and answers with the
 * {@code Result} JSON the entities parse ({@code code}, {@code msg}, {@code data}). Every answer is
 * computed from the in-memory {@link Store}, seeded from stubs/server/data.json, so a write shows in
 * the reads after it.
 *
 * <p>It runs inside the JVM of the tests and of the start command ({@link #start()}), on port 443 of
 * a loopback address of its own, with TLS from the key store that the build makes. The settings,
 * JVM system properties that pom.xml passes to the tests:
 * <ul>
 * <li>{@code backend.host}: the app's host (NetConfig.setHost); the server answers under it.</li>
 * <li>{@code backend.appId}: the app id (NetConfig.setAppId); the server config call returns a
 * domain, and the app then calls {@code https://{appId}.{domain}.cloud.example}, served here too.</li>
 * <li>{@code backend.keyStore}: the PKCS12 key store (password "backend") with the server's key.</li>
 * <li>{@code jdk.net.hosts.file}: the JVM's hosts file; {@link #start()} writes both names into it,
 * mapped to the server's address. {@code javax.net.ssl.trustStore} makes the run trust the key.</li>
 * </ul>
 *
 * <p>The routes live in one file per group of path prefixes ({@link AccountRoutes} ...); a group
 * registers its paths with {@link #on}. The paths are relative to {@code /cloud/apis/}.
 */
public class BackendServer {
    public static final String PREFIX = "/cloud/apis/";

    /**
     * The route groups. A module adds its group here.
     */
    public static final Routes[] ROUTES = {
            new AccountRoutes(),
            new CircleRoutes(),
            new OperatingRoutes(),
            new LnoaRoutes(),
            new ProfileRoutes(),
            new VideoRoutes(),
            new ElementRoutes(),
            new WebRoutes(),
            new ShellRoutes(),
            new ArticleRoutes(),
            new MeetingRoutes(),
            new LiveRoutes(),
    };

    /**
     * Undoes the app's RSAUtil.encrypt on the values it sends encrypted (phones, passwords, codes,
     * user and device ids). It passes the value through until the RSAUtil stand-in sets it to the
     * decryption with the private half of the key pair made on this machine.
     */
    public static UnaryOperator<String> decrypt = value -> value;

    public static BackendServer instance;

    // MockWebServer logs every request; a run shows only its failures
    public static final Logger log = Logger.getLogger(MockWebServer.class.getName());

    public final Store store;
    public final Gson gson = new Gson();
    public final Map<String, Routes.Route> routes = new HashMap<>();
    public final Map<String, Routes.SocketRoute> sockets = new HashMap<>();
    public MockWebServer server;
    public InetAddress address;

    public BackendServer(Store store) {
        this.store = store;
        for (Routes group : ROUTES) {
            group.register(this);
        }
    }

    /**
     * Starts the one server of this JVM from the data file, or returns it when it runs already.
     */
    public static synchronized BackendServer start() throws Exception {
        if (instance == null) {
            log.setLevel(Level.WARNING);
            BackendServer backend = new BackendServer(Store.load());
            backend.listen();
            instance = backend;
        }
        return instance;
    }

    /**
     * Serves method and path (relative to /cloud/apis/, no query) with the route.
     */
    public void on(String method, String path, Routes.Route route) {
        routes.put(method + " " + path, route);
    }

    public void onSocket(String path, Routes.SocketRoute route) {
        sockets.put(path, route);
    }

    public String getHost() {
        return System.getProperty("backend.host");
    }

    /**
     * The host of the base URL that the server config points the app at (ServerConfigLoader).
     */
    public String getConfiguredHost() {
        return System.getProperty("backend.appId") + "." + store.config().get("domain").getAsString() + ".cloud.example";
    }

    /**
     * Port 443 on a random loopback address, so that several runs on one machine do not clash; the
     * hosts file then points the app's names at that address.
     */
    public void listen() throws Exception {
        // Conscrypt, the TLS provider that Robolectric puts first for the app, which the JDK's own
        // TLS classes do not run beside; the server starts before Robolectric installs it
        SSLContext ssl = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(setting("backend.keyStore"))) {
            keyStore.load(in, "backend".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "backend".toCharArray());
        ssl.init(keys.getKeyManagers(), null, null);

        Random random = new Random();
        for (int i = 0; server == null; i++) {
            InetAddress address = InetAddress.getByAddress(new byte[]{127,
                    (byte) (1 + random.nextInt(254)), (byte) random.nextInt(256), (byte) (1 + random.nextInt(254))});
            MockWebServer candidate = new MockWebServer();
            candidate.useHttps(ssl.getSocketFactory(), false);
            candidate.setProtocols(java.util.Collections.singletonList(okhttp3.Protocol.HTTP_1_1));
            candidate.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    MockResponse response = answer(request);
                    // the app builds an OkHttp client for each call: a connection kept open would
                    // outlive its client, with a thread on each side
                    return response.getWebSocketListener() != null ? response : response.setHeader("Connection", "close");
                }
            });
            try {
                candidate.start(address, 443);
                server = candidate;
                this.address = address;
                writeHostsFile();
            } catch (BindException e) {
                if (i == 9) throw e;
            }
        }
    }

    /**
     * Points the app's names at this server. Each Robolectric sandbox (a test class of another
     * graphics mode, say) has a server of its own, so a test's set-up points them back at its own.
     */
    public void writeHostsFile() throws Exception {
        String hosts = "127.0.0.1 localhost\n"
                + address.getHostAddress() + " " + getHost() + " " + getConfiguredHost() + "\n";
        Files.write(new File(setting("jdk.net.hosts.file")).toPath(), hosts.getBytes(StandardCharsets.UTF_8));
    }

    public static String setting(String name) {
        String value = System.getProperty(name);
        if (value == null) {
            throw new IllegalStateException("the backend stand-in needs -D" + name + " (see README)");
        }
        return value;
    }

    /**
     * Every answer: a route's data wrapped in a Result with code 200 (a MockResponse, such as a file,
     * as it is), a {@link Routes.Failure} as a Result with its code, an unknown path as HTTP 404 with
     * the ErrResult message.
     */
    public MockResponse answer(RecordedRequest recorded) {
        HttpUrl url = recorded.getRequestUrl();
        String path = url.encodedPath();
        if (!path.startsWith(PREFIX)) {
            // a web page the app opens, registered with its full path; its route gives the answer
            Routes.Route page = routes.get(recorded.getMethod() + " " + path);
            byte[] file = store.files.get(path);
            if (page == null && file != null && "GET".equals(recorded.getMethod())) {
                // an uploaded file, served back under the url its upload answered
                return new MockResponse().setResponseCode(200).setBody(new okio.Buffer().write(file));
            }
            if (page == null && path.startsWith("/upload/") && path.endsWith(".png")) return placeholder(path);
            if (page == null) return error(404, "no such path: " + path);
            synchronized (store) {
                try {
                    return (MockResponse) page.answer(new Routes.Request(this, recorded));
                } catch (Routes.Failure failure) {
                    return error(failure.code, failure.getMessage());
                }
            }
        }
        path = path.substring(PREFIX.length());
        Routes.Request request = new Routes.Request(this, recorded);
        synchronized (store) {
            Routes.SocketRoute socket = sockets.get(path);
            if (socket != null) {
                return new MockResponse().withWebSocketUpgrade(socket.open(request));
            }
            Routes.Route route = routes.get(recorded.getMethod() + " " + path);
            if (route == null) {
                return error(404, "no such path: " + recorded.getMethod() + " " + path);
            }
            JsonObject result = new JsonObject();
            try {
                Object data = route.answer(request);
                // a file, such as a document to download, goes out as it is
                if (data instanceof MockResponse) {
                    return (MockResponse) data;
                }
                result.addProperty("code", 200);
                result.addProperty("msg", "success");
                result.add("data", gson.toJsonTree(data));
            } catch (Routes.Failure failure) {
                result.addProperty("code", failure.code);
                result.addProperty("msg", failure.getMessage());
            }
            // an expired token is told by the HTTP status, which the app's interceptor reads
            return json(result.get("code").getAsInt() == 202 ? 202 : 200, wholeUrls(result, recorded.getHeader("Host")));
        }
    }

    /**
     * The data with each file's path (/upload/..., alone, in a comma-separated list or in a config
     * text) as the whole URL under the host that the request came to: the app takes a file's
     * address as it comes.
     */
    public static JsonElement wholeUrls(JsonElement data, String host) {
        return JsonParser.parseString(data.toString().replace(",/upload/", ",https://" + host + "/upload/")
                .replace("\"/upload/", "\"https://" + host + "/upload/"));
    }

    public MockResponse error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return json(status, body);
    }

    /**
     * A picture that the data names but that no upload holds (icons, covers, ads): a plain placeholder,
     * one solid colour that its path picks, so that two pictures (a tab's icon and its selected icon) differ.
     */
    public static MockResponse placeholder(String path) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 256f, 0.6f, 0.75f));
        graphics.fillRect(0, 0, 96, 96);
        graphics.dispose();
        okio.Buffer png = new okio.Buffer();
        try {
            ImageIO.write(image, "png", png.outputStream());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(png);
    }

    public static MockResponse html(String page) {
        return new MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8").setBody(page);
    }

    public static MockResponse json(int status, JsonElement body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json;charset=UTF-8")
                .setBody(body.toString());
    }

    public JsonElement parse(String text) {
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
    }
}
