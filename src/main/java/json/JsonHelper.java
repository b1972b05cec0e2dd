/*
 * Creates one JsonHelper holding one Gson on the first getInstance call. getParser returns the
 * same object, so callers that ask for a parser reach the same fromJson methods. The Type overload
 * serves generic targets such as lists, which a Class cannot express.
 */
package json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One shared Gson. getParser hands back this helper, whose fromJson reads JSON text.
 */
public class JsonHelper {

    public static JsonHelper instance;

    public final Gson gson = new Gson();

    public static JsonHelper getInstance() {
        if (instance == null) {
            instance = new JsonHelper();
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }

    public JsonHelper getParser() {
        return this;
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
