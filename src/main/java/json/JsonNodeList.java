/*
 * Wraps a JSONArray with size, emptiness and indexed access. getNode uses optJSONObject, so an
 * out-of-range index or an entry that is not an object yields a JsonNode around null.
 */
package json;

import org.json.JSONArray;

/**
 * A JSON array of JsonParser.
 */
public class JsonNodeList {
    public final JSONArray array;

    public JsonNodeList(JSONArray array) {
        this.array = array;
    }

    public int size() {
        return array.length();
    }

    public boolean isEmpty() {
        return array.length() == 0;
    }

    public JsonNode getNode(int index) {
        return new JsonNode(array.optJSONObject(index));
    }
}
