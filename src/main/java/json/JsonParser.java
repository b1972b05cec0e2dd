/*
 * Builds a JsonNode or a JsonNodeList from text with org.json. Any JSONException is rethrown as an
 * unchecked IllegalArgumentException that keeps it as the cause. Callers must pick the right
 * method: array text given to parseNode fails, and object text given to parseNodeList fails.
 */
package json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the size records of circle pictures and videos: a JSON object or a JSON array of them.
 * Text that is not JSON throws IllegalArgumentException.
 */
public class JsonParser {

    public static JsonNode parseNode(String text) {
        try {
            return new JsonNode(new JSONObject(text));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static JsonNodeList parseNodeList(String text) {
        try {
            return new JsonNodeList(new JSONArray(text));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
