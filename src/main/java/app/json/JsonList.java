package app.json;

import org.json.JSONArray;

/**
 * A JSON array that the forecast builds its days with.
 */
public class JsonList extends JSONArray {
    public void add(Object value) {
        put(value);
    }
}
