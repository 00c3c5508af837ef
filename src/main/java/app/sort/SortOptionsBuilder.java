package app.sort;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list's sort settings: the field sorted on and the order, stored as JSON in the settings.
 */
public class SortOptionsBuilder {
    public int sortField = 0;
    public int sortOrder = 1;

    public JSONObject build() {
        JSONObject json = new JSONObject();
        try {
            json.put("sort_on", sortField);
            json.put("sort_order", sortOrder);
        } catch (JSONException e) {
        }
        return json;
    }

    /** Takes the stored options (JSON with sort_on and sort_order); bad JSON keeps the defaults. */
    public void apply(String json) {
        try {
            JSONObject options = new JSONObject(json);
            sortField = options.optInt("sort_on", sortField);
            sortOrder = options.optInt("sort_order", sortOrder);
        } catch (JSONException e) {
        }
    }

    /** The sort dialog stores 10 for ascending (A to Z, smallest first, oldest first), 11 else. */
    public boolean isAscending() {
        return sortOrder == 10;
    }
}
