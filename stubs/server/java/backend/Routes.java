package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A group of the backend stand-in's paths, registered with {@link BackendServer#on}, and what a
 * route gets and gives.
 */
public interface Routes {

    void register(BackendServer server);

    /**
     * Computes the data of a Result with code 200, or throws a {@link Failure}.
     */
    interface Route {
        Object answer(Request request) throws Failure;
    }

    /**
     * Accepts a WebSocket upgrade and returns the listener of the new socket.
     */
    interface SocketRoute {
        WebSocketListener open(Request request);
    }

    /**
     * Answered as a Result with this code and message, e.g. 401 "请先登录", which BaseObserver reads.
     */
    class Failure extends Exception {
        public final int code;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * One request: its query, JSON body and headers, and the user whose token it carries.
     */
    class Request {
        public final BackendServer backend;
        public final Store store;
        public final RecordedRequest recorded;
        public final HttpUrl url;
        public final String body;
        public final byte[] bytes;

        public Request(BackendServer backend, RecordedRequest recorded) {
            this.backend = backend;
            this.store = backend.store;
            this.recorded = recorded;
            this.url = recorded.getRequestUrl();
            this.bytes = recorded.getBody().readByteArray();
            this.body = new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
        }

        public String query(String name) {
            return url.queryParameter(name);
        }

        /**
         * A query value that the app sends through RSAUtil.encrypt.
         */
        public String secret(String name) {
            return decrypt(query(name));
        }

        public int queryInt(String name, int fallback) {
            String value = query(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }

        public JsonObject body() {
            JsonElement json = backend.parse(body);
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        /**
         * The bytes of the first file part of a multipart body, or null.
         */
        public byte[] filePart() {
            // ISO-8859-1 maps every byte to one char, so the indices below are byte offsets
            String text = new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1);
            int name = text.indexOf("filename=\"");
            int start = name < 0 ? -1 : text.indexOf("\r\n\r\n", name);
            if (start < 0) return null;
            start += 4;
            String boundary = text.substring(0, text.indexOf("\r\n"));
            int end = text.indexOf("\r\n" + boundary, start);
            return end < 0 ? null : java.util.Arrays.copyOfRange(bytes, start, end);
        }

        public String header(String name) {
            return recorded.getHeader(name);
        }

        /**
         * The user that the request's token header names, or null; an expired token is answered
         * with 202, after which the app refreshes it.
         */
        public JsonObject userOrNull() throws Failure {
            if (store.expiredTokens.containsKey(header("token"))) {
                throw new Failure(202, "token 已过期");
            }
            return store.userByToken(header("token"));
        }

        public JsonObject user() throws Failure {
            JsonObject user = userOrNull();
            if (user == null) {
                throw new Failure(401, "请先登录");
            }
            return user;
        }
    }

    static String decrypt(String value) {
        return value == null ? null : BackendServer.decrypt.apply(value);
    }

    static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static int number(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? 0 : value.getAsInt();
    }

    /**
     * A PageItem: the records of page pageNum (from 1) and the counts.
     */
    static JsonObject page(List<JsonObject> rows, int pageNum, int pageSize) {
        if (pageSize <= 0) pageSize = 10;
        JsonArray records = new JsonArray();
        for (JsonObject row : slice(rows, pageNum, pageSize)) {
            records.add(row);
        }
        JsonObject page = new JsonObject();
        page.add("records", records);
        page.addProperty("total", rows.size());
        page.addProperty("size", pageSize);
        page.addProperty("current", pageNum);
        page.addProperty("pages", (rows.size() + pageSize - 1) / pageSize);
        return page;
    }

    /**
     * One page (from 1) of the rows, as a plain list.
     */
    static List<JsonObject> slice(List<JsonObject> rows, int pageNum, int pageSize) {
        int from = Math.max(0, (pageNum - 1) * pageSize);
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
    }

    static void newestFirst(List<JsonObject> rows) {
        rows.sort((a, b) -> Long.compare(b.get("ordertime").getAsLong(), a.get("ordertime").getAsLong()));
    }

    /**
     * A copy whose "config" is the JSON text the app parses, as the data file keeps it as JSON.
     */
    static JsonObject withConfigText(JsonObject row) {
        JsonObject copy = row.deepCopy();
        JsonElement config = row.get("config");
        if (config != null && !config.isJsonNull() && !config.isJsonPrimitive()) copy.addProperty("config", config.toString());
        return copy;
    }
}
