package app.json;

import org.json.JSONObject;

/**
 * A JSON object that the settings build their stored defaults with.
 */
public class JsonMap extends JSONObject {

    public static String toJsonString(JSONObject json) {
        return json.toString();
    }
}
