package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The backend stand-in's data, held in memory: one list of JSON records per table, seeded from
 * stubs/server/data.json. The records carry the JSON field names of the app's entities (derived from
 * the getters and setters the app calls), so the data file is the one place that holds them; a new
 * record takes the field names of its table's first record.
 */
public class Store {
    public final JsonObject config;
    public final Map<String, List<JsonObject>> tables = new HashMap<>();
    // token -> user id, refresh token -> user id
    public final Map<String, String> sessions = new HashMap<>();
    public final Map<String, String> refreshTokens = new HashMap<>();
    // uploaded files by their path (the url the upload answers)
    public final Map<String, byte[]> files = new HashMap<>();
    // tokens past their lifetime -> user id: answered with HTTP 202, the app then refreshes
    public final Map<String, String> expiredTokens = new HashMap<>();
    public int nextId = 10000;

    public Store(JsonObject data) {
        config = data.getAsJsonObject("config");
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            if (entry.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : entry.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
                tables.put(entry.getKey(), rows);
            }
        }
    }

    /**
     * The data file stubs/server/data.json, which the build puts on the test class path.
     */
    public static Store load() throws Exception {
        try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream("/backend/data.json"), StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    /**
     * Back to the data file's records, so that each test starts from the same data.
     */
    public synchronized void reset() throws Exception {
        Store seed = load();
        for (Map.Entry<String, JsonElement> entry : seed.config.entrySet()) {
            config.add(entry.getKey(), entry.getValue());
        }
        tables.clear();
        tables.putAll(seed.tables);
        sessions.clear();
        refreshTokens.clear();
        files.clear();
        expiredTokens.clear();
        // new ids go on from the last test's, so that what an earlier test left running (a socket, a
        // timer) never stands for a record of this one
    }

    public JsonObject config() {
        return config;
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, key -> new ArrayList<>());
    }

    /**
     * The records whose field holds value (compared as text); a null value matches none.
     */
    public List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> rows = new ArrayList<>();
        if (value == null) return rows;
        for (JsonObject row : table(table)) {
            if (String.valueOf(value).equals(Routes.text(row, field))) {
                rows.add(row);
            }
        }
        return rows;
    }

    public JsonObject find(String table, String field, Object value) {
        List<JsonObject> rows = where(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * The first record whose field holds value and whose other field holds other, or null.
     */
    public JsonObject find(String table, String field, Object value, String otherField, Object other) {
        for (JsonObject row : where(table, field, value)) {
            if (other != null && String.valueOf(other).equals(Routes.text(row, otherField))) return row;
        }
        return null;
    }

    /**
     * A record with the field names of the table's first record and blank values: "" for text, 0
     * for numbers, false for flags; lists and objects are left out.
     */
    public JsonObject newRecord(String table) {
        JsonObject record = new JsonObject();
        List<JsonObject> rows = table(table);
        if (!rows.isEmpty()) {
            for (Map.Entry<String, JsonElement> field : rows.get(0).entrySet()) {
                if (!field.getValue().isJsonPrimitive()) continue;
                JsonPrimitive value = field.getValue().getAsJsonPrimitive();
                if (value.isNumber()) {
                    record.addProperty(field.getKey(), 0);
                } else if (value.isBoolean()) {
                    record.addProperty(field.getKey(), false);
                } else {
                    record.addProperty(field.getKey(), "");
                }
            }
        }
        record.addProperty("id", newId());
        return record;
    }

    public JsonObject insert(String table, JsonObject record) {
        if (Routes.text(record, "id") == null) {
            record.addProperty("id", newId());
        }
        table(table).add(record);
        return record;
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    public JsonObject user(String id) {
        return find("users", "id", id);
    }

    public JsonObject userByToken(String token) {
        return token == null || token.isEmpty() ? null : user(sessions.get(token));
    }

    /**
     * A new token pair for the user; the old tokens of the user stay valid.
     */
    public String[] openSession(String userId) {
        String token = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        sessions.put(token, userId);
        refreshTokens.put(refreshToken, userId);
        return new String[]{token, refreshToken};
    }

    /**
     * The token's lifetime ends (as time passing would end it); its refresh token stays valid.
     */
    public void expire(String token) {
        String userId = sessions.remove(token);
        if (userId != null) expiredTokens.put(token, userId);
    }

    public void closeSession(String token) {
        String userId = sessions.remove(token);
        refreshTokens.values().removeIf(id -> id.equals(userId));
    }
}
