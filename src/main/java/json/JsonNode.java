/*
 * Wraps one JSONObject; getInteger uses optInt, so a missing key or a non-numeric value gives 0
 * rather than throwing.
 */
package json;

import org.json.JSONObject;

/**
 * A JSON object of JsonParser; a missing number reads as 0.
 */
public class JsonNode {
    public final JSONObject object;

    public JsonNode(JSONObject object) {
        this.object = object;
    }

    public int getInteger(String name) {
        return object.optInt(name);
    }
}
