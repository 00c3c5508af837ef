package app.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object that the settings build their stored defaults with.
 */
public class JsonMap extends JSONObject {

    public static String toJsonString(JSONObject json) {
        return json.toString();
    }

    /** Puts a value; a value that JSON cannot hold (NaN, infinity) is refused with an unchecked error. */
    @Override
    public JsonMap put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public JsonMap put(String name, int value) {
        return put(name, (Object) value);
    }

    @Override
    public JsonMap put(String name, double value) {
        return put(name, (Object) value);
    }
}
